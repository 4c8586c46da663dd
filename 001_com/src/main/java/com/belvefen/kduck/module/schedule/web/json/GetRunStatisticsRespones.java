/*
 * Bundles a DateStatisData and a SucceedStatisData with two Integer counts, each read through a
 * getter that throws RuntimeException on null. The nested objects are held by reference, and their
 * own getters still run their null checks when read. For example, a non-null DateStatisData whose
 * lists are unset passes getDateStatis and fails only when one of its lists is read. Nothing here
 * ties the counts to the lengths of the date lists.
 */
package com.belvefen.kduck.module.schedule.web.json;

/**
 * 获取运行统计图表
 */
public class GetRunStatisticsRespones {

    private DateStatisData dateStatis;

    private Integer taskCount;

    private Integer scheduleCount;

    private SucceedStatisData succeedStatis;

    public GetRunStatisticsRespones() {

    }

    /**
     * Stores the references as given; no argument is checked until its getter runs.
     */
    public GetRunStatisticsRespones(DateStatisData dateStatis, Integer taskCount, Integer scheduleCount, SucceedStatisData succeedStatis) {
        this.dateStatis = dateStatis;
        this.taskCount = taskCount;
        this.scheduleCount = scheduleCount;
        this.succeedStatis = succeedStatis;
    }

    public void setDateStatis(DateStatisData dateStatis) {
        this.dateStatis = dateStatis;
    }

    public DateStatisData getDateStatis() {
        if (this.dateStatis == null) {
            throw new RuntimeException("dateStatis不能为null");
        }
        return this.dateStatis;
    }

    public void setTaskCount(Integer taskCount) {
        this.taskCount = taskCount;
    }

    /**
     * A count of zero is returned as is; only null throws.
     */
    public Integer getTaskCount() {
        if (this.taskCount == null) {
            throw new RuntimeException("taskCount不能为null");
        }
        return this.taskCount;
    }

    public void setScheduleCount(Integer scheduleCount) {
        this.scheduleCount = scheduleCount;
    }

    public Integer getScheduleCount() {
        if (this.scheduleCount == null) {
            throw new RuntimeException("scheduleCount不能为null");
        }
        return this.scheduleCount;
    }

    public void setSucceedStatis(SucceedStatisData succeedStatis) {
        this.succeedStatis = succeedStatis;
    }

    public SucceedStatisData getSucceedStatis() {
        if (this.succeedStatis == null) {
            throw new RuntimeException("succeedStatis不能为null");
        }
        return this.succeedStatis;
    }

}
