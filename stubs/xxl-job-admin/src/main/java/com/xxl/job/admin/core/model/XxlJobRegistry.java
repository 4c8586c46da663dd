/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobRegistry row model, written from its callers in
 * 001_com (the kduck DAO impls map rows to it with BeanMapUtilsXXL by property name). Ids are Strings.
 */
package com.xxl.job.admin.core.model;

import lombok.Data;

import java.util.Date;

/**
 * xxl_job_registry 行
 */
@Data
public class XxlJobRegistry {
    private String id;
    private String registryGroup;
    private String registryKey;
    private String registryValue;
    private Date updateTime;
}
