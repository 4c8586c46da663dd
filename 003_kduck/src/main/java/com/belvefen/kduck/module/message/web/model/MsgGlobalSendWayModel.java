/*
 * Carries one settings form for the global send ways: lists of send and remind ways, plus one
 * config row. updateGlobalSendWayConfig updates each row it holds by that row's id and skips any
 * part left null, so a caller may send only the sections it changes.
 */
package com.belvefen.kduck.module.message.web.model;

import com.belvefen.kduck.module.message.service.valuemap.GlobalConfig;
import com.belvefen.kduck.module.message.service.valuemap.GlobalRemindWay;
import com.belvefen.kduck.module.message.service.valuemap.GlobalSendWay;

import java.util.List;

/**
 * 全局发送方式、提醒方式及测试模式配置
 */
public class MsgGlobalSendWayModel {

    private List<GlobalSendWay> sendWayList;

    private List<GlobalRemindWay> remindWayList;

    /**
     * Written to the global config table as a single row update.
     */
    private GlobalConfig globalConfig;

    public List<GlobalSendWay> getSendWayList() {
        return sendWayList;
    }

    public void setSendWayList(List<GlobalSendWay> sendWayList) {
        this.sendWayList = sendWayList;
    }

    public List<GlobalRemindWay> getRemindWayList() {
        return remindWayList;
    }

    public void setRemindWayList(List<GlobalRemindWay> remindWayList) {
        this.remindWayList = remindWayList;
    }

    public GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    public void setGlobalConfig(GlobalConfig globalConfig) {
        this.globalConfig = globalConfig;
    }
}
