/*
 * Keeps general TrackEvents in an EventDatabase table and gives them back to the inherited
 * uploader to read and delete in batches. It works the same way CmdDelayTracker does for command
 * events, but with its own preferences file, key prefixes, db name and headers. The table name and
 * the key for pending ids carry the same process and policy suffixes. Ids whose delete failed are
 * kept as a comma-separated string; loadEvents passes them to queryEvents and deleteEvents retries
 * them with its next batch, emptying the string after a success.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackerRegistry;
import com.norvarel.platform.datatracker.db.EventDatabase;
import com.norvarel.platform.datatracker.db.TrackEventStore;
import com.norvarel.platform.datatracker.utils.TrackLogger;
import com.norvarel.platform.datatracker.utils.TrackerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutorService;

public class DelayTracker extends AbstractEventUploader<TrackEvent> {
    private static final String logTag = DelayTracker.class.getSimpleName();
    private final String logsKey;
    private final String eventIdsKey;

    private SharedPreferences preferences;

    public DelayTracker(Context context, TrackPolicy trackPolicy, EventSink eventSink) {
        super(context, trackPolicy, eventSink);
        // Separate from the file CmdDelayTracker uses; instances of this class share it and differ
        // only by eventIdsKey.
        preferences = context.getSharedPreferences("data_tracker_shared_preferences", Context.MODE_PRIVATE);
        // Built from the same process and policy as eventIdsKey, so the two always carry the same
        // suffix; with the default policy in the main process they stay logs and
        // key_tracker_event.
        logsKey = buildKey(context, trackPolicy, "logs");
        eventIdsKey = buildKey(context, trackPolicy, "key_tracker_event");
        EventDatabase.getInstance(context).createTableAsync(logsKey);
    }

    /**
     * Outside the main process a non-empty buildCreateTableSql result for the process name is
     * appended first; a policy that differs from the default then adds its values. Example: logs
     * with a non-default policy of max 100, period 30, batch 10 in the main process becomes
     * logs_max100_period30_batch10.
     */
    private String buildKey(Context context, TrackPolicy trackPolicy, String key) {
        if (!ProcessUtils.isMainProcess(context)) {
            String createTableSql = buildCreateTableSql(ProcessUtils.getProcessName(context));
            if (!TextUtils.isEmpty(createTableSql)) {
                key = key + "_" + createTableSql;
            }
        }
        if (trackPolicy != null && !isDefaultConfig(trackPolicy)) {
            int max = trackPolicy.getMaxEventCount(); // max set
            long period = trackPolicy.getPeriodSeconds(); // period set
            int batch = trackPolicy.getBatchEventCount(); // batch set

            key = key + "_" + "max" + max + "_" + "period" + period + "_" + "batch" + batch;
        }
        return key;
    }

    /**
     * Compares max event count, period and batch count with the policy from TrackerRegistry's
     * config, falling back to a new DefaultTrackPolicy when none is set; true only when all three
     * match, false for a null argument.
     */
    private boolean isDefaultConfig(TrackPolicy trackPolicy) {
        if (trackPolicy == null) {
            return false;
        }

        TrackConfig2 trackConfig2 = TrackerRegistry.getInstance().getConfig();
        TrackPolicy config = trackConfig2 == null ? null : trackConfig2.getTrackPolicy();

        if (config == null) {
            config = new DefaultTrackPolicy();
        }

        if (config.getMaxEventCount() != trackPolicy.getMaxEventCount())
            return false;

        if (config.getPeriodSeconds() != trackPolicy.getPeriodSeconds())
            return false;

        if (config.getBatchEventCount() != trackPolicy.getBatchEventCount()) return false;

        return true;
    }

    @Override protected String getDbName() {
        return TrackerUtils.getInstance().getDbName();
    }

    @Override protected HashMap<String, String> buildHeaders(String userId, String url) {
        return TrackerUtils.buildHeaders(userId, url);
    }

    /**
     * Returns EventDatabase's static executor, the same object for every instance.
     */
    @Override protected ExecutorService getExecutor() {
        return EventDatabase.executor;
    }

    /**
     * The true result does not reflect the insert; failures arrive only through onInsertFailed,
     * which passes the events to the EventSink from openDatabase if one is returned.
     */
    @Override protected boolean saveEvent(TrackEvent event) {
        EventDatabase.getInstance(context).enqueueEvent(logsKey, event, new TrackEventStore.ResultCallback() {
            @Override public void onInsertFailed(List enqueueEvent) {
                EventSink eventSink = openDatabase();
                if(eventSink != null) {
                    eventSink.onEvent(enqueueEvent);
                }
            }
        });
        return true;
    }

    /**
     * Passes the pending ids, or null when none are stored or they fail to parse, along with
     * redundancyIds to queryEvents.
     */
    @Override protected List<TrackEvent> loadEvents(int redundancyIds) {
        long[] ids = scheduleImmediatePost();
        if (Tracker.isDebug()) {
            TrackLogger.log(logTag, "get batch track events and redundancy ids = " + Arrays.toString(ids));
        }

        return EventDatabase.getInstance(context).queryEvents(logsKey, redundancyIds, ids);
    }

    /**
     * A null or empty list, or one of only nulls, returns false and leaves the stored ids alone.
     * Example: events with ids 4 and 5 plus stored 9, delete [4, 5, 9] at once; on success the
     * stored string is cleared, on failure it becomes 4,5,9, for the next attempt.
     */
    @Override protected boolean deleteEvents(List<TrackEvent> events) {

        ArrayList<Long> ids = collectDbIds(events);

        if (ids == null || ids.size() == 0) {
            return false;
        }

        boolean processOK = false;
        ArrayList<Long> eventIds = scheduleIfNeeded();
        if (eventIds != null && !eventIds.isEmpty()) {
            ids.addAll(eventIds);
        }

        long[] btEventIds = toLongArray(ids);

        if (Tracker.isDebug()) {
            TrackLogger.log(logTag, "clear track events ids = " + Arrays.toString(btEventIds));
        }

        processOK = EventDatabase.getInstance(context).deleteEvents(logsKey, btEventIds);

        if (processOK) {
            // success
            resetState();
        } else {
            saveEventIds(btEventIds);
        }

        return processOK;
    }

    @Override
    protected TrackEvent fromMap(Map<String, Object> event) {
        return TrackEvent.make(event);
    }


    /**
     * Null or empty input gives null; deleteEvents only calls it with at least one id.
     */
    private long[] toLongArray(List<Long> eventIds) {
        if (eventIds == null || eventIds.isEmpty()) {
            return null;
        }

        long[] ids = new long[eventIds.size()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = eventIds.get(i);
        }

        return ids;
    }

    private ArrayList<Long> collectDbIds(List<TrackEvent> events) {
        if (events == null || events.isEmpty()) {
            return null;
        }

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            TrackEvent event = events.get(i);
            if (event == null) {
                continue;
            }
            ids.add(event.getDbId());

        }

        return ids;
    }

    /**
     * Lazily reopens the file if the field is null and context is set; every caller treats a null
     * result as nothing to do.
     */
    private SharedPreferences schedulePeriodicPost() {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("data_tracker_shared_preferences", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Each comma-separated token becomes one long; the trailing comma left by saveEventIds yields
     * no empty token, so 4,5, gives [4, 5]. One bad token discards the whole array.
     */
    private long[] scheduleImmediatePost() {
        long[] ids = null;
        SharedPreferences sp = schedulePeriodicPost();
        if (sp == null) {
            return null;
        }

        String idsString = sp.getString(eventIdsKey, "");
        if (!TextUtils.isEmpty(idsString)) {
            StringTokenizer st = new StringTokenizer(idsString, ",");
            try {
                ids = new long[st.countTokens()];
                int index = 0;
                while (st.hasMoreElements()) {
                    ids[index] = Long.parseLong(st.nextToken());
                    index++;
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
                ids = null;
            }
        }

        return ids;
    }

    /**
     * Parses the same string as a list; the result is null when nothing is stored or any token is
     * invalid.
     */
    private ArrayList<Long> scheduleIfNeeded() {
        ArrayList<Long> ids = null;
        SharedPreferences sp = schedulePeriodicPost();
        if (sp == null) {
            return null;
        }

        String idsString = sp.getString(eventIdsKey, "");
        if (!TextUtils.isEmpty(idsString)) {
            StringTokenizer st = new StringTokenizer(idsString, ",");
            try {
                ids = new ArrayList<>();

                while (st.hasMoreElements()) {
                    ids.add(Long.parseLong(st.nextToken()));
                }
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
                ids = null;
            }
        }

        return ids;
    }

    /**
     * Skips the commit when the string is already empty.
     */
    private void resetState() {
        SharedPreferences sp = schedulePeriodicPost();
        if (sp == null) {
            return;
        }
        if (!TextUtils.isEmpty(sp.getString(eventIdsKey, ""))) {
            sp.edit().putString(eventIdsKey, "").commit();
        }
    }

    /**
     * Overwrites whatever was stored with the full merged set, writing each id followed by a
     * comma.
     */
    private void saveEventIds(long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            builder.append(ids[i]).append(",");
        }

        SharedPreferences sp = schedulePeriodicPost();
        if (sp == null) {
            return;
        }
        sp.edit().putString(eventIdsKey, builder.toString()).commit();
    }
}
