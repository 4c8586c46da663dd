/*
 * Wraps one time value kept as a String, not a Date, so its format is whatever the caller
 * supplied. getStartTime throws RuntimeException while the value is null, as it is after the
 * no-argument constructor.
 */
package com.belvefen.kduck.module.schedule.web.json.pack3;

/**
 * 计算cron下次执行时间
 */
public class NextExecutionTimeResponse {

    private String startTime;

    public NextExecutionTimeResponse() {

    }

    public NextExecutionTimeResponse(String startTime) {
        this.startTime = startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        if (this.startTime == null) {
            throw new RuntimeException("startTime不能为null");
        }
        return this.startTime;
    }

}
