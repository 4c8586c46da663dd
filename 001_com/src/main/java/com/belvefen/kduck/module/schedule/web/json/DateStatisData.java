/*
 * Holds four string lists, each kept as the caller's own list reference and read back through a
 * getter that throws RuntimeException when that list is null. The no-argument constructor leaves
 * all four null, so each setter must run before its matching getter. An empty list passes the
 * check; only null fails.
 */
package com.belvefen.kduck.module.schedule.web.json;

import java.util.List;

/**
 * 日期统计
 */
public class DateStatisData {

    /**
     * The getters return this same list, not a copy, so changes a caller makes to a returned list
     * show through in later reads.
     */
    private List<String> success;
    private List<String> failed;
    private List<String> progress;
    private List<String> dates;

    public DateStatisData() {

    }

    /**
     * No argument is checked here; a null list is accepted and fails only when its getter is read.
     */
    public DateStatisData(List<String> success, List<String> failed, List<String> progress, List<String> dates) {
        this.success = success;
        this.failed = failed;
        this.progress = progress;
        this.dates = dates;
    }

    public void setSuccess(List<String> success) {
        this.success = success;
    }

    public List<String> getSuccess() {
        if (this.success == null) {
            throw new RuntimeException("success不能为null");
        }
        return this.success;
    }

    public void setFailed(List<String> failed) {
        this.failed = failed;
    }

    public List<String> getFailed() {
        if (this.failed == null) {
            throw new RuntimeException("failed不能为null");
        }
        return this.failed;
    }

    public void setProgress(List<String> progress) {
        this.progress = progress;
    }

    public List<String> getProgress() {
        if (this.progress == null) {
            throw new RuntimeException("progress不能为null");
        }
        return this.progress;
    }

    public void setDates(List<String> dates) {
        this.dates = dates;
    }

    public List<String> getDates() {
        if (this.dates == null) {
            throw new RuntimeException("dates不能为null");
        }
        return this.dates;
    }

}
