/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobUser row model, written from its callers in
 * 001_com (the kduck DAO impls map rows to it with BeanMapUtilsXXL by property name). Ids are Strings.
 */
package com.xxl.job.admin.core.model;

import lombok.Data;

/**
 * xxl_job_user 行
 */
@Data
public class XxlJobUser {
    private String id;
    private String username;
    private String password;
    private int role;
    private String permission;
}
