/*
 * Opens the tracker SQLite file named by the caller, at schema version 1. Every newly created file
 * gets a cmd_logs table with the command-event columns, whichever store owns the file. The stores
 * create their own tables afterwards through createTableNow.
 */
package com.norvarel.platform.datatracker.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackDbHelper extends SQLiteOpenHelper {

    /**
     * Built once in the static block by filling the template with the table name cmd_logs and
     * eight column names.
     */
    static String createTableSql;

    static {
        createTableSql = "CREATE TABLE %s\n" +
                "(\n" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "%s TEXT NOT NULL,\n" +
                "%s INTEGER,\n" +
                "%s LONG,\n" +
                "%s TEXT,\n" +
                "%s TEXT,\n" +
                "%s TEXT,\n" +
                "%s TEXT\n" +
                ")";
        createTableSql = String.format(createTableSql,
                "cmd_logs",
                "_id",
                "log_id",
                "cmd",
                "event_time",
                "version_name",
                "version_code",
                "network_type",
                "data");
    }

    private static DatabaseErrorHandler errorHandler = new DatabaseErrorHandler() {
        @Override
        public void onCorruption(SQLiteDatabase sqLiteDatabase) {
        }
    };

    public TrackDbHelper(Context context, String dbFileName) {
        super(context, dbFileName, null, 1, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not exist yet, on the first getWritableDatabase call.
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
