/*
 * Maps ReportDataEntity objects to rows of the REPORT_DATA_ENTITY table for greenDAO. The column
 * order is fixed as id, url, content, time, and the property indexes, the CREATE TABLE statement,
 * the bind positions and the cursor offsets all rely on that order. On insert the entity's fields
 * are bound into a statement and the row id SQLite assigns is written back to the entity. On read,
 * entities are rebuilt or refilled from a cursor.
 */
package com.selbevia.evan.report.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selbevia.evan.report.db.entity.ReportDataEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "REPORT_DATA_ENTITY".
 */
public class ReportDataEntityDao extends AbstractDao<ReportDataEntity, Long> {

    public static final String TABLENAME = "REPORT_DATA_ENTITY";

    /**
     * Properties of entity ReportDataEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id maps to the _id primary key column. Each Property's index is its column position,
         * which the read methods add to the cursor offset.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property reportUrl = new Property(1, String.class, "reportUrl", false, "REPORT_URL");
        public final static Property reportContent = new Property(2, String.class, "reportContent", false, "REPORT_CONTENT");
        public final static Property reportTime = new Property(3, Long.class, "reportTime", false, "REPORT_TIME");
    }


    public ReportDataEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPORT_DATA_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REPORT_URL\" TEXT," + // 1: reportUrl
                "\"REPORT_CONTENT\" TEXT," + // 2: reportContent
                "\"REPORT_TIME\" INTEGER);"); // 3: reportTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPORT_DATA_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReportDataEntity entity) {
        // Clearing comes first because null fields are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's value in that slot; after clearing,
        // the slot is bound as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column assigns the next row
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String reportUrl = entity.getUrl();
        if (reportUrl != null) {
            stmt.bindString(2, reportUrl);
        }
 
        String reportContent = entity.getContent();
        if (reportContent != null) {
            stmt.bindString(3, reportContent);
        }
 
        Long reportTime = entity.getTime();
        if (reportTime != null) {
            stmt.bindLong(4, reportTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReportDataEntity entity) {
        // Makes the same bindings as the DatabaseStatement overload, for the platform statement
        // type, so the two overloads must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String reportUrl = entity.getUrl();
        if (reportUrl != null) {
            stmt.bindString(2, reportUrl);
        }
 
        String reportContent = entity.getContent();
        if (reportContent != null) {
            stmt.bindString(3, reportContent);
        }
 
        Long reportTime = entity.getTime();
        if (reportTime != null) {
            stmt.bindLong(4, reportTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public ReportDataEntity readEntity(Cursor cursor, int offset) {
        // Reads four columns starting at offset, so an entity can be read from a cursor whose
        // columns for this table do not start at zero. NULL columns become null fields.
        ReportDataEntity entity = new ReportDataEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // reportUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // reportContent
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // reportTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ReportDataEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ReportDataEntity entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so after insert hasKey is true and
        // later updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ReportDataEntity entity) {
        // Returns null for a null entity, whereas hasKey below dereferences its argument and needs
        // a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReportDataEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
