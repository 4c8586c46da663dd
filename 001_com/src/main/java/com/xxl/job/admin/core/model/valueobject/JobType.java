/*
 * Each constant carries the integer stored for it; use getValue rather than ordinal(), which
 * starts at 0.
 */
package com.xxl.job.admin.core.model.valueobject;

/**
 * 任务类型（job_type）：1 计划任务（cron），2 临时任务（tmp_job_config 中的执行时间）
 */
public enum JobType {

    schedule(1),

    tmp(2);

    private final int value;

    JobType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
