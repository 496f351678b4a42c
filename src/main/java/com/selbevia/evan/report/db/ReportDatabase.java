/*
 * Holds the single database for locally queued reports. init opens or creates the file through a
 * DAO master whose helper migrates the schema. getSession then hands each thread its own cached
 * DAO session from that master. Until init succeeds, getSession retries it and returns null.
 */
package com.selbevia.evan.report.db;

import android.content.Context;
import android.support.annotation.Nullable;

import com.github.yuweiguocn.library.greendao.MigrationHelper;
import com.selbevia.evan.report.db.dao.DaoMaster;
import com.selbevia.evan.report.db.dao.DaoSession;
import com.selbevia.evan.report.db.dao.ReportDataEntityDao;
import com.selbevia.midunovel.common.utils.LogUtils;

import org.greenrobot.greendao.database.Database;

public class ReportDatabase {

    private static final ReportDatabase instance = new ReportDatabase();

    private ReportDatabase() {
    }

    public static ReportDatabase getInstance() {
        return instance;
    }

    private Context appContext;
    private volatile boolean initialized;

    public synchronized void init(Context context) {
        // The application context is stored before the initialized check, so a retry from
        // getSession has a context to use.
        this.appContext = context.getApplicationContext();
        if (initialized) {
            return;
        }
        try {
            OpenHelper openHelper = new OpenHelper(appContext, "midu_report.db");
            daoSession = new DaoMaster(openHelper.getWritableDb());
            // The flag is set only after the writable database opens; a failure is logged and
            // leaves it false, so the next getSession call tries again.
            initialized = true;
        } catch (Throwable e) {
            LogUtils.printStackTrace(e);
        }
    }

    private DaoMaster daoSession;
    private ThreadLocal<DaoSession> sessionHolder = new ThreadLocal<>();

    class OpenHelper extends DaoMaster.OpenHelper {

        OpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // On a version change MigrationHelper carries the report table's rows over while the
            // listener drops and recreates all tables.
            MigrationHelper.migrate(db,
                    new MigrationHelper.ReCreateAllTableListener() {
                        @Override
                        public void onCreateAllTables(Database db, boolean ifNotExists) {
                            DaoMaster.createAllTables(db, ifNotExists);
                        }

                        @Override
                        public void onDropAllTables(Database db, boolean ifExists) {
                            DaoMaster.dropAllTables(db, ifExists);
                        }
                    }, ReportDataEntityDao.class);
        }
    }

    @Nullable
    public DaoSession getSession() {
        if (!initialized) {
            init(appContext);
            return null;
        }
        // Each thread keeps and reuses its own session instead of sharing one across threads.
        DaoSession session = sessionHolder.get();
        if (session == null) {
            session = daoSession.newSession();
            sessionHolder.set(session);
        }
        return session;
    }
}
