/*
 * Stand-in (stubs/xxl-job-admin): the job admin's DAO interface for xxl_job_registry, written from the methods
 * that 001_com's kduck-based impl (XxlJobRegistryDaoImpl) implements. Ids are Strings.
 */
package com.xxl.job.admin.dao;

import com.xxl.job.admin.core.model.XxlJobRegistry;

import java.util.Date;
import java.util.List;

public interface XxlJobRegistryDao {

    List<String> findDead(int timeout, Date nowTime);

    int removeDead(List<String> ids);

    List<XxlJobRegistry> findAll(int timeout, Date nowTime);

    int registryUpdate(String registryGroup, String registryKey, String registryValue, Date updateTime);

    String registrySave(String registryGroup, String registryKey, String registryValue, Date updateTime);

    int registryDelete(String registryGroup, String registryKey, String registryValue);
}
