/*
 * Stand-in (stubs/xxl-job-admin): the job admin's trigger types. 001_com calls MANUAL (executeTask);
 * the stand-in's own scheduler and callback use CRON, RETRY, PARENT and API.
 */
package com.xxl.job.admin.core.trigger;

public enum TriggerTypeEnum {

    MANUAL("手动触发"),
    CRON("Cron触发"),
    RETRY("失败重试触发"),
    PARENT("父任务触发"),
    API("API触发");

    private final String title;

    TriggerTypeEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
