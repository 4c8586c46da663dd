package com.belvefen.kduck.module.schedule.web.json.pack2;

/**
 * 获取所有任务列表
 */
public class GetTaskManageListResponse {

    /**
     * This class requires the same fields as GetChildScheduleResponse plus jobType. Every field
     * except jobCron throws on null when read.
     */
    private String jobCode;

    private String jobName;

    private String glueType;

    private String jobCron;

    private String executorBlockStrategy;

    private Integer jobType;

    private Integer triggerStatus;

    private String jobId;

    public GetTaskManageListResponse() {

    }

    /**
     * jobType and triggerStatus are adjacent Integer arguments, so swapping them compiles without
     * error.
     */
    public GetTaskManageListResponse(String jobCode, String jobName, String glueType, String jobCron, String executorBlockStrategy, Integer jobType, Integer triggerStatus, String jobId) {
        this.jobCode = jobCode;
        this.jobName = jobName;
        this.glueType = glueType;
        this.jobCron = jobCron;
        this.executorBlockStrategy = executorBlockStrategy;
        this.jobType = jobType;
        this.triggerStatus = triggerStatus;
        this.jobId = jobId;
    }

    /**
     * The proxy passes three more trailing arguments, always null. Nothing reads them, so they are
     * dropped and the response keeps the eight fields above.
     */
    public GetTaskManageListResponse(String jobCode, String jobName, String glueType, String jobCron, String executorBlockStrategy, Integer jobType, Integer triggerStatus, String jobId, Object unused1, Object unused2, Object unused3) {
        this(jobCode, jobName, glueType, jobCron, executorBlockStrategy, jobType, triggerStatus, jobId);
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
     * jobCron is the only optional field and may be returned as null.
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

    public void setJobType(Integer jobType) {
        this.jobType = jobType;
    }

    /**
     * Only the presence of the value is checked; any integer passes.
     */
    public Integer getJobType() {
        if (this.jobType == null) {
            throw new RuntimeException("jobType不能为null");
        }
        return this.jobType;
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
