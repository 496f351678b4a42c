/*
 * Buffers command events in a CmdTrackDb table and serves them back to the inherited uploader for
 * reading and deleting in batches. The table name and a SharedPreferences key both take a suffix
 * from the process and from a non-default policy, so each process and policy has its own table and
 * its own stored id list. When deleteEvents fails, the ids it tried are saved as a comma-separated
 * string under that key. The next loadEvents hands them to queryEvents, and the next deleteEvents
 * adds them to its own, clearing the string once a delete succeeds.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.CmdTrackEvent;
import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackerRegistry;
import com.norvarel.platform.datatracker.db.CmdTrackDb;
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

public class CmdDelayTracker extends AbstractEventUploader<CmdTrackEvent> {
    private static final String logTag = CmdDelayTracker.class.getSimpleName();
    private final String logsKey;
    private final String eventIdsKey;
    private SharedPreferences preferences;

    public CmdDelayTracker(Context context, TrackPolicy trackPolicy, EventSink eventSink) {
        super(context, trackPolicy, eventSink);
        // All instances of this class share this one file name; their stored ids are kept apart
        // only by eventIdsKey.
        preferences = context.getSharedPreferences("cmd_data_tracker_shared_preferences", Context.MODE_PRIVATE);
        // Both keys get the same suffixes, so a table and its stored id list always match; in the
        // main process with the default policy they are plain cmd_logs and key_cmd_tracker_event.
        logsKey = buildKey(context, trackPolicy, "cmd_logs");
        eventIdsKey = buildKey(context, trackPolicy, "key_cmd_tracker_event");
        CmdTrackDb.getInstance(context).createTableAsync(logsKey);
    }

    /**
     * The process suffix comes from buildCreateTableSql on the process name, only outside the main
     * process and only if non-empty; the policy suffix lists its three values. Example: cmd_logs
     * in the main process with a non-default policy of max 200, period 60, batch 20 gives
     * cmd_logs_max200_period60_batch20.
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
     * All three values must equal those of the registry config's policy, or of a new
     * DefaultTrackPolicy when there is no config or it holds no policy; any mismatch returns
     * false. A null trackPolicy also returns false, though buildKey never passes one.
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
        return TrackerUtils.getInstance().getCmdDbName();
    }

    @Override protected HashMap<String, String> buildHeaders(String userId, String url) {
        return TrackerUtils.buildCmdHeaders(userId, url);
    }

    @Override protected ExecutorService getExecutor() {
        return CmdTrackDb.executor;
    }

    /**
     * Returns true whatever the insert does; an insert failure comes back only through the
     * callback, which hands the failed list to the EventSink from openDatabase when that is
     * non-null.
     */
    @Override
    protected boolean saveEvent(CmdTrackEvent event) {
        CmdTrackDb.getInstance(context).enqueueEvent(logsKey, event, new TrackEventStore.ResultCallback() {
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
     * ids is null when nothing is stored or the stored string fails to parse; it goes with
     * redundancyIds to queryEvents on this instance's table.
     */
    @Override protected List<CmdTrackEvent> loadEvents(int redundancyIds) {
        long[] ids = scheduleImmediatePost();
        if (Tracker.isDebug()) {
            TrackLogger.log(logTag, "cmd delay tracker get batch track events and redundancy ids = " + Arrays.toString(ids));
        }

        return CmdTrackDb.getInstance(context).queryEvents(logsKey, redundancyIds, ids);
    }

    /**
     * Returns false without touching storage when the list is null, empty or holds only nulls.
     * Otherwise ids saved by an earlier failed delete are appended and all are deleted in one
     * call. Example: events with db ids 7 and 8 and a stored 3, give [7, 8, 3]; success empties
     * the stored string, failure stores 7,8,3, so the next call tries all three again.
     */
    @Override protected boolean deleteEvents(List<CmdTrackEvent> events) {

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
            TrackLogger.log(logTag, "cmd delay tracker clear track events ids = " + Arrays.toString(btEventIds));
        }

        processOK = CmdTrackDb.getInstance(context).deleteEvents(logsKey, btEventIds);

        if (processOK) {
            // success
            resetState();
        } else {
            saveEventIds(btEventIds);
        }

        return processOK;
    }

    @Override
    protected CmdTrackEvent fromMap(Map<String, Object> event) {
        return CmdTrackEvent.make(event);
    }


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

    private ArrayList<Long> collectDbIds(List<CmdTrackEvent> events) {
        if (events == null || events.isEmpty()) {
            return null;
        }

        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            CmdTrackEvent event = events.get(i);
            if (event == null) {
                continue;
            }
            ids.add(event.getDbId());

        }

        return ids;
    }

    /**
     * Reopens the same file when the field is null and a context exists; returns null only when
     * both are missing, and every caller then does nothing.
     */
    private SharedPreferences schedulePeriodicPost() {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("cmd_data_tracker_shared_preferences", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Sizes the array by token count and fills it in order. StringTokenizer skips the trailing
     * comma that saveEventIds writes, so 12,15, gives [12, 15]. A token that is not a valid long
     * makes the whole result null, not a partial array.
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
     * Same parse as scheduleImmediatePost, into a list that deleteEvents can append to its own.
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
     * Writes only when something is stored, so a successful delete with nothing pending skips the
     * synchronous commit.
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
     * Replaces the stored string instead of adding to it; deleteEvents has already merged the
     * earlier ids in. Each id is followed by a comma.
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
