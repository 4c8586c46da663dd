/*
 * Stand-in (stubs/xxl-job-admin): the admin side of the served xxl-job-core's AdminBiz, called
 * in-process (core.conf.XxlJobAdminConfig puts it into the executor's admin list). callback writes
 * the run's result into its xxl_job_log row and triggers the job's children after a success.
 */
package com.xxl.job.admin.service.impl;

import com.xxl.job.admin.core.model.XxlJobInfo;
import com.xxl.job.admin.core.model.XxlJobLog;
import com.xxl.job.admin.core.thread.JobTriggerPoolHelper;
import com.xxl.job.admin.core.trigger.TriggerTypeEnum;
import com.xxl.job.admin.core.trigger.XxlJobTrigger;
import com.xxl.job.admin.dao.XxlJobInfoDao;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.admin.dao.XxlJobRegistryDao;
import com.xxl.job.core.biz.AdminBiz;
import com.xxl.job.core.biz.model.HandleCallbackParam;
import com.xxl.job.core.biz.model.RegistryParam;
import com.xxl.job.core.biz.model.ReturnT;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class AdminBizImpl implements AdminBiz {

    private static final Logger logger = LoggerFactory.getLogger(AdminBizImpl.class);

    /**
     * handle_msg 的最大长度
     */
    private static final int HANDLE_MSG_MAX_LENGTH = 15000;

    @Resource
    private XxlJobLogDao xxlJobLogDao;
    @Resource
    private XxlJobInfoDao xxlJobInfoDao;
    @Resource
    private XxlJobRegistryDao xxlJobRegistryDao;

    /**
     * 逐条处理；未知或已处理的日志只记录，整体总是返回成功（执行器不再重发）
     */
    @Override
    public ReturnT<String> callback(List<HandleCallbackParam> callbackParamList) {
        for (HandleCallbackParam callbackParam : callbackParamList) {
            ReturnT<String> result = callback(callbackParam);
            if (result.getCode() != ReturnT.SUCCESS_CODE) {
                logger.warn("回调未处理：{}，{}", callbackParam, result.getMsg());
            }
        }
        return ReturnT.SUCCESS;
    }

    private ReturnT<String> callback(HandleCallbackParam callbackParam) {
        String logId = XxlJobTrigger.takeLogId(callbackParam.getLogId());
        XxlJobLog log = logId == null ? null : xxlJobLogDao.load(logId);
        if (log == null) {
            return new ReturnT<>(ReturnT.FAIL_CODE, "日志不存在");
        }
        if (log.getHandleCode() > 0) {
            return new ReturnT<>(ReturnT.FAIL_CODE, "重复回调，日志已处理：" + logId);
        }

        StringBuilder handleMsg = new StringBuilder();
        if (callbackParam.getHandleMsg() != null) {
            handleMsg.append(callbackParam.getHandleMsg());
        }
        // 成功后触发子任务
        if (callbackParam.getHandleCode() == ReturnT.SUCCESS_CODE) {
            XxlJobInfo jobInfo = xxlJobInfoDao.loadById(log.getJobId());
            if (jobInfo != null && StringUtils.hasText(jobInfo.getChildJobid())) {
                // Each comma-separated piece is triggered as a trimmed string id; xxl-job's own
                // admin parses every child id as a number and only notes a non-numeric one in the
                // message, without triggering it.
                for (String childJobId : jobInfo.getChildJobid().split(",")) {
                    if (StringUtils.hasText(childJobId)) {
                        JobTriggerPoolHelper.trigger(childJobId.trim(), TriggerTypeEnum.PARENT, -1, null, null, null);
                        handleMsg.append(handleMsg.length() > 0 ? "\n" : "").append("触发子任务：").append(childJobId.trim());
                    }
                }
            }
        }

        log.setHandleTime(new Date());
        log.setHandleCode(callbackParam.getHandleCode());
        log.setHandleMsg(handleMsg.length() > HANDLE_MSG_MAX_LENGTH ? handleMsg.substring(0, HANDLE_MSG_MAX_LENGTH) : handleMsg.toString());
        xxlJobLogDao.updateHandleInfo(log);
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> registry(RegistryParam registryParam) {
        Date now = new Date();
        if (xxlJobRegistryDao.registryUpdate(registryParam.getRegistryGroup(), registryParam.getRegistryKey(), registryParam.getRegistryValue(), now) < 1) {
            xxlJobRegistryDao.registrySave(registryParam.getRegistryGroup(), registryParam.getRegistryKey(), registryParam.getRegistryValue(), now);
        }
        return ReturnT.SUCCESS;
    }

    @Override
    public ReturnT<String> registryRemove(RegistryParam registryParam) {
        xxlJobRegistryDao.registryDelete(registryParam.getRegistryGroup(), registryParam.getRegistryKey(), registryParam.getRegistryValue());
        return ReturnT.SUCCESS;
    }
}
