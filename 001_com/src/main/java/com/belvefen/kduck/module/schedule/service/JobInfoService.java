/*
 * Storage operations for the job table; PlanJobInitializingProcessor uses listJobInfo, addPlanJob
 * and updateJobInfo to store annotated jobs and link their children.
 */
package com.belvefen.kduck.module.schedule.service;

import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

// 任务信息表
public interface JobInfoService {

	public static final String TABLE_XXL_JOB_INFO = "xxl_job_info";

	public String addJobInfo(JobInfo jobInfo);

    /**
     * The processor treats a null return as a failed insert caused by a duplicate code.
     */
    public String addPlanJob(PlanJobInfo planJobInfo);

	public String addTmpJob(TmpJobInfo tmpJobInfo);

	public void updateJobInfo(JobInfo jobInfo);

	public void deleteJobInfo(String[] ids);

	public List<JobInfo> listJobInfo(Map<String, Object> params, Page page);

	public List<JobInfo> listChildJobInfo(String jobId);

	public JobInfo getJobInfo(String id);

}
