/*
 * Holds an Integer trigger code, a handle time and two message strings. All four pass through the
 * constructor or setters unchecked, and the no-argument constructor leaves them null until each
 * setter runs. A null stored here is caught only when the matching getter is read.
 */
package com.belvefen.kduck.module.schedule.web.json.pack9;

import java.util.Date;

/**
 * 查询调度执行情况
 */
public class ScheduleExecuteResponse {

    /**
     * All four fields are required, and each getter throws on null. handleTime is required here
     * even though ScheduleListResponse allows it to be null.
     */
    private Integer triggerCode;

    /**
     * The Date is kept and returned by reference, so mutating the returned value alters this
     * object's handleTime.
     */
    private Date handleTime;

    private String triggerMsg;

    private String handleMsg;

    public ScheduleExecuteResponse() {

    }

    /**
     * Parameter order is triggerCode, handleTime, triggerMsg, handleMsg. The two message Strings
     * are adjacent, so swapping them compiles and stores each under the other's name.
     */
    public ScheduleExecuteResponse(Integer triggerCode, Date handleTime, String triggerMsg, String handleMsg) {
        this.triggerCode = triggerCode;
        this.handleTime = handleTime;
        this.triggerMsg = triggerMsg;
        this.handleMsg = handleMsg;
    }

    public void setTriggerCode(Integer triggerCode) {
        this.triggerCode = triggerCode;
    }

    public Integer getTriggerCode() {
        if (this.triggerCode == null) {
            throw new RuntimeException("triggerCode不能为null");
        }
        return this.triggerCode;
    }

    public void setHandleTime(Date handleTime) {
        this.handleTime = handleTime;
    }

    public Date getHandleTime() {
        if (this.handleTime == null) {
            throw new RuntimeException("handleTime不能为null");
        }
        return this.handleTime;
    }

    public void setTriggerMsg(String triggerMsg) {
        this.triggerMsg = triggerMsg;
    }

    public String getTriggerMsg() {
        if (this.triggerMsg == null) {
            throw new RuntimeException("triggerMsg不能为null");
        }
        return this.triggerMsg;
    }

    public void setHandleMsg(String handleMsg) {
        this.handleMsg = handleMsg;
    }

    public String getHandleMsg() {
        if (this.handleMsg == null) {
            throw new RuntimeException("handleMsg不能为null");
        }
        return this.handleMsg;
    }

}
