/*
 * Stand-in (stubs/xxl-job-admin): the job admin's run report refresher, a plain form. At start and
 * every xxl.job.report.interval-seconds it counts the xxl_job_log rows of today and the two days
 * before (XxlJobLogDao.findLogReport) into one xxl_job_log_report row per day. Started by
 * core.conf.XxlJobAdminConfig.
 */
package com.xxl.job.admin.core.thread;

import com.xxl.job.admin.core.conf.XxlJobAdminConfig;
import com.xxl.job.admin.core.model.XxlJobLogReport;
import com.xxl.job.admin.dao.XxlJobLogReportDao;

import java.util.Calendar;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobLogReportHelper {

    private static final Logger logger = LoggerFactory.getLogger(JobLogReportHelper.class);

    private static final JobLogReportHelper instance = new JobLogReportHelper();

    public static JobLogReportHelper getInstance() {
        return instance;
    }

    private Thread reportThread;
    private volatile boolean toStop;

    public synchronized void start() {
        toStop = false;
        reportThread = new Thread(() -> {
            while (!toStop) {
                try {
                    XxlJobAdminConfig adminConfig = XxlJobAdminConfig.getAdminConfig();
                    if (adminConfig != null) {
                        refresh(adminConfig);
                        // Sleeps for the configured interval in seconds, while the xxl-job admin's
                        // own report thread always waits one minute between refreshes.
                        Thread.sleep(adminConfig.getReportIntervalSeconds() * 1000L);
                    } else {
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // toStop
                } catch (Exception e) {
                    if (!toStop) {
                        logger.error("运行统计出错", e);
                    }
                }
            }
        }, "xxl-job-admin-report");
        reportThread.setDaemon(true);
        reportThread.start();
    }

    public synchronized void toStop() {
        toStop = true;
        if (reportThread != null) {
            reportThread.interrupt();
            try {
                reportThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reportThread = null;
        }
    }

    /**
     * 今天及前两天，每天一行：运行中、成功，其余为失败
     */
    private void refresh(XxlJobAdminConfig adminConfig) {
        // Only the daily counts are refreshed. The xxl-job admin's helper also deletes, once a
        // day, the log rows older than its log retention days, and this stub never does.
        XxlJobLogReportDao xxlJobLogReportDao = adminConfig.getXxlJobLogReportDao();
        for (int i = 0; i < 3; i++) {
            Calendar dayStart = Calendar.getInstance();
            dayStart.add(Calendar.DAY_OF_MONTH, -i);
            dayStart.set(Calendar.HOUR_OF_DAY, 0);
            dayStart.set(Calendar.MINUTE, 0);
            dayStart.set(Calendar.SECOND, 0);
            dayStart.set(Calendar.MILLISECOND, 0);
            Calendar dayEnd = (Calendar) dayStart.clone();
            dayEnd.set(Calendar.HOUR_OF_DAY, 23);
            dayEnd.set(Calendar.MINUTE, 59);
            dayEnd.set(Calendar.SECOND, 59);
            dayEnd.set(Calendar.MILLISECOND, 999);

            Map<String, Object> logReport = adminConfig.getXxlJobLogDao().findLogReport(dayStart.getTime(), dayEnd.getTime());
            int triggerDayCount = ((Number) logReport.get("triggerDayCount")).intValue();
            int triggerDayCountRunning = ((Number) logReport.get("triggerDayCountRunning")).intValue();
            int triggerDayCountSuc = ((Number) logReport.get("triggerDayCountSuc")).intValue();

            XxlJobLogReport report = new XxlJobLogReport();
            report.setTriggerDay(dayStart.getTime());
            report.setRunningCount(triggerDayCountRunning);
            report.setSucCount(triggerDayCountSuc);
            report.setFailCount(triggerDayCount - triggerDayCountRunning - triggerDayCountSuc);
            if (xxlJobLogReportDao.update(report) < 1) {
                xxlJobLogReportDao.save(report);
            }
        }
    }
}
