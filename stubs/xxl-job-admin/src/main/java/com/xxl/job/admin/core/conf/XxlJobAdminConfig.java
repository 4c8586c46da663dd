/*
 * Stand-in (stubs/xxl-job-admin): starts the job admin's in-process parts once the program's
 * singletons (and so the @PlanJob rows) are in place. The executor half is the served
 * xxl-job-core 2.3.1 without its own start (no port, no registry thread): its log path is set, its
 * admin list (private static XxlJobExecutor.adminBizList, set by reflection) holds AdminBizImpl,
 * its callback thread runs, and the trigger pool is started; then the scheduler
 * (JobScheduleHelper, setting xxl.job.schedule.enabled) and the run report refresher
 * (JobLogReportHelper, setting xxl.job.report.interval-seconds).
 *
 * Several program contexts in one JVM (tests) share these static parts; the one started last
 * gives DAOs and settings until it stops. The callback thread is never stopped: it cannot start
 * again in the same JVM.
 */
package com.xxl.job.admin.core.conf;

import com.xxl.job.admin.core.thread.JobLogReportHelper;
import com.xxl.job.admin.core.thread.JobScheduleHelper;
import com.xxl.job.admin.core.thread.JobTriggerPoolHelper;
import com.xxl.job.admin.dao.XxlJobInfoDao;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.admin.dao.XxlJobLogReportDao;
import com.xxl.job.core.biz.AdminBiz;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.log.XxlJobFileAppender;
import com.xxl.job.core.thread.TriggerCallbackThread;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedList;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.SmartLifecycle;
import org.springframework.stereotype.Component;

@Component
public class XxlJobAdminConfig implements SmartLifecycle {

    /**
     * 已启动的配置，最近启动的在前
     */
    private static final Deque<XxlJobAdminConfig> startedConfigs = new LinkedList<>();
    private static boolean callbackThreadStarted;

    @Value("${xxl.job.executor.logpath:${java.io.tmpdir}/xxl-job/jobhandler}")
    private String logPath;
    /**
     * false：不按 cron 触发（手动触发不受影响）
     */
    @Value("${xxl.job.schedule.enabled:true}")
    private boolean scheduleEnabled;
    @Value("${xxl.job.report.interval-seconds:60}")
    private int reportIntervalSeconds;

    @Resource
    private XxlJobInfoDao xxlJobInfoDao;
    @Resource
    private XxlJobLogDao xxlJobLogDao;
    @Resource
    private XxlJobLogReportDao xxlJobLogReportDao;
    @Resource
    private AdminBiz adminBiz;

    private volatile boolean running;

    /**
     * 最近启动且仍在运行的配置；没有时为 null
     */
    public static XxlJobAdminConfig getAdminConfig() {
        synchronized (startedConfigs) {
            return startedConfigs.peekFirst();
        }
    }

    @Override
    public void start() {
        synchronized (startedConfigs) {
            startedConfigs.addFirst(this);
            setAdminBizList(adminBiz);
            if (startedConfigs.size() == 1) {
                // 日志路径须在回调线程类加载之前设置（其失败回调文件路径由它得出）
                XxlJobFileAppender.initLogPath(logPath);
                if (!callbackThreadStarted) {
                    TriggerCallbackThread.getInstance().start();
                    callbackThreadStarted = true;
                }
                JobTriggerPoolHelper.toStart();
                JobScheduleHelper.getInstance().start();
                JobLogReportHelper.getInstance().start();
            }
        }
        running = true;
    }

    @Override
    public void stop() {
        synchronized (startedConfigs) {
            startedConfigs.remove(this);
            if (startedConfigs.isEmpty()) {
                JobScheduleHelper.getInstance().toStop();
                JobLogReportHelper.getInstance().toStop();
                JobTriggerPoolHelper.toStop();
            } else {
                setAdminBizList(startedConfigs.peekFirst().adminBiz);
            }
        }
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private static void setAdminBizList(AdminBiz adminBiz) {
        try {
            Field adminBizList = XxlJobExecutor.class.getDeclaredField("adminBizList");
            adminBizList.setAccessible(true);
            adminBizList.set(null, new ArrayList<>(Collections.singletonList(adminBiz)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("xxl-job-core 2.3.1 expected (XxlJobExecutor.adminBizList)", e);
        }
    }

    public XxlJobInfoDao getXxlJobInfoDao() {
        return xxlJobInfoDao;
    }

    public XxlJobLogDao getXxlJobLogDao() {
        return xxlJobLogDao;
    }

    public XxlJobLogReportDao getXxlJobLogReportDao() {
        return xxlJobLogReportDao;
    }

    public boolean isScheduleEnabled() {
        return scheduleEnabled;
    }

    public int getReportIntervalSeconds() {
        return reportIntervalSeconds;
    }
}
