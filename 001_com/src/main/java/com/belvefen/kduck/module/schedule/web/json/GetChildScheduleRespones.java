/*
 * Carries seven job attributes, set through a constructor or setters and read through getters. Six
 * of the getters throw RuntimeException when their field is null, but getJobCron returns null as
 * is, so a job with no cron value can still be read. Setters store any value, null included, so a
 * missing required field surfaces only at its first read, not at construction. The no-argument
 * constructor leaves every field null, so each required field must be set before its getter runs.
 */
package com.belvefen.kduck.module.schedule.web.json;

/**
 * 获取将要执行子任务列表
 */
public class GetChildScheduleRespones {

    private String jobCode;

    private String jobName;

    private String glueType;

    private String jobCron;

    private String executorBlockStrategy;

    /**
     * A null status fails on read rather than defaulting to zero.
     */
    private Integer triggerStatus;

    private String jobId;

    public GetChildScheduleRespones() {

    }

    /**
     * Argument order follows field order, with jobId last after triggerStatus. Five of the seven
     * are Strings, so swapped arguments compile and store values under the wrong names.
     */
    public GetChildScheduleRespones(String jobCode, String jobName, String glueType, String jobCron, String executorBlockStrategy, Integer triggerStatus, String jobId) {
        this.jobCode = jobCode;
        this.jobName = jobName;
        this.glueType = glueType;
        this.jobCron = jobCron;
        this.executorBlockStrategy = executorBlockStrategy;
        this.triggerStatus = triggerStatus;
        this.jobId = jobId;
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

    public void setGlueType(String glueType) {
        this.glueType = glueType;
    }

    public String getGlueType() {
        if (this.glueType == null) {
            throw new RuntimeException("glueType不能为null");
        }
        return this.glueType;
    }

    public void setJobCron(String jobCron) {
        this.jobCron = jobCron;
    }

    /**
     * This is the only getter here without a null check.
     */
    public String getJobCron() {
        return this.jobCron;
    }

    public void setExecutorBlockStrategy(String executorBlockStrategy) {
        this.executorBlockStrategy = executorBlockStrategy;
    }

    public String getExecutorBlockStrategy() {
        if (this.executorBlockStrategy == null) {
            throw new RuntimeException("executorBlockStrategy不能为null");
        }
        return this.executorBlockStrategy;
    }

    public void setTriggerStatus(Integer triggerStatus) {
        this.triggerStatus = triggerStatus;
    }

    public Integer getTriggerStatus() {
        if (this.triggerStatus == null) {
            throw new RuntimeException("triggerStatus不能为null");
        }
        return this.triggerStatus;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getJobId() {
        if (this.jobId == null) {
            throw new RuntimeException("jobId不能为null");
        }
        return this.jobId;
    }

}
