/*
 * Stand-in (stubs/xxl-job-admin): the job admin's scheduler, a plain form. Every second it reads the
 * jobs at trigger_status 1, keeps each one's next fire time in memory (counted from the row's
 * update_time; Cron for job_type != 2, TmpExpression on tmp_job_config for 2) and triggers the due
 * ones with CRON. A time missed by more than 5 s is skipped; an invalid cron is logged and skipped.
 * trigger_last_time / trigger_next_time are not written. Started by core.conf.XxlJobAdminConfig.
 */
package com.xxl.job.admin.core.thread;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.xxl.job.admin.core.conf.XxlJobAdminConfig;
import com.xxl.job.admin.core.cron.CronExpression;
import com.xxl.job.admin.core.cron.TmpExpression;
import com.xxl.job.admin.core.model.XxlJobInfo;
import com.xxl.job.admin.core.model.valueobject.JobType;
import com.xxl.job.admin.core.model.valueobject.TmpJobConfig;
import com.xxl.job.admin.core.trigger.TriggerTypeEnum;
import com.xxl.job.core.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobScheduleHelper {

    private static final Logger logger = LoggerFactory.getLogger(JobScheduleHelper.class);

    /**
     * 错过超过此时长（毫秒）的触发时间被跳过
     */
    public static final long MISFIRE_THRESHOLD = 5000;

    private static final JobScheduleHelper instance = new JobScheduleHelper();

    private static final ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static JobScheduleHelper getInstance() {
        return instance;
    }

    private Thread scheduleThread;
    private volatile boolean toStop;

    /**
     * 任务id → 调度计划；只在调度线程中使用
     */
    private final Map<String, Plan> plans = new HashMap<>();

    public synchronized void start() {
        toStop = false;
        scheduleThread = new Thread(() -> {
            while (!toStop) {
                try {
                    // 对齐到整秒
                    Thread.sleep(1000 - System.currentTimeMillis() % 1000);
                    scheduleOnce(System.currentTimeMillis());
                } catch (InterruptedException e) {
                    // toStop
                } catch (Exception e) {
                    if (!toStop) {
                        logger.error("调度出错", e);
                    }
                }
            }
            plans.clear();
        }, "xxl-job-admin-schedule");
        scheduleThread.setDaemon(true);
        scheduleThread.start();
    }

    public synchronized void toStop() {
        toStop = true;
        if (scheduleThread != null) {
            scheduleThread.interrupt();
            try {
                scheduleThread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            scheduleThread = null;
        }
    }

    private void scheduleOnce(long now) {
        XxlJobAdminConfig adminConfig = XxlJobAdminConfig.getAdminConfig();
        if (adminConfig == null || !adminConfig.isScheduleEnabled()) {
            plans.clear();
            return;
        }
        // Running jobs are read without any lock. Before it schedules, the xxl-job admin's
        // scheduler locks the xxl_job_lock row with select for update, so that only one admin node
        // schedules at a time.
        Set<String> runningIds = new HashSet<>();
        for (XxlJobInfo jobInfo : adminConfig.getXxlJobInfoDao().findRunning()) {
            runningIds.add(jobInfo.getId());
            Plan plan = plans.get(jobInfo.getId());
            // 新出现或修改过的任务重新计算
            if (plan == null || !Objects.equals(plan.updateTime, jobInfo.getUpdateTime())) {
                plan = new Plan(jobInfo, now);
                plans.put(jobInfo.getId(), plan);
            }
            while (plan.nextTime != null && plan.nextTime.getTime() <= now) {
                // Every job whose due time is missed by more than the threshold is skipped here.
                // In xxl-job 2.3.x a job's misfire strategy can instead fire such a job once right
                // away.
                if (now - plan.nextTime.getTime() > MISFIRE_THRESHOLD) {
                    logger.warn("任务 {} 错过触发时间 {}，跳过", jobInfo.getId(), DateUtil.formatDateTime(plan.nextTime));
                    plan.nextTime = plan.nextAfter(jobInfo, new Date(now));
                } else {
                    // Each due time is handed straight to the trigger pool. The xxl-job scheduler
                    // instead passes times due within the next five seconds to a separate
                    // time-ring thread.
                    JobTriggerPoolHelper.trigger(jobInfo.getId(), TriggerTypeEnum.CRON, -1, null, null, null);
                    plan.nextTime = plan.nextAfter(jobInfo, plan.nextTime);
                }
            }
        }
        // 不再是状态1的任务移出
        plans.keySet().retainAll(runningIds);
    }

    /**
     * 一个任务的调度计划
     */
    private static class Plan {
        private final Date updateTime;
        private CronExpression cronExpression;
        private TmpJobConfig tmpJobConfig;
        private Date nextTime;

        Plan(XxlJobInfo jobInfo, long now) {
            this.updateTime = jobInfo.getUpdateTime();
            try {
                if (jobInfo.getJobType() != null && jobInfo.getJobType() == JobType.tmp.getValue()) {
                    tmpJobConfig = objectMapper.readValue(jobInfo.getTmpJobConfig(), TmpJobConfig.class);
                } else {
                    cronExpression = new CronExpression(jobInfo.getJobCron());
                }
            } catch (Exception e) {
                logger.warn("任务 {} 的调度配置非法，跳过：{}（{}）", jobInfo.getId(),
                        jobInfo.getJobType() != null && jobInfo.getJobType() == JobType.tmp.getValue() ? jobInfo.getTmpJobConfig() : jobInfo.getJobCron(), e.getMessage());
                return;
            }
            nextTime = nextAfter(jobInfo, updateTime != null ? updateTime : new Date(now));
        }

        /**
         * 严格晚于 after 的下一个触发时间；没有或无法计算时为 null
         */
        Date nextAfter(XxlJobInfo jobInfo, Date after) {
            try {
                return cronExpression != null ? cronExpression.getNextValidTimeAfter(after) : TmpExpression.getNextTime(tmpJobConfig, after);
            } catch (Exception e) {
                logger.warn("任务 {} 的下次触发时间无法计算，跳过：{}", jobInfo.getId(), e.getMessage());
                return null;
            }
        }
    }
}
