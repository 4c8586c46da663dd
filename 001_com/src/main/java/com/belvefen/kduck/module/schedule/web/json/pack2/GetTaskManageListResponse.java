package com.belvefen.kduck.module.schedule.web.json.pack2;

import com.belvefen.kduck.module.schedule.web.json.pack12.GetChildScheduleResponse;

/**
 * 获取所有任务列表
 */
public class GetTaskManageListResponse extends GetChildScheduleResponse {

    /**
     * The fields of GetChildScheduleResponse plus jobType, which throws on null when read as they do.
     */
    private Integer jobType;

    public GetTaskManageListResponse() {

    }

    /**
     * jobType and triggerStatus are adjacent Integer arguments, so swapping them compiles without
     * error.
     */
    public GetTaskManageListResponse(String jobCode, String jobName, String glueType, String jobCron, String executorBlockStrategy, Integer jobType, Integer triggerStatus, String jobId) {
        super(jobCode, jobName, glueType, jobCron, executorBlockStrategy, triggerStatus, jobId);
        this.jobType = jobType;
    }

    /**
     * The proxy passes three more trailing arguments, always null. Nothing reads them, so they are
     * dropped and the response keeps the eight fields above.
     */
    public GetTaskManageListResponse(String jobCode, String jobName, String glueType, String jobCron, String executorBlockStrategy, Integer jobType, Integer triggerStatus, String jobId, Object unused1, Object unused2, Object unused3) {
        this(jobCode, jobName, glueType, jobCron, executorBlockStrategy, jobType, triggerStatus, jobId);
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

}
