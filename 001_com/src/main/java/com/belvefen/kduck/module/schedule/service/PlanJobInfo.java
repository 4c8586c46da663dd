/*
 * Carries the settings of a scheduled job before it is stored, and JobInfoServiceImpl.addPlanJob
 * copies its readable properties onto a JobInfo. Most fields are plain values with getters and
 * setters. jobType and dataSource start with defaults. The child job id string is derived from
 * subJobIds each time it is read rather than being set directly.
 */
package com.belvefen.kduck.module.schedule.service;

import com.xxl.job.admin.core.model.valueobject.JobType;

public class PlanJobInfo {
    private String jobName;
    private String jobCode;
    private String jobDesc;

    private String glueType;        //运行模式
    private String executorHandler; //JobHandler
    private String executorParam;   //任务参数
    private String jobCron;
    private String executorBlockStrategy;
    private Integer executorTimeout;
    private Integer executorFailRetryCount;
    private Integer failAlarm;
    private String alarmEmail;
    private Integer[] subJobIds;
    /**
     * Has no setter, so every instance keeps the schedule job type.
     */
    private Integer jobType = JobType.schedule.getValue();
    private String childJobid;
    private String[] childJobCodes;
    /**
     * Starts at 1; this matches the value addTmpJob forces on temporary jobs.
     */
    private Integer dataSource = 1;

    public PlanJobInfo() {
    }

    /**
     * Leaves jobType, dataSource and childJobCodes at their defaults, and leaves childJobid unset,
     * because getChildJobid builds it.
     */
    public PlanJobInfo(String jobName, String jobCode, String jobDesc, String glueType, String executorHandler, String executorParam, String jobCron, String executorBlockStrategy, Integer executorTimeout, Integer executorFailRetryCount, Integer failAlarm, String alarmEmail, Integer[] subJobIds) {
        this.jobName = jobName;
        this.jobCode = jobCode;
        this.jobDesc = jobDesc;
        this.glueType = glueType;
        this.executorHandler = executorHandler;
        this.executorParam = executorParam;
        this.jobCron = jobCron;
        this.executorBlockStrategy = executorBlockStrategy;
        this.executorTimeout = executorTimeout;
        this.executorFailRetryCount = executorFailRetryCount;
        this.failAlarm = failAlarm;
        this.alarmEmail = alarmEmail;
        this.subJobIds = subJobIds;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobCode() {
        return jobCode;
    }

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public String getGlueType() {
        return glueType;
    }

    public void setGlueType(String glueType) {
        this.glueType = glueType;
    }

    public String getExecutorHandler() {
        return executorHandler;
    }

    public void setExecutorHandler(String executorHandler) {
        this.executorHandler = executorHandler;
    }

    public String getExecutorParam() {
        return executorParam;
    }

    public void setExecutorParam(String executorParam) {
        this.executorParam = executorParam;
    }

    public String getJobCron() {
        return jobCron;
    }

    public void setJobCron(String jobCron) {
        this.jobCron = jobCron;
    }

    public String getExecutorBlockStrategy() {
        return executorBlockStrategy;
    }

    public void setExecutorBlockStrategy(String executorBlockStrategy) {
        this.executorBlockStrategy = executorBlockStrategy;
    }

    public Integer getExecutorTimeout() {
        return executorTimeout;
    }

    public void setExecutorTimeout(Integer executorTimeout) {
        this.executorTimeout = executorTimeout;
    }

    public Integer getExecutorFailRetryCount() {
        return executorFailRetryCount;
    }

    public void setExecutorFailRetryCount(Integer executorFailRetryCount) {
        this.executorFailRetryCount = executorFailRetryCount;
    }

    public Integer getFailAlarm() {
        return failAlarm;
    }

    public void setFailAlarm(Integer failAlarm) {
        this.failAlarm = failAlarm;
    }

    public String getAlarmEmail() {
        return alarmEmail;
    }

    public void setAlarmEmail(String alarmEmail) {
        this.alarmEmail = alarmEmail;
    }

    public Integer[] getSubJobIds() {
        return subJobIds;
    }

    public void setSubJobIds(Integer[] subJobIds) {
        this.subJobIds = subJobIds;
    }

    public Integer getJobType() {
        return jobType;
    }

    /**
     * Joins subJobIds into a comma-separated string, stores it in childJobid and returns it; with
     * no setter, this getter is what BeanUtils reads for the childJobid property. If subJobIds is
     * null or empty, the method returns whatever an earlier call stored, or null if there was
     * none.
     */
    public String getChildJobid() {
        if (subJobIds != null && subJobIds.length > 0) {
            String chidJobid = "";
            for (Integer subJobId : subJobIds) {
                // Each id is followed by a comma, so the string always ends in one separator that
                // has to be removed.
                chidJobid += subJobId + ",";
            }
            // Drops the trailing comma, for example {3, 7} gives "3,7," and then "3,7"; a null
            // entry comes out as "null".
            childJobid = chidJobid.substring(0, chidJobid.length() - 1);
        }
        return childJobid;
    }

    public String[] getChildJobCodes() {
        return childJobCodes;
    }

    public void setChildJobCodes(String[] childJobCodes) {
        this.childJobCodes = childJobCodes;
    }

    public Integer getDataSource() {
        return dataSource;
    }

    public void setDataSource(Integer dataSource) {
        this.dataSource = dataSource;
    }
}
