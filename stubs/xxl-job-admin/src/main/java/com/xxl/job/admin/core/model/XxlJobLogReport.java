/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobLogReport row model, written from its callers in
 * 001_com (the kduck DAO impls map rows to it with BeanMapUtilsXXL by property name). Ids are Strings.
 */
package com.xxl.job.admin.core.model;

import lombok.Data;

import java.util.Date;

/**
 * xxl_job_log_report 行：每天一行运行统计
 */
@Data
public class XxlJobLogReport {
    private String id;
    private Date triggerDay;
    private int runningCount;
    private int sucCount;
    private int failCount;
}
