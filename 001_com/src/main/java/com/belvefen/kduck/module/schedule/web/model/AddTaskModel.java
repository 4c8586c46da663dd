/*
 * Holds the parameters of a new task as bound from request parameters. There are thirteen fields,
 * each with a plain getter and setter and no checks, so an absent parameter leaves its field null.
 * UpdateTaskModel inherits all of them, so a field added here is bound for updates as well.
 */
package com.belvefen.kduck.module.schedule.web.model;

import java.util.List;

/**
 * 新增任务参数，由请求参数绑定
 */
public class AddTaskModel {

    /**
     * The task text fields are kept exactly as given; jobCron, for example, is stored unparsed,
     * and nothing here checks its format.
     */
    private String jobName;
    private String jobCode;
    private String jobDesc;
    private String glueType;
    private String executorHandler;
    private String executorParam;
    private String jobCron;
    private String executorBlockStrategy;
    /**
     * The three numeric settings use Integer rather than int, so a missing parameter reads as
     * null, not 0, and whoever reads them must handle that.
     */
    private Integer executorTimeout;
    private Integer executorFailRetryCount;
    private Integer failAlarm;
    private String alarmEmail;
    /**
     * The setter keeps the given list itself, not a copy, so later changes to that list show
     * through getChildJobIds; an absent parameter leaves it null rather than empty.
     */
    private List<String> childJobIds;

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

    public List<String> getChildJobIds() {
        return childJobIds;
    }

    public void setChildJobIds(List<String> childJobIds) {
        this.childJobIds = childJobIds;
    }
}
