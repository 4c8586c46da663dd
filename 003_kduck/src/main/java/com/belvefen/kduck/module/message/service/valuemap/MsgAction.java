/*
 * Typed view over a ValueMap for one callback configuration of a message object: a send way, a
 * callback type, a button name, a target URL and how that URL is opened. Integer fields go through
 * getValueAsInteger and the rest through getValueAsString, each under one fixed key. The public
 * constants name the values that sendWay, actionType and gotoWay take.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 消息回调地址配置表实体
 */
public class MsgAction extends ValueMap {

    private static final String ACTION_ID = "actionId";
    private static final String SEND_WAY = "sendWay";
    /**
     * The key is actionType in camelCase, unlike MessageObject's action_type, so the two are never
     * read from the same map entry.
     */
    private static final String ACTION_TYPE = "actionType";
    private static final String BUTTON_NAME = "buttonName";
    private static final String GOTO_URL = "gotoUrl";
    private static final String GOTO_WAY = "gotoWay";
    private static final String MSG_OBJECT_ID = "msgObjectId";

    /**
     * "inner" and "outer" are the two sendWay strings; setSendWay takes any String, so a
     * misspelled value is stored without error.
     */
    public static final String ACTION_SEND_WAY_INNER = "inner";
    public static final String ACTION_SEND_WAY_OUTER = "outer";

    /**
     * ACTION_TYPE_1 to ACTION_TYPE_3 hold the 1, 2 and 3 listed for actionType, the same numbers
     * as MessageObject's ACTION_TYPE_NONE, ACTION_TYPE_TODO and ACTION_TYPE_BUSINESS.
     */
    public static final int ACTION_TYPE_1 = 1;
    public static final int ACTION_TYPE_2 = 2;
    public static final int ACTION_TYPE_3 = 3;

    /**
     * GOTO_WAY_1 and GOTO_WAY_2 hold the two gotoWay values; setGotoWay accepts any Integer
     * without checking against them.
     */
    public static final int GOTO_WAY_1 = 1;
    public static final int GOTO_WAY_2 = 2;

    public MsgAction() {
    }

    public MsgAction(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置消息行为ID
     */
    public void setActionId(String actionId) {
        super.setValue(ACTION_ID, actionId);
    }

    /**
     * 获取消息行为ID
     */
    public String getActionId() {
        return super.getValueAsString(ACTION_ID);
    }


    /**
     * 设置发送方式
     */
    public void setSendWay(String sendWay) {
        super.setValue(SEND_WAY, sendWay);
    }

    /**
     * 获取发送方式
     */
    public String getSendWay() {
        return super.getValueAsString(SEND_WAY);
    }


    /**
     * 设置回调类型(1无、2待办、3业务回调)
     */
    public void setActionType(Integer actionType) {
        super.setValue(ACTION_TYPE, actionType);
    }

    /**
     * 获取回调类型(1无、2待办、3业务回调)
     */
    public Integer getActionType() {
        return super.getValueAsInteger(ACTION_TYPE);
    }


    /**
     * 设置按钮名称
     */
    public void setButtonName(String buttonName) {
        super.setValue(BUTTON_NAME, buttonName);
    }

    /**
     * 获取按钮名称
     */
    public String getButtonName() {
        return super.getValueAsString(BUTTON_NAME);
    }


    /**
     * 设置跳转地址
     */
    public void setGotoUrl(String gotoUrl) {
        // The URL is stored as a plain string; its form is not checked here.
        super.setValue(GOTO_URL, gotoUrl);
    }

    /**
     * 获取跳转地址
     */
    public String getGotoUrl() {
        return super.getValueAsString(GOTO_URL);
    }


    /**
     * 设置跳转方式(1页面、2接口)
     */
    public void setGotoWay(Integer gotoWay) {
        super.setValue(GOTO_WAY, gotoWay);
    }

    /**
     * 获取跳转方式(1页面、2接口)
     */
    public Integer getGotoWay() {
        return super.getValueAsInteger(GOTO_WAY);
    }


    /**
     * 设置消息对象ID
     */
    public void setMsgObjectId(String msgObjectId) {
        // Same msgObjectId key string as MessageObject, tying this callback to its message.
        super.setValue(MSG_OBJECT_ID, msgObjectId);
    }

    /**
     * 获取消息对象ID
     */
    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
    }


}
