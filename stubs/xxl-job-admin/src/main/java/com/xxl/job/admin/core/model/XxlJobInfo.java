/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobInfo row model, written from its callers in
 * 001_com (the kduck DAO impls map rows to it with BeanMapUtilsXXL by property name). Ids are Strings.
 */
package com.xxl.job.admin.core.model;

import lombok.Data;

import java.util.Date;

/**
 * xxl_job_info 行
 */
@Data
public class XxlJobInfo {
    private String id;
    private String jobGroup;
    private String jobName;
    private String jobCode;
    private String jobCron;
    private String jobDesc;
    private Date addTime;
    private Date updateTime;
    private String author;
    private String alarmEmail;
    private String executorRouteStrategy;
    private String executorHandler;
    private String executorParam;
    private String executorBlockStrategy;
    private int executorTimeout;
    private int executorFailRetryCount;
    private String glueType;
    private String glueSource;
    private String glueRemark;
    private Date glueUpdatetime;
    private String childJobid;
    private int triggerStatus;
    private long triggerLastTime;
    private long triggerNextTime;
    private Integer jobType;
    private String tmpJobConfig;
}
