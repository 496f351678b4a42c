/*
 * Gives one session its own access to the report DAO. It copies the DAO configuration that
 * DaoMaster prepared, gives the copy an identity scope of the requested type, and builds the DAO
 * on that copy.
 */
package com.selbevia.evan.report.db.dao;

import java.util.Map;

import com.selbevia.evan.report.db.entity.ReportDataEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig reportDataEntityDaoConfig;

    private final ReportDataEntityDao reportDataEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions. The map must hold
        // an entry for ReportDataEntityDao, which DaoMaster's constructor registers.
        reportDataEntityDaoConfig = daoConfigMap.get(ReportDataEntityDao.class).clone();
        reportDataEntityDaoConfig.initIdentityScope(type);

        reportDataEntityDao = new ReportDataEntityDao(reportDataEntityDaoConfig, this);

        registerDao(ReportDataEntity.class, reportDataEntityDao);
    }
    
    public ReportDataEntityDao getReportDataEntityDao() {
        return reportDataEntityDao;
    }

}
