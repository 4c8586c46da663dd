/*
 * Typed view over a ValueMap for one send way configured on a message object: it ties a
 * sendWayCode and a message template to a msgObjectId, with an on/off state and a remindWay link.
 * Each accessor reads or writes one fixed key, with only state going through the Integer getter.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 消息发送方式表实体
 */
public class MessageSendWay extends ValueMap {

    private static final String MSG_SEND_WAY_ID = "msgSendWayId";
    private static final String MSG_OBJECT_ID = "msgObjectId";
    /**
     * Same key string as MessageSendRecord's send way code, so a record can carry the code of the
     * way it was sent through.
     */
    private static final String SEND_WAY_CODE = "sendWayCode";
    /**
     * A per-send-way template, stored under the same msgTemplate key string as MessageObject's
     * template but held in a separate object.
     */
    private static final String MSG_TEMPLATE = "msgTemplate";
    private static final String REMIND_WAY = "remindWay";
    private static final String STATE = "state";

    public MessageSendWay() {
    }

    public MessageSendWay(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置消息发送方式ID
     */
    public void setMsgSendWayId(String msgSendWayId) {
        super.setValue(MSG_SEND_WAY_ID, msgSendWayId);
    }

    /**
     * 获取消息发送方式ID
     */
    public String getMsgSendWayId() {
        return super.getValueAsString(MSG_SEND_WAY_ID);
    }


    /**
     * 设置消息对象ID
     */
    public void setMsgObjectId(String msgObjectId) {
        super.setValue(MSG_OBJECT_ID, msgObjectId);
    }

    /**
     * 获取消息对象ID
     */
    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
    }


    /**
     * 设置发送方式编码
     */
    public void setSendWayCode(String sendWayCode) {
        super.setValue(SEND_WAY_CODE, sendWayCode);
    }

    /**
     * 获取发送方式编码
     */
    public String getSendWayCode() {
        return super.getValueAsString(SEND_WAY_CODE);
    }


    /**
     * 设置发送消息模板
     */
    public void setMsgTemplate(String msgTemplate) {
        super.setValue(MSG_TEMPLATE, msgTemplate);
    }

    /**
     * 获取发送消息模板
     */
    public String getMsgTemplate() {
        return super.getValueAsString(MSG_TEMPLATE);
    }


    /**
     * 设置是否开启（1开启、0关闭）
     */
    public void setState(Integer state) {
        // There are no state constants here and no check, so any Integer is stored as given.
        super.setValue(STATE, state);
    }

    /**
     * 获取是否开启（1开启、0关闭）
     */
    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

    /**
     * 设置提醒方式关联
     */
    public void setRemindWay(String remindWay) {
        // Stored as a plain String; this class does not check that it matches a GlobalRemindWay
        // row.
        super.setValue(REMIND_WAY, remindWay);
    }

    /**
     * 获取提醒方式关联
     */
    public String getRemindWay() {
        return super.getValueAsString(REMIND_WAY);
    }
}
