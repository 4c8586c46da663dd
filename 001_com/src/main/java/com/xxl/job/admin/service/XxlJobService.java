/*
 * Declares the job admin operations: a filtered paged listing, adding and updating a job, and
 * removing, starting and stopping one by its string id. It also provides dashboard data and chart
 * data for a date range. Edits and state changes report through ReturnT, while listings and
 * dashboard data come back as maps.
 */
package com.xxl.job.admin.service;

import com.xxl.job.admin.core.model.XxlJobInfo;
import com.xxl.job.core.biz.model.ReturnT;

import java.util.Date;
import java.util.Map;

public interface XxlJobService {

    /**
     * page list
     */
    public Map<String, Object> pageList(int start, int length, String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author);

    /**
     * add job
     */
    public ReturnT<String> add(XxlJobInfo jobInfo);

    /**
     * update job
     */
    public ReturnT<String> update(XxlJobInfo jobInfo);

    /**
     * remove job
     */
    public ReturnT<String> remove(String id);

    /**
     * start job
     */
    public ReturnT<String> start(String id);

    /**
     * stop job
     */
    public ReturnT<String> stop(String id);

    /**
     * dashboard info
     */
    public Map<String, Object> dashboardInfo();

    /**
     * chart info
     */
    public ReturnT<Map<String, Object>> chartInfo(Date startDate, Date endDate);

}
