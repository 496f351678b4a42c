/*
 * Builds and caches three families of trackers: the general family, the Cmd family and the inno
 * family. Each family pairs an instant tracker with a delay tracker. The delay tracker receives
 * the instant tracker in its constructor. The instant tracker gets the delay tracker as its
 * listener when it has none. Delay trackers are cached per policy key in one map per family, and
 * the getters add a new delay tracker for each unseen policy. All new delay trackers in a family
 * share that family's instant tracker.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.TrackPolicy;

import java.util.HashMap;

public class TrackerManager {

    private static final String TAG = TrackerManager.class.getSimpleName();
    private Context context;
    private HashMap<String, EventSink> policyTrackers;
    private InstantTracker instantTracker;
    private DelayTracker policyTracker;
    private TrackPolicy policy;

    private HashMap<String, EventSink> dataTrackers;
    private CmdDelayTracker dataTracker;
    private CmdInstantTracker dataInstantTracker;

    private HashMap<String, EventSink> innoDelayTrackers;
    private InnoDelayTracker innoDelayTracker;
    private InnoInstantTracker innoInstantTracker;

    /**
     * The init methods use the policy field, so it must be set before they run.
     */
    public TrackerManager(Context context, TrackPolicy policy) {
        this.context = context;
        this.policy = policy;

        initPolicyTrackers(context);
        initDataTrackers(context);
        initInnoDelayTrackers(context);
    }


    /**
     * The instant tracker must exist before the delay tracker, because the delay tracker takes it
     * as its sink.
     */
    private void initPolicyTrackers(Context context) {
        if (instantTracker == null) {
            instantTracker = new InstantTracker(context);
        }
        if (policyTracker == null) {
            policyTracker = new DelayTracker(context, policy, instantTracker);
        }
        // The listener is set only when none is present, so the instant tracker keeps its first
        // delay tracker.
        if (instantTracker.openDatabase() == null) {
            instantTracker.setListener(policyTracker);
        }
        if (policyTrackers == null) {
            policyTrackers = new HashMap<>();
        }
        // Registers the default tracker under the constructor policy's key. A later request with
        // equal values returns this tracker instead of creating another one.
        String sql = buildPolicyKey(policy);
        if (!policyTrackers.containsKey(sql)) {
            policyTrackers.put(sql, policyTracker);
        }
    }

    /**
     * A null policy gives a null key, which TextUtils.isEmpty treats as empty, so the default
     * tracker is returned. Otherwise the map is checked first and a tracker is built only on a
     * miss. Example key: logs_maxEventCount:100_periodSeconds:60_batchEventCount:20.
     */
    public EventSink getPolicyTracker(TrackPolicy trackPolicy) {
        EventSink trackEventSink = null;
        String sql = buildPolicyKey(trackPolicy);
        if (TextUtils.isEmpty(sql)) {
            trackEventSink = policyTracker;
        } else {
            if (policyTrackers == null) {
                policyTrackers = new HashMap<>();
            }
            trackEventSink = policyTrackers.get(sql);
            if (trackEventSink == null) {
                // The new tracker shares instantTracker, but that tracker's listener stays the one
                // set in initPolicyTrackers.
                trackEventSink = new DelayTracker(context, trackPolicy, instantTracker);
            }
            // Caches the new tracker so that later calls with equal policy values get the same
            // instance.
            if (!policyTrackers.containsKey(sql)) {
                policyTrackers.put(sql, trackEventSink);
            }
        }
        return trackEventSink;
    }

    /**
     * Same lookup as getPolicyTracker, but for the Cmd family keyed in dataTrackers.
     */
    public EventSink getDataTracker(TrackPolicy trackPolicy) {
        EventSink trackEventSink = null;
        String sql = buildPolicyKey(trackPolicy);
        if (TextUtils.isEmpty(sql)) {
            trackEventSink = dataTracker;
        } else {
            if (dataTrackers == null) {
                dataTrackers = new HashMap<>();
            }
            trackEventSink = dataTrackers.get(sql);
            if (trackEventSink == null) {
                trackEventSink = new CmdDelayTracker(context, trackPolicy, dataInstantTracker);
            }
            if (!dataTrackers.containsKey(sql)) {
                dataTrackers.put(sql, trackEventSink);
            }
        }
        return trackEventSink;
    }

    /**
     * Builds the Cmd pair in the same order and with the same listener rule as initPolicyTrackers.
     */
    private void initDataTrackers(Context context) {
        if (dataInstantTracker == null) {
            dataInstantTracker = new CmdInstantTracker(context);
        }
        if (dataTracker == null) {
            dataTracker = new CmdDelayTracker(context, policy, dataInstantTracker);
        }
        if (dataInstantTracker.openDatabase() == null) {
            dataInstantTracker.setListener(dataTracker);
        }
        if (dataTrackers == null) {
            dataTrackers = new HashMap<>();
        }
        String sql = buildPolicyKey(policy);
        if (!dataTrackers.containsKey(sql)) {
            dataTrackers.put(sql, dataTracker);
        }
    }

    /**
     * Same lookup as getPolicyTracker, for the inno family. Each new InnoDelayTracker also gets
     * its own table name from the policy values.
     */
    public EventSink getInnoDelayTracker(TrackPolicy trackPolicy) {
        EventSink trackEventSink = null;
        String sql = buildPolicyKey(trackPolicy);
        if (TextUtils.isEmpty(sql)) {
            trackEventSink = innoDelayTracker;
        } else {
            if (innoDelayTrackers == null) {
                innoDelayTrackers = new HashMap<>();
            }
            trackEventSink = innoDelayTrackers.get(sql);
            if (trackEventSink == null) {
                trackEventSink = new InnoDelayTracker(context, trackPolicy, innoInstantTracker);
            }
            if (!innoDelayTrackers.containsKey(sql)) {
                innoDelayTrackers.put(sql, trackEventSink);
            }
        }
        return trackEventSink;
    }

    /**
     * Builds the inno pair. The InnoDelayTracker constructor builds its table name and then asks
     * for the table to be created.
     */
    private void initInnoDelayTrackers(Context context) {
        if (innoInstantTracker == null) {
            innoInstantTracker = new InnoInstantTracker(context);
        }
        if (innoDelayTracker == null) {
            innoDelayTracker = new InnoDelayTracker(context, policy, innoInstantTracker);
        }
        if (innoInstantTracker.openDatabase() == null) {
            innoInstantTracker.setListener(innoDelayTracker);
        }
        if (innoDelayTrackers == null) {
            innoDelayTrackers = new HashMap<>();
        }
        String sql = buildPolicyKey(policy);
        if (!innoDelayTrackers.containsKey(sql)) {
            innoDelayTrackers.put(sql, innoDelayTracker);
        }
    }

    /**
     * The key depends only on the three policy values, so distinct policy objects with equal
     * values share a tracker.
     */
    private String buildPolicyKey(TrackPolicy policy) {
        if (policy == null) {
            return null;
        }
        int maxEventCount = policy.getMaxEventCount();
        long periodSeconds = policy.getPeriodSeconds();
        int batchEventCount = policy.getBatchEventCount();

        return new StringBuilder()
                .append("logs").append('_')
                .append("maxEventCount").append(':').append(maxEventCount).append('_')
                .append("periodSeconds").append(':').append(periodSeconds).append('_')
                .append("batchEventCount").append(':').append(batchEventCount)
                .toString();
    }

    /**
     * Returns the CmdInstantTracker created in initDataTrackers.
     */
    public EventSink getInstantTracker() {
        return dataInstantTracker;
    }

    /**
     * Returns the live map, not a copy, so changes by callers affect the cache.
     */
    public HashMap<String, EventSink> getPolicyTrackers() {
        return policyTrackers;
    }

    public HashMap<String, EventSink> getDataTrackers() {
        return dataTrackers;
    }

    public HashMap<String, EventSink> getInnoDelayTrackers() {
        return innoDelayTrackers;
    }
}
