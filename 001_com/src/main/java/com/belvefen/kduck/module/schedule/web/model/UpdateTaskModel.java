/*
 * Adds the id of the task to change to the parameters inherited from AddTaskModel; jobId is kept
 * as a String.
 */
package com.belvefen.kduck.module.schedule.web.model;

/**
 * 修改任务参数：新增任务的参数加任务id
 */
public class UpdateTaskModel extends AddTaskModel {

    private String jobId;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
}
