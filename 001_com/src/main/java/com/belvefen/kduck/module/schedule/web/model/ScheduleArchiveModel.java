/*
 * Request-bound trigger-time bounds for archiving schedule logs; each Date stays null when its
 * parameter is blank, because StringToDateConverter turns blank text into null.
 */
package com.belvefen.kduck.module.schedule.web.model;

import java.util.Date;

/**
 * 归档调度日志参数：触发时间范围，null 表示不限
 */
public class ScheduleArchiveModel {

    private Date startDate;
    private Date endDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
