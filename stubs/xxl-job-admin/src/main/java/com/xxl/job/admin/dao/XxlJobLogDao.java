/*
 * Stand-in (stubs/xxl-job-admin): the job admin's DAO interface for xxl_job_log, written from the methods
 * that 001_com's kduck-based impl (XxlJobLogDaoImpl) implements. Ids are Strings.
 */
package com.xxl.job.admin.dao;

import com.xxl.job.admin.core.model.XxlJobLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface XxlJobLogDao {

    /**
     * jobGroup and jobId are Strings here, while xxl-job's own log DAO takes them as int.
     */
    List<XxlJobLog> pageList(int offset, int pagesize, String jobGroup, String jobId, Date triggerTimeStart, Date triggerTimeEnd, int logStatus);

    int pageListCount(int offset, int pagesize, String jobGroup, String jobId, Date triggerTimeStart, Date triggerTimeEnd, int logStatus);

    XxlJobLog load(String id);

    /**
     * 返回新日志的id
     */
    String save(XxlJobLog xxlJobLog);

    int updateTriggerInfo(XxlJobLog xxlJobLog);

    int updateHandleInfo(XxlJobLog xxlJobLog);

    int delete(String jobId);

    /**
     * 键：triggerDayCount、triggerDayCountRunning、triggerDayCountSuc
     */
    Map<String, Object> findLogReport(Date from, Date to);

    List<String> findClearLogIds(String jobGroup, String jobId, Date clearBeforeTime, int clearBeforeNum, int pagesize);

    int clearLog(List<String> logIds);

    List<String> findFailJobLogIds(int pagesize);

    int updateAlarmStatus(String logId, int oldAlarmStatus, int newAlarmStatus);

    List<String> findLostJobIds(Date losedTime);
}
