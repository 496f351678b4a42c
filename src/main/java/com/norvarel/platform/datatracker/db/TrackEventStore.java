/*
 * Generic SQLite store for track events: subclasses supply the database name, helper, executor and
 * SQL text, and this class runs the statements. enqueueEvent buffers events per table in a shared
 * map and schedules a drain on the subclass executor. The drain copies and clears the map under
 * its lock, then inserts each table's batch in one transaction. openDatabase and closeDatabase
 * reference-count a single shared handle, so every operation pairs an open with a close in
 * finally. queryEvents and deleteEvents run on the caller's thread.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.framework.core.thread.TaskExecutor;
import com.norvarel.framework.core.utils.ProcessUtils;
import com.norvarel.platform.datatracker.Tracker;
import com.norvarel.platform.datatracker.TrackEvent;
import com.norvarel.platform.datatracker.utils.TrackLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TrackEventStore<T extends TrackEvent> {

    private static final String TAG = TrackEventStore.class.getSimpleName();

    /**
     * Shared handle, opened by the first openDatabase and closed when the last holder calls
     * closeDatabase.
     */
    private SQLiteDatabase database;
    /**
     * Buffered events keyed by table name; every access synchronizes on this map.
     */
    private final HashMap<String, List<T>> pendingEvents = new HashMap<>();
    /**
     * Number of callers currently holding the database. Both methods that change it are
     * synchronized, so the count and the handle change together.
     */
    private AtomicInteger openCount = new AtomicInteger();

    protected synchronized SQLiteDatabase openDatabase() {

        // Only the step from 0 to 1 opens the database; overlapping users share the same handle.
        // If getWritableDatabase throws, the count stays raised until the caller's finally calls
        // closeDatabase.
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            database = getDbHelper().getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {

        // Example: two overlapping operations move the count to 1, then 2, then back to 1 and 0.
        // Only the close that reaches 0 closes the handle, and the next open reopens it.
        if (openCount.decrementAndGet() == 0) {
            // Closing database
            if (database != null) {

                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Subclasses pass the result to TrackDbHelper as the database file name. For example,
     * "cmd_data_tracker_v2.db" in process "app:sync" becomes "cmd_data_tracker_v2.db_sync".
     */
    protected String getTableName(Context context) {

        String dbName = getDbName();

        // outside the main process, append the process suffix so each process has its own db
        if (!ProcessUtils.isMainProcess(context)) {
            String processName = ProcessUtils.getProcessName(context);
            if (!TextUtils.isEmpty(processName)) {
                String suffix = getProcessSuffix(processName);
                if (!TextUtils.isEmpty(suffix)) {
                    dbName = dbName + "_" + suffix;
                }
            }
        }
        return dbName;
    }

    @NonNull
    private String getProcessSuffix(String processName) {

        String suffix = "";
        // Takes the text after the last colon, so "a:b:c" gives "c". A name without a colon gives
        // "", which leaves the name unsuffixed.
        if (!TextUtils.isEmpty(processName) && processName.contains(":")) {

            try {
                suffix = processName.substring(processName.lastIndexOf(":") + 1, processName.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return suffix;
    }

    protected abstract String getDbName();

    /**
     * 获取创建表的SQL
     *
     * @param tableName
     * @return
     */
    protected abstract String buildCreateTableSql(String tableName);

    /**
     * 获取插入events SQL
     *
     * @param tableName
     * @return
     */
    protected abstract String buildInsertSql(String tableName);

    /**
     * 获取查询events SQL
     *
     * @param tableName
     * @param limit
     * @return
     */
    protected abstract String buildQuerySql(String tableName, int limit, long[] eventIds);

    protected abstract String buildDeleteSql(String tableName, long[] ids);

    /**
     * 获取线程池
     *
     * @return
     */
    protected abstract ExecutorService getExecutor();

    /**
     * 获取db helper
     *
     * @return
     */
    protected abstract SQLiteOpenHelper getDbHelper();

    public void createTableAsync(final String tableName) {

        // The caller does not choose background or foreground here; Tracker.isAsyncMode decides.
        boolean async = Tracker.isAsyncMode();
        createTable(tableName, async);
    }

    public void createTable(final String tableName, boolean async) {

        if (async) {
            // Runs on the shared TaskExecutor, not the store's own executor, so it can overlap
            // with inserts; openDatabase is synchronized for that.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    createTableNow(tableName);

                }
            });
        } else {
            createTableNow(tableName);
        }

    }

    /**
     * True only if the statement executed. An empty name or SQL, a database that is not open, or
     * any exception gives false.
     */
    public boolean createTableNow(String tableName) {
        boolean success = false;
        String sql = buildCreateTableSql(tableName);
        if (!TextUtils.isEmpty(tableName) && !TextUtils.isEmpty(sql)) {
            TrackLogger.debug(TAG, "Tracker: Execute Query create table sql " + sql);
            try {
                SQLiteDatabase database = openDatabase();
                if (database != null && database.isOpen()) {
                    database.execSQL(sql);
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
        return success;
    }

    /**
     * 异步写入事件
     *
     * @param tableName
     * @param trackEvent
     * @param callback
     */
    public void enqueueEvent(String tableName, T trackEvent, ResultCallback callback) {

        // Only buffers the event. The lock keeps this add from racing with a drain that is copying
        // and clearing the map.
        synchronized (pendingEvents) {
            List<T> list = pendingEvents.get(tableName);
            if (list == null) {
                list = new LinkedList<>();
                pendingEvents.put(tableName, list);
            }
            list.add(trackEvent);
        }

        ExecutorService executor = getExecutor();
        if (executor != null) {
            // Every call schedules a drain, but one drain empties the map for all tables, so later
            // tasks find it empty and return. The callback of the task that drains receives
            // failures for every batch it took, including events enqueued by other calls.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, List<T>> pendingEventCopy;

                    synchronized (pendingEvents) {
                        if (pendingEvents.isEmpty()) {
                            return;
                        }

                        // The lists are copied and the map cleared under the lock. Inserts then
                        // run outside it, so disk writes never block new enqueues.
                        pendingEventCopy = new HashMap<>();
                        for (String key : pendingEvents.keySet()) {
                            List<T> events = pendingEvents.get(key);
                            pendingEventCopy.put(key, new LinkedList<>(events));
                        }
                        pendingEvents.clear();
                    }

                    if (pendingEventCopy == null) {
                        return;
                    }

                    if (!pendingEventCopy.isEmpty()) {
                        Set<String> keys = pendingEventCopy.keySet();
                        for (String key : keys) {
                            List<T> events = pendingEventCopy.get(key);
                            insertBatch(key, events, callback);

                        }
                    }

                }
            });
        }
    }

    /**
     * 插入event
     *
     * @param tableName
     * @param events
     * @param callback
     */
    private void insertBatch(String tableName, List<T> events, final ResultCallback callback) {

        if (events == null || events.isEmpty()) {
            return;
        }

        SQLiteStatement statement = null;
        try {
            final SQLiteDatabase database = openDatabase();
            if (database != null && database.isOpen()) {
                statement = database.compileStatement(buildInsertSql(tableName));
                // A batch commits as a whole. If bindEvents throws, endTransaction without
                // setTransactionSuccessful rolls back every row, and the catch reports the whole
                // list to the callback.
                database.beginTransaction();
                try {
                    bindEvents(statement, events);

                    TrackLogger.debug(TAG, "Tracker: insert new data into tableName [" + tableName + "]");
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onInsertFailed(events);
            }
        } finally {
            // The statement is closed before the database reference is released.
            closeStatement(statement);
            closeDatabase();
        }
    }

    protected abstract void bindEvents(SQLiteStatement statement, List<T> events);

    /**
     * 查询events
     *
     * @param tableName
     * @param maxCount
     * @return
     */
    public List<T> queryEvents(String tableName, int maxCount, long[] eventIds) {
        // Null is returned for an empty table name or SQL, a database that is not open, a failed
        // query, or no matching rows.
        List<T> trackEvents = null;

        // The SQL is built and logged before the emptiness check, so subclasses may receive an
        // empty table name.
        String sql = buildQuerySql(tableName, maxCount, eventIds);

        TrackLogger.debug(TAG, "Tracker: Execute Query sql " + sql);

        if (TextUtils.isEmpty(tableName) || TextUtils.isEmpty(sql)) {
            return trackEvents;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase database = openDatabase();
            if (database != null && database.isOpen()) {
                cursor = database.rawQuery(sql, null);
                trackEvents = parseCursor(cursor);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // The cursor is closed before closeDatabase drops the shared reference.
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return trackEvents;
    }

    /**
     * 根据 Cursor 解析出 trackEvents
     *
     * @param cursor
     * @return
     */
    protected abstract List<T> parseCursor(Cursor cursor);

    /**
     * 删除Ids
     *
     * @param tableName
     * @param eventIds
     * @return
     */
    public boolean deleteEvents(String tableName, long[] eventIds) {

        boolean success = false;

        // An empty id list returns false without opening the database.
        if (eventIds == null || eventIds.length == 0) {
            return success;
        }

        String sql = buildDeleteSql(tableName, eventIds);

        TrackLogger.debug(TAG, "Tracker: Execute Delete sql " + sql);

        try {
            SQLiteDatabase database = openDatabase();
            if (database != null && database.isOpen()) {
                database.execSQL(sql);
                // True means the statement ran, not that any row was removed.
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        return success;
    }

    private void closeStatement(SQLiteStatement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives a batch whose insert threw; it is called on the thread that ran the insert.
     */
    public interface ResultCallback {
        /**
         * 插入失败
         *
         * @param events
         */
        void onInsertFailed(List events);
    }
}
