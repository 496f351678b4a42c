/*
 * Converts report beans to and from database rows and runs queue operations on them: save a batch,
 * load everything, delete rows older than a cutoff, and delete by id. Each method first gets a DAO
 * from the calling thread's session. When the database is not ready it does nothing, or returns
 * null for loads.
 */
package com.selbevia.evan.report.db.store;

import android.text.TextUtils;

import com.selbevia.evan.report.bean.LocalReportDataBean;
import com.selbevia.evan.report.db.ReportDatabase;
import com.selbevia.evan.report.db.dao.DaoSession;
import com.selbevia.evan.report.db.dao.ReportDataEntityDao;
import com.selbevia.evan.report.db.entity.ReportDataEntity;
import com.selbevia.midunovel.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ReportDataStore {

    /**
     * 全量保存
     */
    public static void saveAll(List<LocalReportDataBean> datas) {
        ReportDataEntityDao dao = getDao();
        if (dao == null) {
            return;
        }
        List<ReportDataEntity> toSaveDbList = toEntityList(datas);
        // A null input, an empty list or a list holding only null beans all stop here with nothing
        // written.
        if (toSaveDbList == null || toSaveDbList.isEmpty()) {
            return;
        }
        try {
            // saveInTx writes the whole batch in one transaction.
            dao.saveInTx(toSaveDbList);
        } catch (Throwable e) {
        }
    }

    public static List<LocalReportDataBean> loadAll() {
        ReportDataEntityDao dao = getDao();
        if (dao == null) {
            return null;
        }
        // Returns null rather than an empty list when the table has no rows, because toBeanList
        // maps empty to null.
        List<ReportDataEntity> dbList = dao.queryBuilder().list();
        List<LocalReportDataBean> data = toBeanList(dbList);
        return data;
    }

    /**
     * 清除超过有效期的数据
     */
    public static void deleteExpired(long oldest) {
        ReportDataEntityDao dao = getDao();
        if (dao == null) {
            return;
        }
        try {
            // Rows whose reportTime is at or before the cutoff are removed. oldest uses the same
            // epoch-millisecond scale as the stamp set in toEntity, so passing now minus 7 days in
            // milliseconds deletes everything stored at least a week ago.
            List<ReportDataEntity> list = dao.queryBuilder()
                    .where(ReportDataEntityDao.Properties.reportTime.le(oldest))
                    .list();
            if (list == null || list.isEmpty()) {
                return;
            }
            dao.deleteInTx(list);
            LogUtils.debug("-----report-----", "--deletePastDueData--" + list.size());
        } catch (Throwable e) {
        }
    }

    /**
     * 删除
     */
    public static void deleteReports(List<LocalReportDataBean> list) {
        ReportDataEntityDao dao = getDao();
        if (dao == null) {
            return;
        }
        try {
            // Beans without an id, such as ones never loaded from the database, are skipped by
            // extractIds and delete nothing.
            dao.deleteByKeyInTx(extractIds(list));
        } catch (Throwable e) {

        }
    }

    private static ReportDataEntity toEntity(LocalReportDataBean bean) {
        if (bean == null) {
            return null;
        }
        ReportDataEntity db = new ReportDataEntity();
        // An empty url or content leaves the column null instead of storing an empty string.
        if (!TextUtils.isEmpty(bean.getReportUrl())) {
            db.setUrl(bean.getReportUrl());
        }
        if (!TextUtils.isEmpty(bean.getReportContent())) {
            db.setContent(bean.getReportContent());
        }
        // The stamp is the save time, not a time carried by the bean, and deleteExpired compares
        // against it.
        db.setTime(System.currentTimeMillis());
        return db;
    }

    private static List<ReportDataEntity> toEntityList(List<LocalReportDataBean> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<ReportDataEntity> dbList = new ArrayList<>();
        for (LocalReportDataBean bean : list) {
            ReportDataEntity db = toEntity(bean);
            if (db != null) {
                dbList.add(db);
            }
        }
        return dbList;
    }

    private static LocalReportDataBean toBean(ReportDataEntity db) {
        if (db == null) {
            return null;
        }
        LocalReportDataBean bean = new LocalReportDataBean();
        bean.setReportUrl(db.getUrl());
        bean.setReportContent(db.getContent());
        // The id is copied so deleteReports can later remove exactly this row.
        bean.setId(db.getId());
        return bean;
    }

    private static List<LocalReportDataBean> toBeanList(List<ReportDataEntity> dbList) {
        if (dbList == null || dbList.isEmpty()) {
            return null;
        }
        List<LocalReportDataBean> list = new ArrayList<>();
        for (ReportDataEntity db : dbList) {
            LocalReportDataBean bean = toBean(db);
            if (bean != null) {
                list.add(bean);
            }
        }
        return list;
    }

    private static List<Long> extractIds(List<LocalReportDataBean> list) {
        List<Long> idList = new ArrayList<>();
        for (LocalReportDataBean bean : list) {
            if (bean == null || bean.getId() == null) {
                continue;
            }
            idList.add(bean.getId());
        }
        return idList;
    }

    private static ReportDataEntityDao getDao() {
        DaoSession session = ReportDatabase.getInstance()
                .getSession();
        // The session is null while ReportDatabase is not initialized, and each public method
        // treats a null DAO as nothing to do.
        return session == null ? null : session.getReportDataEntityDao();
    }
}
