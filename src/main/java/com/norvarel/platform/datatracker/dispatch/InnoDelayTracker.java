/*
 * Stores inno events in a local table before upload, and keeps a retry list for deletes that fail.
 * The constructor builds two names from the current process and the policy. logsKey names the
 * event table. eventIdsKey names a SharedPreferences entry that holds the ids whose deletion
 * failed. saveEvent queues inserts into the table, and loadEvents reads a batch while passing the
 * pending ids along. deleteEvents removes the batch together with the pending ids, then clears the
 * entry on success or rewrites it on failure.
 */
package com.norvarel.platform.datatracker.dispatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.EventSink;
import com.norvarel.platform.datatracker.InnoTrackEvent;
import com.norvarel.platform.datatracker.TrackConfig2;
import com.norvarel.platform.datatracker.TrackPolicy;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackerRegistry;
import com.norvarel.platform.datatracker.db.InnoTrackDb;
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

public class InnoDelayTracker extends AbstractEventUploader<InnoTrackEvent> {

    private static final String TAG = InnoDelayTracker.class.getSimpleName();

    /**
     * Event table name. It differs per non-main process and per non-default policy, so those
     * trackers use separate tables.
     */
    private final String logsKey;
    /**
     * SharedPreferences key for the comma-separated pending delete ids. It is built like logsKey,
     * so each table has its own retry list.
     */
    private final String eventIdsKey;
    private SharedPreferences preferences;

    public InnoDelayTracker(Context context, TrackPolicy policy, EventSink listener) {
        super(context, policy, listener);
        preferences = context.getSharedPreferences("inno_data_tracker_shared_preferences", Context.MODE_PRIVATE);
        logsKey = buildTableName(context, policy, "inno_logs");
        eventIdsKey = buildTableName(context, policy, "key_inno_tracker_event");
        InnoTrackDb.getInstance(context).createTableAsync(logsKey);
    }

    /**
     * Starts from prefixName and may add a process suffix and then a policy suffix, in that order.
     */
    private String buildTableName(Context context, TrackPolicy policy, String prefixName) {
        String tableName = prefixName;
        // Outside the main process, the result of buildCreateTableSql on the process name is
        // appended after an underscore. An empty result leaves the name unchanged.
        if (!ProcessUtils.isMainProcess(context)) {
            String processName = ProcessUtils.getProcessName(context);
            String processNameSql = buildCreateTableSql(processName);
            if (!TextUtils.isEmpty(processNameSql)) {
                tableName = prefixName + '_' + processNameSql;
            }
        }
        // A policy that equals the default in all three values adds no suffix. Example: prefix
        // inno_logs with max 100, period 60 and batch 20 gives inno_logs_max100_period60_batch20.
        if (policy != null && !isDefaultPolicy(policy)) {
            int maxEventCount = policy.getMaxEventCount();
            long periodSeconds = policy.getPeriodSeconds();
            int batchEventCount = policy.getBatchEventCount();
            tableName = new StringBuilder()
                    .append(tableName).append('_')
                    .append("max").append(maxEventCount).append('_')
                    .append("period").append(periodSeconds).append('_')
                    .append("batch").append(batchEventCount)
                    .toString();
        }
        return tableName;
    }

    /**
     * Compares max count, period and batch count with the registry's configured policy. When none
     * is configured, it compares with a new DefaultTrackPolicy. Null input counts as not default.
     */
    private boolean isDefaultPolicy(TrackPolicy trackPolicy) {
        boolean result = false;
        if (trackPolicy == null) {
            result = false;
        } else {
            TrackPolicy defaultPolicy = null;
            TrackConfig2 defaultTracker = TrackerRegistry.getInstance().getConfig();
            if (defaultTracker != null) {
                defaultPolicy = defaultTracker.getTrackPolicy();
            }
            if (defaultPolicy == null) {
                defaultPolicy = new DefaultTrackPolicy();
            }
            if (defaultPolicy.getMaxEventCount() == trackPolicy.getMaxEventCount()
                    && defaultPolicy.getPeriodSeconds() == trackPolicy.getPeriodSeconds()
                    && defaultPolicy.getBatchEventCount() == trackPolicy.getBatchEventCount()) {
                return true;
            }
        }
        return result;
    }

    @Override
    protected String getDbName() {
        return TrackerUtils.getInstance().getInnoDbName();
    }

    @Override
    protected HashMap<String, String> buildHeaders(String appId, String secret) {
        return TrackerUtils.buildInnoHeaders(appId, secret);
    }

    @Override
    protected ExecutorService getExecutor() {
        return InnoTrackDb.executor;
    }

    @Override
    protected boolean saveEvent(InnoTrackEvent event) {
        InnoTrackDb.getInstance(context).enqueueEvent(logsKey, event, new TrackEventStore.ResultCallback() {
            @Override
            public void onInsertFailed(List events) {
                EventSink trackerListener = openDatabase();
                if (trackerListener != null) {
                    trackerListener.onEvent(events);
                }
            }
        });
        return true;
    }

    @Override
    protected List<InnoTrackEvent> loadEvents(int batchSize) {
        // Ids from earlier failed deletes go to queryEvents with the batch size. This is null when
        // nothing is stored or the stored string fails to parse.
        long[] redundancyIds = loadPendingIds();
        if (Tracker.isDebug()) {
            TrackLogger.debug(TAG, "inno delay tracker get batch track events and redundancy ids = " + Arrays.toString(redundancyIds));
        }
        return InnoTrackDb.getInstance(context).queryEvents(logsKey, batchSize, redundancyIds);
    }

    @Override
    protected boolean deleteEvents(List events) {
        // Null or empty input, or a list of only null events, yields no ids. The method then
        // returns false without touching the pending ids.
        ArrayList<Long> dbIdList = extractDbIds(events);
        boolean result = false;
        if (dbIdList != null && dbIdList.size() != 0) {
            // Pending ids from earlier failures are merged in, so one delete call retries them.
            // Example: batch ids 5 and 6 with stored "3," delete [5, 6, 3].
            ArrayList<Long> redundancyIds = loadPendingDbIds();
            if (redundancyIds != null && !redundancyIds.isEmpty()) {
                dbIdList.addAll(redundancyIds);
            }
            long[] ids = toLongArray(dbIdList);
            if (Tracker.isDebug()) {
                TrackLogger.debug(TAG, "inno delay tracker clear track events ids = " + Arrays.toString(ids));
            }
            result = InnoTrackDb.getInstance(context).deleteEvents(logsKey, ids);
            // Success clears the stored list. Failure stores the whole merged array in place of
            // the old entry, so earlier pending ids are kept.
            if (result) {
                clearPendingIds();
            } else {
                savePendingIds(ids);
            }
            return result;
        } else {
            return false;
        }

    }

    protected InnoTrackEvent createInnoEvent(Map trackData) {
        return InnoTrackEvent.make(trackData);
    }

    @Override
    protected InnoTrackEvent fromMap(Map map) {
        return createInnoEvent(map);
    }

    /**
     * Returns null for null or empty input. deleteEvents only calls it with a non-empty list.
     */
    private long[] toLongArray(List<Long> dbIdList) {
        if (dbIdList == null || dbIdList.isEmpty()) {
            return null;
        }
        long[] ids = new long[dbIdList.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = dbIdList.get(i);
        }
        return ids;
    }

    /**
     * Null events are skipped, so the result can be shorter than the input or empty.
     */
    private ArrayList<Long> extractDbIds(List<InnoTrackEvent> events) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        ArrayList<Long> dbIds = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            InnoTrackEvent event = events.get(i);
            if (event != null) {
                dbIds.add(event.getDbId());
            }
        }
        return dbIds;
    }


    /**
     * Fetches the preferences again if the field is null. It returns null only when context is
     * also null.
     */
    private SharedPreferences getPreferences() {
        if (preferences == null && context != null) {
            preferences = context.getSharedPreferences("inno_data_tracker_shared_preferences", Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * Parses the comma-separated entry. StringTokenizer skips the empty token after the trailing
     * comma, so "5,6,3," yields [5, 6, 3]. If any token fails to parse, the whole list is
     * discarded and null is returned.
     */
    private long[] loadPendingIds() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return null;
        }
        String idsStr = preferences.getString(eventIdsKey, "");
        long[] ids = null;
        if (!TextUtils.isEmpty(idsStr)) {
            StringTokenizer st = new StringTokenizer(idsStr, ",");
            try {
                ids = new long[st.countTokens()];
                int count = 0;
                while (st.hasMoreElements()) {
                    String token = st.nextToken();
                    ids[count] = Long.parseLong(token);
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ids = null;
            }
        }
        return ids;
    }

    /**
     * Same parsing as loadPendingIds, but into a list that deleteEvents appends to its batch ids.
     */
    private ArrayList<Long> loadPendingDbIds() {
        SharedPreferences preferences = getPreferences();
        if (preferences == null) {
            return null;
        }
        String idsStr = preferences.getString(eventIdsKey, "");
        ArrayList<Long> dbIds = null;
        if (!TextUtils.isEmpty(idsStr)) {
            StringTokenizer st = new StringTokenizer(idsStr, ",");
            try {
                dbIds = new ArrayList<>();
                while (st.hasMoreElements()) {
                    String token = st.nextToken();
                    dbIds.add(Long.parseLong(token));
                }
            } catch (Exception e) {
                e.printStackTrace();
                dbIds = null;
            }
        }
        return dbIds;
    }

    /**
     * Writes an empty string only when something is stored, which avoids a commit when there is
     * nothing to clear.
     */
    private void clearPendingIds() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            String idsStr = preferences.getString(eventIdsKey, "");
            if (!TextUtils.isEmpty(idsStr)) {
                preferences.edit().putString(eventIdsKey, "").commit();
            }
        }
    }

    // Ids whose deletion failed are kept comma-separated and retried with the next batch.
    private void savePendingIds(long[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        // Each id gets a trailing comma, so [5, 6] is stored as "5,6,".
        StringBuilder idsStr = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            idsStr.append(ids[i]).append(",");
        }
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            // Replaces the previous entry rather than appending to it. deleteEvents has already
            // merged the old ids into ids.
            preferences.edit().putString(eventIdsKey, idsStr.toString()).commit();
        }
    }
}
