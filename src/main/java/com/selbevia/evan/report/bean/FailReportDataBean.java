/*
 * Holds one request's worth of failed reports: the parsed bodies to resend, the stored rows they
 * came from, and the url they go to. FailedReportRetrier fills reportList and localList in step,
 * so entry i of each belongs to the same stored record.
 */
package com.selbevia.evan.report.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *      desc    : 失败上报的数据
 * </pre>
 */
public class FailReportDataBean {
    /**
     * 上报数据列表
     */
    private List<Map<String, Object>> reportList = new ArrayList<>();

    /**
     * 本地保存的上报数据History
     */
    private List<LocalReportDataBean> localList = new ArrayList<>();

    /**
     * 上报地址
     */
    private String reportUrl;

    public List<Map<String, Object>> getReportList() {
        return reportList;
    }

    public void setReportList(List<Map<String, Object>> reportList) {
        this.reportList = reportList;
    }

    public List<LocalReportDataBean> getLocalList() {
        return localList;
    }

    public void setLocalList(List<LocalReportDataBean> localList) {
        this.localList = localList;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }
}
