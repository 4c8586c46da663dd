/*
 * Stores, updates, deletes and queries scheduler job definitions in the xxl_job_info table through
 * the DefaultService helpers. Plan and temporary job inputs are copied into a JobInfo and
 * funnelled through addJobInfo, which rejects a duplicate job code and fills in the scheduler
 * defaults. Deleting jobs also deletes their run logs through XxlJobLogDao. Child jobs are
 * resolved by splitting a job's comma-separated child id string and querying with an IN list.
 */
package com.belvefen.kduck.module.schedule.service.impl;

import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.schedule.service.JobInfo;
import com.belvefen.kduck.module.schedule.service.JobInfoService;
import com.belvefen.kduck.module.schedule.service.PlanJobInfo;
import com.belvefen.kduck.module.schedule.service.TmpJobInfo;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.core.glue.GlueTypeEnum;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

import static com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType.*;

@Service
public class JobInfoServiceImpl extends DefaultService implements JobInfoService {
    /**
     * Used only to remove the run logs of deleted jobs.
     */
    @Autowired
    private XxlJobLogDao xxlJobLogDao;

    @Override
    public String addJobInfo(JobInfo jobInfo) {
        JobInfo jobInfoByCode = getJobInfoByCode(jobInfo.getJobCode());
        if (jobInfoByCode == null) {
            jobInfo.setJobGroup("1");
            jobInfo.setAddTime(new Date());
            jobInfo.setUpdateTime(new Date());
            jobInfo.setGlueUpdatetime(new Date());
            jobInfo.setExecutorRouteStrategy("FIRST");
            jobInfo.setTriggerStatus(1);

            jobInfo.setTriggerNextTime(0);
            jobInfo.setTriggerLastTime(0);
            super.add("xxl_job_info", jobInfo);
            return jobInfo.getId();
        }else{
            return null;
        }
    }

    @Override
    public String addPlanJob(PlanJobInfo planJobInfo) {
        JobInfo jobInfo = new JobInfo();
        BeanUtils.copyProperties(planJobInfo, jobInfo);
        return addJobInfo(jobInfo);
    }

    @Override
    public String addTmpJob(TmpJobInfo tmpJobInfo) {
        JobInfo jobInfo = new JobInfo();
        BeanUtils.copyProperties(tmpJobInfo, jobInfo);
        jobInfo.setDataSource(1);
        jobInfo.setGlueType(GlueTypeEnum.BEAN.name());
        return addJobInfo(jobInfo);
    }

    @Override
    public void updateJobInfo(JobInfo jobInfo) {
        jobInfo.setUpdateTime(new Date());
        jobInfo.setGlueUpdatetime(new Date());
        super.update("xxl_job_info", jobInfo);
    }

    @Override
    public void deleteJobInfo(String[] jobIds) {
        super.delete("xxl_job_info", jobIds);
        // The tasks' run logs go with them, as the job admin's own remove does.
        for (String jobId : jobIds) {
            xxlJobLogDao.delete(jobId);
        }
    }

    /**
     * Returns the first match, or null when no job has this code; addJobInfo relies on this null
     * for its duplicate check.
     */
    public JobInfo getJobInfoByCode(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("jobCode", code);
        List<JobInfo> jobInfos = listJobInfo(params, null);
        if (jobInfos.isEmpty()) {
            return null;
        }
        return jobInfos.get(0);
    }

    @Override
    public List<JobInfo> listJobInfo(Map<String, Object> params, Page page) {
        BeanEntityDef entityDef = super.getEntityDef("xxl_job_info");
        SelectBuilder selectBuilder = new SelectBuilder(entityDef, params);
        ConditionBuilder conditionBuilder = selectBuilder.where();
        conditionBuilder
                .and("id", EQUALS, "jobId")
                .and("id",IN,"jobIds")
                .and("job_code", EQUALS, "jobCode")
                .and("data_source", EQUALS, "dataSource")
                .and("job_name", CONTAINS, "jobName")
                .and("glue_type", EQUALS, "glueType")
                .and("job_type", EQUALS, "jobType")
                .and("trigger_status", EQUALS, "triggerStatus")
                .and("job_cron", CONTAINS, "jobCron")
                .and("executor_block_strategy", EQUALS, "executorBlockStrategy")
                .and("child_jobid", CONTAINS, "childID");

        return super.listForBean(selectBuilder.build(), page, JobInfo::new);
    }

    @Override
    public List<JobInfo> listChildJobInfo(String jobId) {
        JobInfo jobInfo  = getJobInfo(jobId);
        String childJobid = jobInfo.getChildJobid();
        if(StringUtils.hasText(childJobid)){
            String[] jobIds = childJobid.split(",");
            Map<String,Object> params = new HashMap<>();
            params.put("jobIds",jobIds);
            return listJobInfo(params,null);
        }
        return null;
    }

    @Override
    public JobInfo getJobInfo(String jobId) {
        JobInfo jobInfo = super.getForBean("xxl_job_info", jobId, JobInfo::new);
        return jobInfo;
    }
}
