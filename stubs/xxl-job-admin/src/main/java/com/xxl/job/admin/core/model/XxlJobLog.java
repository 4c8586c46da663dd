/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobLog row model, written from its callers in
 * 001_com (the kduck DAO impls map rows to it with BeanMapUtilsXXL by property name). Ids are Strings.
 */
package com.xxl.job.admin.core.model;

import lombok.Data;

import java.util.Date;

/**
 * xxl_job_log 行：一次调度（trigger_*）及其执行结果（handle_*）
 */
@Data
public class XxlJobLog {
    private String id;
    private String jobGroup;
    private String jobId;
    private String executorAddress;
    private String executorHandler;
    private String executorParam;
    private String executorShardingParam;
    private int executorFailRetryCount;
    private Date triggerTime;
    private int triggerCode;
    private String triggerMsg;
    private Date handleTime;
    private int handleCode;
    private String handleMsg;
    private int alarmStatus;
}
