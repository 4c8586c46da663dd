/*
 * Describes one row: two name strings, three Integer codes, a Date and a String id, set by a
 * constructor or setters. Five getters throw RuntimeException on null, while getHandleTime and
 * getAlarmStatus return null as is. The no-argument constructor leaves every field null, so
 * jobCode, jobName, jobType, handleCode and logId must be set before they are read.
 */
package com.belvefen.kduck.module.schedule.web.json.pack8;

import java.util.Date;

/**
 * 分页查询调度日志
 */
public class ScheduleListResponse {

    private String jobCode;

    private String jobName;

    private Integer jobType;

    /**
     * The Date is held and returned by reference. A caller that mutates the returned Date changes
     * this row's value too.
     */
    private Date handleTime;

    /**
     * handleCode is required while alarmStatus is not, so a row with a handle code but no alarm
     * status still reads without error.
     */
    private Integer handleCode;

    /**
     * Because getAlarmStatus may return null, code that unboxes it to int must check for null
     * first.
     */
    private Integer alarmStatus;

    private String logId;

    public ScheduleListResponse() {

    }

    /**
     * jobType, handleCode and alarmStatus are all Integer, so the constructor cannot tell them
     * apart and the argument order must match exactly.
     */
    public ScheduleListResponse(String jobCode, String jobName, Integer jobType, Date handleTime, Integer handleCode, Integer alarmStatus, String logId) {
        // No argument is validated here. A null for a required field is accepted and fails only
        // when its getter is read.
        this.jobCode = jobCode;
        this.jobName = jobName;
        this.jobType = jobType;
        this.handleTime = handleTime;
        this.handleCode = handleCode;
        this.alarmStatus = alarmStatus;
        this.logId = logId;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobCode() {
        if (this.jobCode == null) {
            throw new RuntimeException("jobCode不能为null");
        }
        return this.jobCode;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobName() {
        if (this.jobName == null) {
            throw new RuntimeException("jobName不能为null");
        }
        return this.jobName;
    }

    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }

    public Integer getJobType() {
        if (this.jobType == null) {
            throw new RuntimeException("jobType不能为null");
        }
        return this.jobType;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    /**
     * Unlike ScheduleExecuteResponse.getHandleTime, this getter has no null check, so a row with
     * no handle time reads as null.
     */
    public Date getHandleTime() {
        return this.handleTime;
    }

    public void setHandleCode(Integer handleCode) {
        this.handleCode = handleCode;
    }

    public Integer getHandleCode() {
        if (this.handleCode == null) {
            throw new RuntimeException("handleCode不能为null");
        }
        return this.handleCode;
    }

    public void setAlarmStatus(Integer alarmStatus) {
        this.alarmStatus = alarmStatus;
    }

    public Integer getAlarmStatus() {
        return this.alarmStatus;
    }

    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * logId is a String, like the jobId in the task responses.
     */
    public String getLogId() {
        if (this.logId == null) {
            throw new RuntimeException("logId不能为null");
        }
        return this.logId;
    }

}
