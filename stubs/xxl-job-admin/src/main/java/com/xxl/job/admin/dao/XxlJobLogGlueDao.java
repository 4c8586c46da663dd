/*
 * Stand-in (stubs/xxl-job-admin): the job admin's DAO interface for xxl_job_logglue, written from the methods
 * that 001_com's kduck-based impl (XxlJobLogGlueDaoImpl) implements. Ids are Strings.
 */
package com.xxl.job.admin.dao;

import com.xxl.job.admin.core.model.XxlJobLogGlue;

import java.util.List;

public interface XxlJobLogGlueDao {

    String save(XxlJobLogGlue xxlJobLogGlue);

    List<XxlJobLogGlue> findByJobId(String jobId);

    int removeOld(String jobId, int limit);

    int deleteByJobId(String jobId);
}
