/*
 * A runtime method annotation that declares a scheduled job; PlanJobInitializingProcessor reads it
 * to register the method as a handler and to build the stored job record.
 */
package com.belvefen.kduck.module.schedule.job.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only value is required. For blank name and desc the processor falls back to the code, for a
 * blank alarmEmail it sets no failure alarm, and for the one-blank-string childJobs default it
 * links no child jobs.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PlanJob {
    /**
     * 任务编码
     * @return
     */
    String value();

    /**
     * 任务名称(默认等于任务编码)
     * @return
     */
    String name() default "";

    /**
     * 任务描述(默认等于任务编码)
     * @return
     */
    String desc() default "";

    /**
     * 定时任务表达式,cron表达式取发表示意
     * “0 0 12 * * ?”每天中午12点触发
     * “0 15 10 ？ * 6L”每月最后一周的星期五的10:15分触发
     * “0 0 10，14，16 * * ?”每天上午10点，下午2点，4点
     * @return
     */
    String cron() default "";

    /**
     * 子任务编码
     * @return
     */
    String[] childJobs() default {""};

    /**
     * 执行器阻塞策略
     * @return
     */
    BlockStrategy executorBlockStrategy() default BlockStrategy.SERIAL_EXECUTION;

    /**
     * 执行超时时间
     * @return
     */
    int executorTimeout() default 0;


    /**
     * 失败重试次数
     * @return
     */
    int executorFailRetryCount() default 0;

    /**
     * 报警邮件（多个以逗号分隔）
     * @return
     */
    String alarmEmail() default "";
}
