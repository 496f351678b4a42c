package com.selbevia.evan.report.bean;

/**
 * A failed report kept in the local database: where it goes and its JSON body. id is the
 * database row id, null until stored.
 */
public class LocalReportDataBean {

    private Long id;

    private String reportUrl;

    private String reportContent;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }
}
