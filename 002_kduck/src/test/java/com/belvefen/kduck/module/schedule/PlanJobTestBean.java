package com.belvefen.kduck.module.schedule;

import com.belvefen.kduck.module.schedule.job.annotation.PlanJob;
import com.xxl.job.core.context.XxlJobHelper;

import org.springframework.stereotype.Component;

/**
 * Planned jobs of the schedule tests; stored at every program start of the
 * 002 tests. State is static: several program contexts in one test JVM register these handlers.
 */
@Component
public class PlanJobTestBean {

    /** the job parameter demoJob saw on its last run */
    public static volatile String demoJobParam;

    @PlanJob(value = "demoJob", cron = "0 0 3 * * ?", childJobs = "demoChild")
    public void demoJob() {
        demoJobParam = XxlJobHelper.getJobParam();
    }

    @PlanJob("demoChild")
    public void demoChild() {
    }

    @PlanJob("failJob")
    public void failJob() {
        throw new IllegalStateException("failJob fails on purpose");
    }

    @PlanJob(value = "badCron", cron = "every day")
    public void badCron() {
    }

    /** sleeps for the job parameter's milliseconds */
    @PlanJob("slowJob")
    public void slowJob() throws InterruptedException {
        Thread.sleep(Long.parseLong(XxlJobHelper.getJobParam()));
    }
}
