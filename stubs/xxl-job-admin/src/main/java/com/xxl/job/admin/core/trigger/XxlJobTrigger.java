/*
 * Stand-in (stubs/xxl-job-admin): one trigger of a job, run in-process. The log row is written
 * here and the run is handed to the served xxl-job-core executor (ExecutorBizImpl and its
 * JobThread, which give block strategies and timeouts) without an HTTP hop; the run's result comes
 * back through xxl-job-core's callback thread to service.impl.AdminBizImpl.
 */
package com.xxl.job.admin.core.trigger;

import com.xxl.job.admin.core.conf.XxlJobAdminConfig;
import com.xxl.job.admin.core.model.XxlJobInfo;
import com.xxl.job.admin.core.model.XxlJobLog;
import com.xxl.job.core.biz.impl.ExecutorBizImpl;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.biz.model.TriggerParam;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XxlJobTrigger {

    private static final Logger logger = LoggerFactory.getLogger(XxlJobTrigger.class);

    /**
     * 执行器地址：执行器在本进程内运行
     */
    public static final String EXECUTOR_ADDRESS = "embedded";

    // xxl-job-core 以 int 任务id、long 日志id 工作，这里对应到表中的 String id
    private static final AtomicInteger jobKeySequence = new AtomicInteger();
    private static final Map<String, Integer> jobKeys = new ConcurrentHashMap<>();
    private static final AtomicLong logKeySequence = new AtomicLong();
    private static final Map<Long, String> logIds = new ConcurrentHashMap<>();

    /**
     * @param failRetryCount &gt;= 0：使用此值；&lt; 0：使用任务配置的重试次数
     * @param executorParam  非 null 时覆盖任务参数
     */
    public static void trigger(String jobId, TriggerTypeEnum triggerType, int failRetryCount, String executorShardingParam, String executorParam, String addressList) {
        XxlJobAdminConfig adminConfig = XxlJobAdminConfig.getAdminConfig();
        // The job's executor group is not looked up, and no route strategy picks an address.
        // addressList is ignored here, while xxl-job's trigger uses it in place of the group's
        // registered addresses.
        XxlJobInfo jobInfo = adminConfig.getXxlJobInfoDao().loadById(jobId);
        if (jobInfo == null) {
            logger.warn("任务不存在，未触发：{}", jobId);
            return;
        }
        if (executorParam != null) {
            jobInfo.setExecutorParam(executorParam);
        }
        int finalFailRetryCount = failRetryCount >= 0 ? failRetryCount : jobInfo.getExecutorFailRetryCount();

        XxlJobLog jobLog = new XxlJobLog();
        jobLog.setJobGroup(jobInfo.getJobGroup());
        jobLog.setJobId(jobInfo.getId());
        jobLog.setTriggerTime(new Date());
        adminConfig.getXxlJobLogDao().save(jobLog);

        TriggerParam triggerParam = new TriggerParam();
        triggerParam.setJobId(jobKeys.computeIfAbsent(jobInfo.getId(), id -> jobKeySequence.incrementAndGet()));
        triggerParam.setExecutorHandler(jobInfo.getExecutorHandler());
        triggerParam.setExecutorParams(jobInfo.getExecutorParam());
        triggerParam.setExecutorBlockStrategy(jobInfo.getExecutorBlockStrategy());
        triggerParam.setExecutorTimeout(jobInfo.getExecutorTimeout());
        triggerParam.setLogId(logKey(jobLog.getId()));
        triggerParam.setLogDateTime(jobLog.getTriggerTime().getTime());
        triggerParam.setGlueType(jobInfo.getGlueType());
        triggerParam.setGlueSource(jobInfo.getGlueSource());
        triggerParam.setGlueUpdatetime(jobInfo.getGlueUpdatetime() == null ? 0 : jobInfo.getGlueUpdatetime().getTime());
        // This always sends one shard. xxl-job's trigger sends a sharding-broadcast job to every
        // executor address and parses executorShardingParam into index and total, which this stub
        // only copies into the log.
        triggerParam.setBroadcastIndex(0);
        triggerParam.setBroadcastTotal(1);

        ReturnT<String> result;
        try {
            result = new ExecutorBizImpl().run(triggerParam);
        } catch (Exception e) {
            logger.error("任务触发失败：" + jobId, e);
            result = new ReturnT<>(ReturnT.FAIL_CODE, e.toString());
        }
        if (result.getCode() != ReturnT.SUCCESS_CODE) {
            // 未进入执行队列，不会有回调
            logIds.remove(triggerParam.getLogId());
        }

        jobLog.setExecutorAddress(EXECUTOR_ADDRESS);
        jobLog.setExecutorHandler(jobInfo.getExecutorHandler());
        jobLog.setExecutorParam(jobInfo.getExecutorParam());
        jobLog.setExecutorShardingParam(executorShardingParam);
        jobLog.setExecutorFailRetryCount(finalFailRetryCount);
        jobLog.setTriggerCode(result.getCode());
        // The message lines are joined with newline characters, while xxl-job writes this trigger
        // message with HTML line-break tags.
        jobLog.setTriggerMsg("触发类型：" + triggerType.getTitle()
                + "\n执行器地址：" + EXECUTOR_ADDRESS
                + "\n阻塞处理策略：" + jobInfo.getExecutorBlockStrategy()
                + "\n任务超时时间：" + jobInfo.getExecutorTimeout()
                + "\n失败重试次数：" + finalFailRetryCount
                + "\n触发结果：" + result.getCode() + (result.getMsg() != null ? " " + result.getMsg() : ""));
        adminConfig.getXxlJobLogDao().updateTriggerInfo(jobLog);
    }

    /**
     * 为日志分配 xxl-job-core 用的 long 日志id
     */
    public static long logKey(String logId) {
        long logKey = logKeySequence.incrementAndGet();
        logIds.put(logKey, logId);
        return logKey;
    }

    /**
     * 回调时取回并移除 long 日志id 对应的日志id；未知时返回 null
     */
    public static String takeLogId(long logKey) {
        return logIds.remove(logKey);
    }
}
