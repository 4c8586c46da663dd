/*
 * Stand-in (stubs/xxl-job-admin): the job admin's DAO interface for xxl_job_log_report, written from the methods
 * that 001_com's kduck-based impl (XxlJobLogReportDaoImpl) implements. Ids are Strings.
 */
package com.xxl.job.admin.dao;

import com.xxl.job.admin.core.model.XxlJobLogReport;

import java.util.Date;
import java.util.List;

public interface XxlJobLogReportDao {

    String save(XxlJobLogReport xxlJobLogReport);

    /**
     * 按 trigger_day 更新，返回更新的行数
     */
    int update(XxlJobLogReport xxlJobLogReport);

    List<XxlJobLogReport> queryLogReport(Date triggerDayFrom, Date triggerDayTo);

    XxlJobLogReport queryLogReportTotal();
}
