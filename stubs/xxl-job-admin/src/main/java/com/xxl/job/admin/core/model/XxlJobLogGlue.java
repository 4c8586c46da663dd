/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobLogGlue row model, written from its callers in
 * 001_com (the kduck DAO impls map rows to it with BeanMapUtilsXXL by property name). Ids are Strings.
 */
package com.xxl.job.admin.core.model;

import lombok.Data;

import java.util.Date;

/**
 * xxl_job_logglue 行
 */
@Data
public class XxlJobLogGlue {
    private String id;
    private String jobId;
    private String glueType;
    private String glueSource;
    private String glueRemark;
    private Date addTime;
    private Date updateTime;
}
