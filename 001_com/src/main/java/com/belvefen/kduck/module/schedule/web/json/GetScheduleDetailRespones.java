/*
 * Carries thirteen job attributes: seven getters throw RuntimeException on null, and six return
 * null as is. Setters and both constructors accept null for any field, so a missing required value
 * surfaces only at its first read. With the no-argument constructor every field starts null, so
 * each required setter must run before its getter is called.
 */
package com.belvefen.kduck.module.schedule.web.json;

/**
 * 获取调度详情
 */
public class GetScheduleDetailRespones {

    private String jobName;

    private String jobCode;

    private String jobDesc;

    private String glueType;

    private String executorHandler;

    /**
     * executorParam and jobCron are the optional Strings here; their getters skip the null check
     * that jobName, jobCode, jobDesc, glueType, executorHandler, executorBlockStrategy and jobId
     * get.
     */
    private String executorParam;

    private String jobCron;

    private String executorBlockStrategy;

    /**
     * executorTimeout, executorFailRetryCount and failAlarm are optional, and their getters may
     * return null. Unboxing one to int without a check throws NullPointerException.
     */
    private Integer executorTimeout;

    private Integer executorFailRetryCount;

    private Integer failAlarm;

    /**
     * alarmEmail is stored as a plain String with no format check, and its getter may return null.
     */
    private String alarmEmail;

    private String jobId;

    public GetScheduleDetailRespones() {

    }

    /**
     * The first eight parameters are consecutive Strings and the next three are consecutive
     * Integers. Swapping any two of the same type compiles and stores each value under the wrong
     * field.
     */
    public GetScheduleDetailRespones(String jobName, String jobCode, String jobDesc, String glueType, String executorHandler, String executorParam, String jobCron, String executorBlockStrategy, Integer executorTimeout, Integer executorFailRetryCount, Integer failAlarm, String alarmEmail, String jobId) {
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
        this.jobId = jobId;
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

    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    public String getJobCode() {
        if (this.jobCode == null) {
            throw new RuntimeException("jobCode不能为null");
        }
        return this.jobCode;
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    /**
     * jobDesc is required, like the name and code, so a blank description must be stored as an
     * empty string rather than null to be read back.
     */
    public String getJobDesc() {
        if (this.jobDesc == null) {
            throw new RuntimeException("jobDesc不能为null");
        }
        return this.jobDesc;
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

    public void setExecutorHandler(String executorHandler) {
        this.executorHandler = executorHandler;
    }

    public String getExecutorHandler() {
        if (this.executorHandler == null) {
            throw new RuntimeException("executorHandler不能为null");
        }
        return this.executorHandler;
    }

    public void setExecutorParam(String executorParam) {
        this.executorParam = executorParam;
    }

    public String getExecutorParam() {
        return this.executorParam;
    }

    public void setJobCron(String jobCron) {
        this.jobCron = jobCron;
    }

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

    public void setExecutorTimeout(Integer executorTimeout) {
        this.executorTimeout = executorTimeout;
    }

    public Integer getExecutorTimeout() {
        return this.executorTimeout;
    }

    public void setExecutorFailRetryCount(Integer executorFailRetryCount) {
        this.executorFailRetryCount = executorFailRetryCount;
    }

    public Integer getExecutorFailRetryCount() {
        return this.executorFailRetryCount;
    }

    public void setFailAlarm(Integer failAlarm) {
        this.failAlarm = failAlarm;
    }

    public Integer getFailAlarm() {
        return this.failAlarm;
    }

    public void setAlarmEmail(String alarmEmail) {
        this.alarmEmail = alarmEmail;
    }

    public String getAlarmEmail() {
        return this.alarmEmail;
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
