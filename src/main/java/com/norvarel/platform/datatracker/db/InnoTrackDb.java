/*
 * Stores inno track events in a SQLite file whose name depends on the process, using the generic
 * flow in TrackEventStore. Each event becomes a row with its log id, time, app version, network
 * type and JSON payload. Rows are read back in _id order, limited to one version_name and an
 * optional minimum version code, and deleted by id. Reading adds a log_id key of the form
 * logId|_id to every payload it can parse. One instance exists per process, with its own
 * single-thread executor for writes.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvarel.platform.datatracker.InnoTrackEvent;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class InnoTrackDb extends TrackEventStore<InnoTrackEvent> {
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile InnoTrackDb instance = null;

    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists. The first
     * caller's Context builds the helper; later contexts are ignored.
     */
    public static InnoTrackDb getInstance(Context context) {

        if (instance != null) {
            return instance;
        }

        synchronized (InnoTrackDb.class) {
            if (instance == null) {
                instance = new InnoTrackDb(context);
            }
            return instance;
        }
    }

    /**
     * Threads are named dataTracker_innoDb_1, _2 and so on. A new number appears only if the
     * single worker has to be replaced.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_innoDb_" + counter.getAndIncrement());
        }
    };

    /**
     * With one worker, the drain tasks queued by enqueueEvent for this store never overlap.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory);
    private TrackDbHelper dbHelper;

    private InnoTrackDb(Context context) {

        // The name passed here becomes the database file name: getDbName, with a process suffix
        // outside the main process.
        dbHelper = new TrackDbHelper(context, getTableName(context));
    }

    @Override
    protected ExecutorService getExecutor() {
        return executor;
    }

    @Override
    protected String getDbName() {
        return "inno_data_tracker_v3.db";
    }

    @Override
    protected SQLiteOpenHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * 获取创建表的SQL
     *
     * @param tableName
     * @return
     */
    @Override
    protected String buildCreateTableSql(String tableName) {

        // Seven columns with no cmd column. The placeholders take the table name and then the
        // seven column names in order.
        StringBuilder trackEventSql = new StringBuilder();
        trackEventSql.append("CREATE TABLE IF NOT EXISTS %s\n")
                .append("(\n")
                .append("%s INTEGER PRIMARY KEY AUTOINCREMENT,\n")
                .append("%s TEXT NOT NULL,\n")
                .append("%s LONG,\n")
                .append("%s TEXT,\n")
                .append("%s TEXT,\n")
                .append("%s TEXT,\n")
                .append("%s TEXT\n")
                .append(")");

        return String.format(trackEventSql.toString(),
                tableName,
                "_id",
                "log_id",
                "event_time",
                "version_name",
                "version_code",
                "network_type",
                "data");
    }

    @Override
    protected String buildInsertSql(String tableName) {

        // Six ? slots, and bindEvents binds them in this order: log_id, event_time, version_name,
        // version_code, network_type, data.
        return String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?)",
                tableName,
                "log_id",
                "event_time",
                "version_name",
                "version_code",
                "network_type",
                "data");
    }

    @Override
    protected void bindEvents(SQLiteStatement statement, List<InnoTrackEvent> trackEvents) {

        if (trackEvents == null || trackEvents.isEmpty()) {
            return;
        }

        // The statement is rebound completely for each event before executeInsert. Because
        // bindString rejects null, any null string field aborts the whole batch.
        for (InnoTrackEvent event : trackEvents) {
            statement.bindString(1, event.getLogId());
            statement.bindLong(2, event.getEventTime());
            statement.bindString(3, event.getVersionName());
            // version_code goes in as text, so the filters below CAST it back to INTEGER.
            statement.bindString(4, String.valueOf(event.getVersionCode()));
            statement.bindString(5, event.getNetworkType());
            statement.bindString(6, event.toJson());
            statement.executeInsert();
        }
    }

    /**
     * 获取查询events SQL
     *
     * @param tableName
     * @param maxCount
     * @return
     */
    @Override
    protected String buildQuerySql(String tableName, int maxCount, long[] eventIds) {
        // Selects the version_name that sorts first as a string and reads only rows with that
        // exact value; "1.10" is chosen over "1.9".
        String latestVersionSql = "select version_name from " + tableName + " order by version_name limit 1";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append(tableName).append("\n")
                .append("where ").append("version_name").append("=(").append(latestVersionSql).append(")");
        if (eventIds != null && eventIds.length > 0) {
            // {5, 9} becomes "[5, 9]" and then "5, 9" once the brackets are removed, which
            // excludes those ids from the result.
            String eventIdsStr = Arrays.toString(eventIds);
            String ids = eventIdsStr.substring(1, eventIdsStr.length() - 1);
            sql.append(" and ")
                    .append("_id")
                    .append(" not in (")
                    .append(ids)
                    .append(")");
        }

        // Only a positive floor filters rows. A missing config yields -1, which reads everything
        // for the chosen version_name.
        int minVersionCode = getMinVersionCode();
        if (minVersionCode > 0) {
            sql.append(" and ")
                    .append("CAST(version_code AS INTEGER)")
                    .append(" >= ")
                    .append(minVersionCode);
        }

        sql.append("\n");
        // Oldest rows first, capped at maxCount.
        sql.append("ORDER BY ").append("_id").append("\n")
                .append("LIMIT ").append(maxCount);

        return sql.toString();
    }

    /**
     * The floor comes from the tracker config's inno setting; -1 means no config.
     */
    private int getMinVersionCode() {
        TrackConfig config = Tracker.getConfig();
        if (config == null) {
            return -1;
        } else {
            return config.getInnoMinVersionCode();
        }
    }

    /**
     * 根据 Cursor 解析出 trackEvents
     *
     * @param cursor
     * @return
     */
    @Override
    protected List<InnoTrackEvent> parseCursor(Cursor cursor) {
        List<InnoTrackEvent> trackEvents = null;

        // No rows, or a null or closed cursor, gives null rather than an empty list.
        if (cursor != null && !cursor.isClosed() && cursor.moveToFirst()) {
            trackEvents = new ArrayList<>(32);

            do {
                long eventId = cursor.getLong(cursor.getColumnIndex("_id"));
                String logId = cursor.getString(cursor.getColumnIndex("log_id"));
                long eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
                String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
                String versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
                String networkType = cursor.getString(cursor.getColumnIndex("network_type"));
                String data = cursor.getString(cursor.getColumnIndex("data"));

                // Row 42 with log id "abc" gets "log_id":"abc|42" in its payload.
                data = addLogIdToJson(buildLogKey(logId, eventId), data);

                trackEvents.add(new InnoTrackEvent(eventId, logId, versionName, versionCode, eventTime, networkType, data));
            } while (cursor.moveToNext());
        }
        return trackEvents;
    }

    /**
     * Unlike the cmd store, every payload that parses gets log_id. A payload that fails to parse
     * is returned as stored.
     */
    private String addLogIdToJson(String logId, String data) {

        try {
            JSONObject jsonObject = new JSONObject(data);
            jsonObject.putOpt("log_id", logId);
            data = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    private String buildLogKey(String logId, long eventId) {
        return logId + "|" + eventId;
    }

    @Override
    protected String buildDeleteSql(String tableName, long[] eventIds) {

        // deleteEvents has already rejected empty ids, so this null return is never executed as
        // SQL.
        if (eventIds == null || eventIds.length == 0) {
            return null;
        }

        String eventIdsStr = Arrays.toString(eventIds);
        String eventIdsStr2 = eventIdsStr.substring(1, eventIdsStr.length() - 1);
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM ").append(tableName)
                .append(" WHERE ")
                .append("_id")
                .append(" in (")
                .append(eventIdsStr2).append(")");

        // A positive floor also deletes every row whose integer version_code is below it, together
        // with the listed ids.
        long minVersionCode = getMinVersionCode();
        if (minVersionCode > 0) {
            sql.append(" or ")
                    .append("CAST(version_code AS INTEGER)")
                    .append(" < ")
                    .append(minVersionCode);
        }

        return sql.toString();
    }
}
