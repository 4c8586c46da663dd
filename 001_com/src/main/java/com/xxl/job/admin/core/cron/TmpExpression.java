/*
 * Finds the next run time of a temporary job by parsing each of its configured execution-time
 * strings and keeping the earliest one after a given moment.
 */
package com.xxl.job.admin.core.cron;

import com.xxl.job.admin.core.model.valueobject.TmpJobConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 临时任务的执行时间计算
 */
public class TmpExpression {

    /**
     * 配置的执行时间中严格晚于 after 的最早一个；没有则返回 null
     */
    public static Date getNextTime(TmpJobConfig tmpJobConfig, Date after) throws ParseException {
        Date next = null;
        if (tmpJobConfig.getExecuteTimes() == null) {
            return null;
        }
        // Each string must match this pattern, or parse throws a ParseException that propagates to
        // the caller.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (String executeTime : tmpJobConfig.getExecuteTimes()) {
            Date time = format.parse(executeTime);
            // The comparison is strictly after, so a time equal to after is skipped, and the array
            // need not be sorted. For example, times 09:00 and 08:00 with after at 08:00 give
            // 09:00.
            if (time.after(after) && (next == null || time.before(next))) {
                next = time;
            }
        }
        return next;
    }
}
