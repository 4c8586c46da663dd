/*
 * Stand-in (stubs/xxl-job-admin): the job admin's trigger entry point that 001_com calls
 * (executeTask). Only its API stands here; running the job in-process through the served
 * xxl-job-core executor is SCHED-2's part, until then a trigger is logged and not run.
 */
package com.xxl.job.admin.core.thread;

import com.xxl.job.admin.core.trigger.TriggerTypeEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobTriggerPoolHelper {

    private static final Logger logger = LoggerFactory.getLogger(JobTriggerPoolHelper.class);

    /**
     * @param failRetryCount        &gt;= 0：使用此值；&lt; 0：使用任务配置的重试次数
     * @param executorShardingParam 分片参数，可为 null
     * @param executorParam         非 null 时覆盖任务参数
     * @param addressList           执行器地址，可为 null
     */
    public static void trigger(String jobId, TriggerTypeEnum triggerType, int failRetryCount, String executorShardingParam, String executorParam, String addressList) {
        logger.warn("job {} ({}) not run: no executor is connected yet", jobId, triggerType.getTitle());
    }
}
