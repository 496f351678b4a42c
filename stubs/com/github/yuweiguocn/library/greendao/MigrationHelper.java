package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for GreenDaoUpgradeHelper (com.github.yuweiguocn.library.greendao, not served):
 * upgrades greenDAO tables keeping their rows. Each table (those of the given DAO classes, or all
 * tables of the database when none are given) is copied aside, the listener drops and re-creates
 * all tables in the new schema, and the copied rows go back in through the columns both schemas
 * have (a new NOT NULL column without default gets 0 or an empty string).
 */
public final class MigrationHelper {

    private static final String TEMP_SUFFIX = "_MIGRATION_TEMP";

    /**
     * Drops and creates every table of the new schema (usually DaoMaster's generated calls).
     */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener,
                               Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        if (daoClasses != null && daoClasses.length > 0) {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                tables.add(new DaoConfig(db, daoClass).tablename);
            }
        } else {
            try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                    + " AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            }
        }

        List<String> saved = new ArrayList<>();
        for (String table : tables) {
            if (!tableExists(db, table)) {
                continue;
            }
            String temp = table + TEMP_SUFFIX;
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
            db.execSQL("CREATE TABLE " + quote(temp) + " AS SELECT * FROM " + quote(table));
            saved.add(table);
        }

        listener.onDropAllTables(db, true);
        // Only tables the listener dropped get their rows back; any other table kept its own.
        List<String> dropped = new ArrayList<>();
        for (String table : saved) {
            if (!tableExists(db, table)) {
                dropped.add(table);
            }
        }
        listener.onCreateAllTables(db, false);

        for (String table : saved) {
            String temp = table + TEMP_SUFFIX;
            if (dropped.contains(table) && tableExists(db, table)) {
                restore(db, table, temp);
            }
            db.execSQL("DROP TABLE IF EXISTS " + quote(temp));
        }
    }

    private static void restore(Database db, String table, String temp) {
        Map<String, String> oldColumns = columns(db, temp, false);
        Map<String, String> required = columns(db, table, true);
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        for (Map.Entry<String, String> column : columns(db, table, false).entrySet()) {
            String value;
            if (oldColumns.containsKey(column.getKey())) {
                value = quote(column.getKey());
            } else if (required.containsKey(column.getKey())) {
                String type = column.getValue().toUpperCase();
                value = type.contains("INT") || type.contains("REAL") || type.contains("NUM") || type.contains("FLOA")
                        || type.contains("DOUB") || type.contains("BOOL") ? "0" : "''";
            } else {
                continue;
            }
            if (into.length() > 0) {
                into.append(", ");
                select.append(", ");
            }
            into.append(quote(column.getKey()));
            select.append(value);
        }
        if (into.length() > 0) {
            db.execSQL("INSERT INTO " + quote(table) + " (" + into + ") SELECT " + select + " FROM " + quote(temp));
        }
    }

    /**
     * Column name to declared type; with onlyRequired, just the NOT NULL columns with no default
     * that are not the row id key.
     */
    private static Map<String, String> columns(Database db, String table, boolean onlyRequired) {
        Map<String, String> result = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null)) {
            int name = c.getColumnIndex("name");
            int type = c.getColumnIndex("type");
            int notNull = c.getColumnIndex("notnull");
            int dflt = c.getColumnIndex("dflt_value");
            int pk = c.getColumnIndex("pk");
            while (c.moveToNext()) {
                boolean required = c.getInt(notNull) == 1 && c.isNull(dflt) && c.getInt(pk) == 0;
                if (!onlyRequired || required) {
                    result.put(c.getString(name), c.getString(type) == null ? "" : c.getString(type));
                }
            }
        }
        return result;
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }
}
