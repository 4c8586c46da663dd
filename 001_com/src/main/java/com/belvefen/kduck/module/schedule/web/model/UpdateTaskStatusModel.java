/*
 * Request-bound task id and trigger status for starting or stopping a task; both are nullable with
 * no checks, so a missing parameter reads as null.
 */
package com.belvefen.kduck.module.schedule.web.model;

/**
 * 启动/停止任务参数
 */
public class UpdateTaskStatusModel {

    private String jobId;
    private Integer triggerStatus;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public Integer getTriggerStatus() {
        return triggerStatus;
    }

    public void setTriggerStatus(Integer triggerStatus) {
        this.triggerStatus = triggerStatus;
    }
}
