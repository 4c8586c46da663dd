/*
 * Collects each method carrying @PlanJob while Spring initializes beans, registers it as an
 * XXL-JOB method handler and keeps its settings in planJobInfos. Once all singletons exist,
 * afterSingletonsInstantiated stores every collected job whose code is not yet in the job table.
 * It then reads the table again and turns each new job's child job codes into a comma-separated
 * list of ids. Child links are resolved only after all inserts, so a job can name a child declared
 * in any bean.
 */
package com.belvefen.kduck.module.schedule.job;

import com.belvefen.kduck.module.schedule.job.annotation.PlanJob;
import com.belvefen.kduck.module.schedule.service.JobInfo;
import com.belvefen.kduck.module.schedule.service.JobInfoService;
import com.belvefen.kduck.module.schedule.service.PlanJobInfo;
import com.belvefen.kduck.utils.SpringBeanUtils;
import com.xxl.job.admin.core.cron.CronExpression;
import com.xxl.job.core.executor.XxlJobExecutor;
import com.xxl.job.core.glue.GlueTypeEnum;
import com.xxl.job.core.handler.impl.MethodJobHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class PlanJobInitializingProcessor implements SmartInitializingSingleton, BeanPostProcessor{

    /**
     * Filled by postProcessAfterInitialization with one entry per annotated method. It is read
     * once by afterSingletonsInstantiated, which Spring calls only after every singleton has been
     * post-processed.
     */
    List<PlanJobInfo> planJobInfos = new ArrayList<>();

    private static Logger logger = LoggerFactory.getLogger(PlanJobInitializingProcessor.class);


    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {

        // getDeclaredMethods covers methods declared on the bean's runtime class, private ones
        // included, but not inherited ones.
        Method[] declaredMethods = bean.getClass().getDeclaredMethods();

        for (Method method : declaredMethods) {
            PlanJob annotation = method.getAnnotation(PlanJob.class);
            if(annotation != null){
                PlanJobInfo planJobInfo = buildPlanJobInfo(annotation);

                // The annotation value serves as the job code, the executor handler name and the
                // registered handler key, which is how a scheduled run finds this method; no init
                // or destroy method is passed.
                planJobInfos.add(planJobInfo);
                // 注册处理器
                XxlJobExecutor.registJobHandler(annotation.value(), new MethodJobHandler(bean, method, null, null));


                logger.info("注册调度 " + annotation.value());
            }
        }

        return bean;
    }


    private PlanJobInfo buildPlanJobInfo(PlanJob annotation){
        PlanJobInfo planJobInfo = new PlanJobInfo();

        // A blank name or desc falls back to the job code; for example, @PlanJob("syncUser") gives
        // "syncUser" as name, desc and code.
        planJobInfo.setJobName(StringUtils.hasText(annotation.name())
                ? annotation.name() : annotation.value());
        planJobInfo.setJobCode(annotation.value());
        planJobInfo.setJobDesc(StringUtils.hasText(annotation.desc()) ?
                annotation.desc() : annotation.value());
        planJobInfo.setGlueType(GlueTypeEnum.BEAN.getDesc());

        planJobInfo.setExecutorHandler(annotation.value());
        // An invalid cron is only logged, and the expression is still stored unchanged below.
        if(!CronExpression.isValidExpression(annotation.cron())){
            logger.error("Cron格式非法 " + annotation.cron());
        }
        planJobInfo.setJobCron(annotation.cron());
        planJobInfo.setExecutorBlockStrategy(annotation.executorBlockStrategy().toString());
        planJobInfo.setExecutorTimeout(annotation.executorTimeout());
        planJobInfo.setExecutorFailRetryCount(annotation.executorFailRetryCount());
        // The alarm flag is 1 when alarmEmail has text and 0 otherwise.
        planJobInfo.setFailAlarm(StringUtils.hasText(annotation.alarmEmail()) ? 1 : 0);
        planJobInfo.setAlarmEmail(annotation.alarmEmail());
        planJobInfo.setChildJobCodes(annotation.childJobs());
        // JobInfo's DATA_SOURCE comment lists 2 as created by dynamic call.
        planJobInfo.setDataSource(2);
        return planJobInfo;
    }

    @Override
    public void afterSingletonsInstantiated() {
        JobInfoService jobInfoService = SpringBeanUtils.getBean(JobInfoService.class);
        Map<String, Object> params = new HashMap<>();
        // Called with no filters and no page; the job codes it returns decide which planned jobs
        // are new.
        List<JobInfo> jobInfos = jobInfoService.listJobInfo(params, null);

        Set<String> existJobInfo = jobInfos.stream().map(JobInfo::getJobCode).collect(Collectors.toSet());
        Map<String, String> jobIdMap = new HashMap<>();
        List<PlanJobInfo> newPlanJobInfo = new ArrayList<>();

        for (PlanJobInfo planJobInfo : planJobInfos) {
            // A job whose code already exists is skipped entirely, so changed annotation settings
            // are not written back and its child links are not recomputed.
            if(!existJobInfo.contains(planJobInfo.getJobCode())){
                String jobId = jobInfoService.addPlanJob(planJobInfo);
                // A null id is logged as a duplicate code, and that job is kept out of the
                // child-linking pass.
                if(jobId != null){
                    newPlanJobInfo.add(planJobInfo);
                }else{
                    logger.error("任务编码重复：" + planJobInfo.getJobCode());
                }
            }
        }

        // Listed again after the inserts so that jobIdMap holds the ids of the jobs just added as
        // well as the older ones.
        List<JobInfo> newJobInfos = jobInfoService.listJobInfo(params, null);
        for (JobInfo jobInfo : newJobInfos) {
            jobIdMap.put(jobInfo.getJobCode(), jobInfo.getId());
        }

        for (PlanJobInfo planJobInfo : newPlanJobInfo) {
            String childJobIds = getChildJobIds(planJobInfo, jobIdMap);
            // Only jobs that resolve at least one child get an update, and the update carries just
            // the id and the childJobid field.
            if(StringUtils.hasText(childJobIds)){
                JobInfo jobInfo = new JobInfo();
                jobInfo.setId(jobIdMap.get(planJobInfo.getJobCode()));
                jobInfo.setChildJobid(childJobIds);
                jobInfoService.updateJobInfo(jobInfo);
            }
        }

    }

    /**
     * Maps each non-blank child code to its id through jobIdMap and joins the ids with commas, or
     * returns null when none resolve. For example, childJobs {"b", "", "c"} with only b→"7" known
     * skips "", warns about c and returns "7", while the annotation default {""} returns null.
     */
    private String getChildJobIds(PlanJobInfo planJobInfo, Map<String, String> jobIdMap){
        String[] childJobCodes = planJobInfo.getChildJobCodes();
        if(childJobCodes != null && childJobCodes.length > 0){
            List<String> list = new ArrayList<>();

            for (String code : childJobCodes) {
                if(StringUtils.hasText(code)){
                    String jobId = jobIdMap.get(code);
                    if(jobId == null){
                        logger.warn("没有找到对应编码的子任务：" + code);
                    }else {
                        list.add(jobId);
                    }
                }
            }
            if(!list.isEmpty()){
                String jobIds = list.stream().map(p -> p.toString()).collect(Collectors.joining(","));
                return jobIds;
            }
        }
        return null;
    }

}
