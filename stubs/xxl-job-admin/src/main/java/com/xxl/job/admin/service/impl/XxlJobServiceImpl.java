/*
 * Stand-in (stubs/xxl-job-admin): the job admin's XxlJobService (interface given in 001_com).
 * dashboardInfo and chartInfo feed the schedule module's run statistics from xxl_job_info and the
 * per-day rows of xxl_job_log_report; the other six have no caller and are thin.
 */
package com.xxl.job.admin.service.impl;

import com.xxl.job.admin.core.model.XxlJobInfo;
import com.xxl.job.admin.core.model.XxlJobLogReport;
import com.xxl.job.admin.dao.XxlJobInfoDao;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.admin.dao.XxlJobLogGlueDao;
import com.xxl.job.admin.dao.XxlJobLogReportDao;
import com.xxl.job.admin.service.XxlJobService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class XxlJobServiceImpl implements XxlJobService {

    @Resource
    private XxlJobInfoDao xxlJobInfoDao;
    @Resource
    private XxlJobLogDao xxlJobLogDao;
    @Resource
    private XxlJobLogGlueDao xxlJobLogGlueDao;
    @Resource
    private XxlJobLogReportDao xxlJobLogReportDao;

    @Override
    public Map<String, Object> pageList(int start, int length, String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author) {
        Map<String, Object> result = new HashMap<>();
        int count = xxlJobInfoDao.pageListCount(start, length, jobGroup, triggerStatus, jobDesc, executorHandler, author);
        result.put("recordsTotal", count);
        result.put("recordsFiltered", count);
        result.put("data", xxlJobInfoDao.pageList(start, length, jobGroup, triggerStatus, jobDesc, executorHandler, author));
        return result;
    }

    @Override
    public ReturnT<String> add(XxlJobInfo jobInfo) {
        Date now = new Date();
        jobInfo.setAddTime(now);
        jobInfo.setUpdateTime(now);
        jobInfo.setGlueUpdatetime(now);
        // Saves with no field checks; xxl-job's own add answers with a fail result for a missing
        // description or author or an invalid cron.
        return new ReturnT<>(xxlJobInfoDao.save(jobInfo));
    }

    @Override
    public ReturnT<String> update(XxlJobInfo jobInfo) {
        jobInfo.setUpdateTime(new Date());
        xxlJobInfoDao.update(jobInfo);
        return ReturnT.SUCCESS;
    }

    /**
     * 删除任务及其日志、GLUE 记录
     */
    @Override
    public ReturnT<String> remove(String id) {
        xxlJobInfoDao.delete(id);
        xxlJobLogDao.delete(id);
        xxlJobLogGlueDao.deleteByJobId(id);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> start(String id) {
        // Only sets trigger_status to 1; xxl-job's own start also checks the schedule and computes
        // the next trigger time.
        return setTriggerStatus(id, 1);
    }

    @Override
    public ReturnT<String> stop(String id) {
        return setTriggerStatus(id, 0);
    }

    private ReturnT<String> setTriggerStatus(String id, int triggerStatus) {
        XxlJobInfo jobInfo = xxlJobInfoDao.loadById(id);
        if (jobInfo == null) {
            return new ReturnT<>(ReturnT.FAIL_CODE, "任务不存在 " + id);
        }
        jobInfo.setTriggerStatus(triggerStatus);
        return update(jobInfo);
    }

    /**
     * jobInfoCount：任务数；jobLogCount：全部统计行的运行、成功、失败之和；jobLogSuccessCount：成功数
     */
    @Override
    public Map<String, Object> dashboardInfo() {
        XxlJobLogReport total = xxlJobLogReportDao.queryLogReportTotal();
        Map<String, Object> result = new HashMap<>();
        result.put("jobInfoCount", xxlJobInfoDao.findAllCount());
        result.put("jobLogCount", total.getRunningCount() + total.getSucCount() + total.getFailCount());
        result.put("jobLogSuccessCount", total.getSucCount());
        // No executorCount entry is filled in, which xxl-job's own dashboardInfo also returns.
        return result;
    }

    /**
     * 按天（yyyy-MM-dd，升序）列出日期范围内的统计行，null 表示不限；没有统计行时给出最近7天的0值
     */
    @Override
    public ReturnT<Map<String, Object>> chartInfo(Date startDate, Date endDate) {
        List<String> triggerDayList = new ArrayList<>();
        List<Integer> runningList = new ArrayList<>();
        List<Integer> sucList = new ArrayList<>();
        List<Integer> failList = new ArrayList<>();
        int runningTotal = 0;
        int sucTotal = 0;
        int failTotal = 0;

        List<XxlJobLogReport> reports = xxlJobLogReportDao.queryLogReport(startDate, endDate);
        if (reports.isEmpty()) {
            Date today = new Date();
            for (int i = -6; i <= 0; i++) {
                triggerDayList.add(DateUtil.formatDate(DateUtil.addDays(today, i)));
                runningList.add(0);
                sucList.add(0);
                failList.add(0);
            }
        }
        for (XxlJobLogReport report : reports) {
            triggerDayList.add(DateUtil.formatDate(report.getTriggerDay()));
            runningList.add(report.getRunningCount());
            sucList.add(report.getSucCount());
            failList.add(report.getFailCount());
            runningTotal += report.getRunningCount();
            sucTotal += report.getSucCount();
            failTotal += report.getFailCount();
        }

        Map<String, Object> result = new HashMap<>();
        result.put("triggerDayList", triggerDayList);
        result.put("triggerDayCountRunningList", runningList);
        result.put("triggerDayCountSucList", sucList);
        result.put("triggerDayCountFailList", failList);
        result.put("triggerCountRunningTotal", runningTotal);
        result.put("triggerCountSucTotal", sucTotal);
        result.put("triggerCountFailTotal", failTotal);
        return new ReturnT<>(result);
    }
}
