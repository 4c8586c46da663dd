/*
 * Stand-in (stubs/xxl-job-admin): the job admin's cron class, as a thin wrapper over the served
 * Quartz 2.3.2 org.quartz.CronExpression (a final class), with the members that 001_com calls.
 */
package com.xxl.job.admin.core.cron;

import java.text.ParseException;
import java.util.Date;

public class CronExpression {

    private final org.quartz.CronExpression expression;

    /**
     * 格式非法时抛出 ParseException（消息说明原因）
     */
    public CronExpression(String cronExpression) throws ParseException {
        this.expression = new org.quartz.CronExpression(cronExpression);
    }

    /**
     * 严格晚于 date 的下一个触发时间；没有则返回 null
     */
    public Date getNextValidTimeAfter(Date date) {
        return expression.getNextValidTimeAfter(date);
    }

    /**
     * null 视为非法
     */
    public static boolean isValidExpression(String cronExpression) {
        return cronExpression != null && org.quartz.CronExpression.isValidExpression(cronExpression);
    }
}
