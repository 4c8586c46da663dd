/*
 * Stand-in (stubs/xxl-job-admin): the job admin's DAO for xxl_job_info, as far as the stand-in's own
 * classes use it (XxlJobServiceImpl, the trigger, the scheduler). Ids are Strings; the kduck-based impl
 * is dao.impl.XxlJobInfoDaoImpl beside the given impls.
 */
package com.xxl.job.admin.dao;

import com.xxl.job.admin.core.model.XxlJobInfo;

import java.util.List;

public interface XxlJobInfoDao {

    /**
     * triggerStatus &lt; 0：不限；jobDesc、executorHandler、author 为模糊匹配，空值不限
     */
    List<XxlJobInfo> pageList(int offset, int pagesize, String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author);

    int pageListCount(int offset, int pagesize, String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author);

    String save(XxlJobInfo info);

    XxlJobInfo loadById(String id);

    int update(XxlJobInfo xxlJobInfo);

    int delete(String id);

    int findAllCount();

    /**
     * trigger_status 为 1 的任务
     */
    List<XxlJobInfo> findRunning();
}
