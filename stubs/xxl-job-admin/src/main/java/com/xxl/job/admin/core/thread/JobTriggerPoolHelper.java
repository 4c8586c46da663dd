/*
 * Stand-in (stubs/xxl-job-admin): the job admin's trigger entry point that 001_com calls
 * (executeTask), with the scheduler and the callback. A small daemon pool runs each trigger
 * through core.trigger.XxlJobTrigger, in-process; core.conf.XxlJobAdminConfig starts and stops it.
 */
package com.xxl.job.admin.core.thread;

import com.xxl.job.admin.core.trigger.TriggerTypeEnum;
import com.xxl.job.admin.core.trigger.XxlJobTrigger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobTriggerPoolHelper {

    private static final Logger logger = LoggerFactory.getLogger(JobTriggerPoolHelper.class);

    private static volatile ThreadPoolExecutor triggerPool;

    public static synchronized void toStart() {
        if (triggerPool != null) {
            return;
        }
        AtomicInteger threadCount = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(2000), runnable -> {
            Thread thread = new Thread(runnable, "xxl-job-admin-trigger-" + threadCount.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        pool.allowCoreThreadTimeOut(true);
        triggerPool = pool;
    }

    public static synchronized void toStop() {
        if (triggerPool != null) {
            triggerPool.shutdownNow();
            triggerPool = null;
        }
    }

    /**
     * 异步触发；错误只记录日志
     *
     * @param failRetryCount        &gt;= 0：使用此值；&lt; 0：使用任务配置的重试次数
     * @param executorShardingParam 分片参数，可为 null
     * @param executorParam         非 null 时覆盖任务参数
     * @param addressList           执行器地址，可为 null
     */
    public static void trigger(String jobId, TriggerTypeEnum triggerType, int failRetryCount, String executorShardingParam, String executorParam, String addressList) {
        ThreadPoolExecutor pool = triggerPool;
        if (pool == null) {
            logger.warn("任务 {}（{}）未触发：调度未启动", jobId, triggerType.getTitle());
            return;
        }
        try {
            pool.execute(() -> {
                try {
                    XxlJobTrigger.trigger(jobId, triggerType, failRetryCount, executorShardingParam, executorParam, addressList);
                } catch (Exception e) {
                    logger.error("任务 " + jobId + "（" + triggerType.getTitle() + "）触发出错", e);
                }
            });
        } catch (RejectedExecutionException e) {
            logger.error("任务 {}（{}）未触发：{}", jobId, triggerType.getTitle(), e.toString());
        }
    }
}
