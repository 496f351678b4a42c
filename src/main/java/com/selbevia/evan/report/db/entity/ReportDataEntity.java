/*
 * Row for one queued report: the target url, the serialized content and the time it was stored.
 * The Long id is left null by ReportDataStore when saving and read back when loading.
 */
package com.selbevia.evan.report.db.entity;

/**
 * 本地的待上报的数据
 */
public class ReportDataEntity {

    private Long id;

    private String url;

    private String content;

    private Long reportTime;

    public ReportDataEntity(Long id, String url, String content,
            Long reportTime) {
        this.id = id;
        this.url = url;
        this.content = content;
        this.reportTime = reportTime;
    }

    public ReportDataEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * getTime and setTime read and write reportTime, which ReportDataStore fills with
     * System.currentTimeMillis().
     */
    public Long getTime() {
        return this.reportTime;
    }

    public void setTime(Long t) {
        this.reportTime = t;
    }
}
