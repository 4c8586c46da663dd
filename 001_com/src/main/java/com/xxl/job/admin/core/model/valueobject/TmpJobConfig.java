/*
 * Value object for a temporary job's execution times; TmpExpression.getNextTime parses the strings
 * and treats a null array as having no next time.
 */
package com.xxl.job.admin.core.model.valueobject;

/**
 * 临时任务配置，以 JSON 存于 xxl_job_info.tmp_job_config，例如
 * {"executeTimes":["2024-01-01 08:00:00","2024-01-02 08:00:00"]}
 */
public class TmpJobConfig {

    /**
     * 执行时间（yyyy-MM-dd HH:mm:ss）
     */
    private String[] executeTimes;

    public String[] getExecuteTimes() {
        return executeTimes;
    }

    public void setExecuteTimes(String[] executeTimes) {
        this.executeTimes = executeTimes;
    }
}
