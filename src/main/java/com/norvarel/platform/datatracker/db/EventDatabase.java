/*
 * Persists tracked events in a SQLite table and supplies the statements the store base class works
 * with: a create statement, a six-column insert, a batch query and an id-based delete. Inserts
 * bind each event field in column order. Queries return rows of one version name at a time, and
 * parseCursor turns them back into events whose JSON payload carries a "logId|rowId" key. The
 * minimum version code from the tracker config, when positive, filters both reads and deletes.
 * getExecutor hands out one shared single-thread executor, and getInstance creates one instance
 * lazily.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.norvarel.platform.datatracker.TrackConfig;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventDatabase extends TrackEventStore<TrackEvent> {
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile EventDatabase instance = null;
    private static final ThreadFactory threadFactory2 = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "dataTracker_db_" + counter.getAndIncrement());
        }
    };
    /**
     * One worker thread at a time, named dataTracker_db_N, so tasks submitted here run one after
     * another in submission order.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor(threadFactory2);
    private TrackDbHelper helper;

    /**
     * Double-checked locking: only the first call's context builds the helper, and later calls get
     * the same instance whatever context they pass.
     */
    public static EventDatabase getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (EventDatabase.class) {
            if (instance == null) {
                instance = new EventDatabase(context);
            }
        }
        return instance;
    }

    private EventDatabase(Context context) {
        helper = new TrackDbHelper(context, getTableName(context));
    }

    @Override
    protected ExecutorService getExecutor() {
        return executor;
    }

    @Override
    protected String getDbName() {
        return "data_tracker_v2.db";
    }

    @Override
    protected SQLiteOpenHelper getDbHelper() {
        return helper;
    }

    @Override
    protected String buildCreateTableSql(String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS %s\n")
                .append("(\n")
                .append("%s INTEGER PRIMARY KEY AUTOINCREMENT,\n")
                .append("%s TEXT NOT NULL,\n")
                .append("%s LONG,\n")
                .append("%s TEXT,\n")
                .append("%s TEXT,\n")
                .append("%s TEXT,\n")
                .append("%s TEXT\n")
                .append(")");

        // Each %s is filled in order, so the table name comes first and then the seven column
        // names; version_code is stored as TEXT, which is why the query and delete CAST it.
        return String.format(builder.toString(), tableName,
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
        // _id is left out so SQLite assigns it; bindEvents binds the six placeholders in exactly
        // this column order.
        return String.format("INSERT INTO %s(%s, %s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?, ?)", tableName,
                "log_id",
                "event_time",
                "version_name",
                "version_code",
                "network_type",
                "data");
    }

    @Override
    protected void bindEvents(SQLiteStatement statement, List<TrackEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        for (TrackEvent event : events) {
            // The index restarts at 1 for every event because the same compiled statement is
            // reused: each bind overwrites the previous event's values before executeInsert runs
            // it again, giving one row per event.
            int index = 1;
            statement.bindString(index++, event.getLogId());
            statement.bindLong(index++ , event.getEventTime());
            statement.bindString(index++, event.getVersionName());
            // The numeric version code is stored as text, e.g. 120 becomes "120".
            statement.bindString(index++, String.valueOf(event.getVersionCode()));
            statement.bindString(index++, event.getNetworkType());
            statement.bindString(index++, event.toJson());
            statement.executeInsert();
        }
    }

    @Override
    protected String buildQuerySql(String tableName, int limit, long[] ids) {
        // The subquery picks the lowest version_name in text order, so one call returns rows of a
        // single version only; e.g. with "1.9" and "2.0" stored, only "1.9" rows come back while
        // any remain.
        String subQuery = "select " + "version_name" + " from " + tableName + " order by " + "version_name" + " limit 1";
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ").append(tableName).append("\n")
                .append("where ").append("version_name").append("=(").append(subQuery).append(")");
        if (ids != null && ids.length > 0) {
            // Arrays.toString gives "[3, 7]" for {3, 7}; dropping the brackets leaves "3, 7" for
            // the NOT IN list, excluding those ids.
            String str = Arrays.toString(ids);
            str = str.substring(1, str.length() - 1);
            builder.append(" and ").append("_id").append(" not in (").append(str).append(")");
        }
        // A threshold of 0 or below, including the -1 used when no config exists, adds no version
        // filter; with 120 the clause becomes CAST(version_code AS INTEGER) >= 120.
        int threshold = getThreshold();
        if (threshold > 0) {
            builder.append(" and CAST(").append("version_code").append(" AS INTEGER) >= ").append(threshold);
        }
        builder.append("\n");
        // Rows come back lowest id first, at most limit of them.
        builder.append("ORDER BY ").append("_id").append("\n")
                .append("LIMIT ").append(limit);
        return builder.toString();
    }

    private int getThreshold() {
        TrackConfig config = Tracker.getConfig();
        return null == config ? -1 : config.getMinVersionCode();
    }

    @Override
    protected List<TrackEvent> parseCursor(final Cursor cursor) {
        // Returns null rather than an empty list when the cursor is null, closed or has no rows.
        if (cursor == null || cursor.isClosed() || !cursor.moveToFirst()) {
            return null;
        }
        List<TrackEvent> temp = new ArrayList<>(32);
        do {
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            String logId = cursor.getString(cursor.getColumnIndex("log_id"));
            long eventTime = cursor.getLong(cursor.getColumnIndex("event_time"));
            String versionName = cursor.getString(cursor.getColumnIndex("version_name"));
            String versionCode = cursor.getString(cursor.getColumnIndex("version_code"));
            String networkType = cursor.getString(cursor.getColumnIndex("network_type"));
            String data = cursor.getString(cursor.getColumnIndex("data"));
            // store "logId|rowId" as the payload's log_id
            data = buildHeaders(buildEventKey(logId, id), data);
            // For row 42 with log_id "abc", data now holds log_id "abc|42", while the event keeps
            // the plain logId and the row id separately.
            TrackEvent event = new TrackEvent(id, logId, versionName, versionCode, eventTime, networkType, data);
            temp.add(event);
        } while (cursor.moveToNext());
        return temp;
    }

    /**
     * If the stored text is not valid JSON, the exception is printed and the text is returned
     * unchanged, so a bad row still yields an event. putOpt overwrites any existing log_id key.
     */
    private String buildHeaders(String logId, String json) {
        try {
            JSONObject object = new JSONObject(json);
            object.putOpt("log_id", logId);
            json = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private String buildEventKey(String logId, long id) {
        return logId + "|" + id;
    }

    @Override
    protected String buildDeleteSql(String tableName, long[] ids) {
        // With no ids, no statement is built and null is returned.
        if (ids == null || ids.length == 0) {
            return null;
        }
        String str = Arrays.toString(ids);
        str = str.substring(1, str.length() - 1);
        StringBuilder builder = new StringBuilder();
        builder.append("DELETE FROM ").append(tableName).append(" WHERE ").append("_id").append(" in (").append(str).append(")");
        int threshold = getThreshold();
        if (threshold > 0) {
            // The OR widens the delete: besides the listed ids, every row whose version code is
            // below the positive threshold goes too; e.g. ids {5} with threshold 120 also removes
            // rows with version_code "110".
            builder.append(" or CAST(").append("version_code").append(" AS INTEGER) < ").append(threshold);
        }
        return builder.toString();
    }
}
