/*
 * Typed view over a ValueMap for one message-object definition: title, group, code, template and
 * name, flags for the global blacklist, the global repeat policy and urgency, a state, a creation
 * date, and a callback type and target. The Integer flags take 0 or 1 and the callback type 1 to
 * 3, named by the public constants. The state is an enum kept as text: setState writes the
 * constant's name and getState reads it back with valueOf, so the two must stay in step.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 消息对象表实体
 */
public class MessageObject extends ValueMap {

    /**
     * Plain int constants; the Integer flag fields documented below as 0 or 1 use these values,
     * but the setters accept any Integer and check nothing.
     */
    public static final int IS_GLOBAL_CONFIG_YES = 1;
    public static final int IS_GLOBAL_CONFIG_NO = 0;
    public static final int IS_URGENCY_YES = 1;
    public static final int IS_URGENCY_NO = 0;
    /**
     * ACTION_TYPE_NONE, ACTION_TYPE_TODO and ACTION_TYPE_BUSINESS are 1, 2 and 3, the same numbers
     * MsgAction holds in ACTION_TYPE_1 to ACTION_TYPE_3.
     */
    public static final int ACTION_TYPE_NONE = 1;
    public static final int ACTION_TYPE_TODO = 2;
    public static final int ACTION_TYPE_BUSINESS = 3;

    private static final String MSG_OBJECT_ID = "msgObjectId";
    private static final String MSG_TITLE = "msgTitle";
    private static final String GROUP_NAME = "groupName";
    private static final String MSG_OBJECT_CODE = "msgObjectCode";
    private static final String MSG_TEMPLATE = "msgTemplate";
    private static final String IS_GLOBAL_BACK_LIST = "isGlobalBackList";
    private static final String IS_GLOBAL_REPEAT_POLICY = "isGlobalRepeatPolicy";
    private static final String URGENCY = "urgency";
    private static final String STATE = "state";
    private static final String CREATE_DATE = "createDate";
    private static final String MESSAGE_NAME = "messageName";

    /**
     * These two keys are public and written in snake_case, unlike the private camelCase keys
     * above, so a map passed in must use action_type and action_target exactly.
     */
    public static final String ACTION__TYPE = "action_type";
    public static final String ACTION__TARGET = "action_target";

    /**
     * 设置消息标题
     */
    public void setMsgTitle(String msgTitle) {
        super.setValue(MSG_TITLE, msgTitle);
    }

    /**
     * 获取消息标题
     */
    public String getMsgTitle() {
        return super.getValueAsString(MSG_TITLE);
    }


    /**
     * 消息对象状态
     */
    public enum MessageObjectState {
        /** 未生效 */
        DISABLED,
        /** 生效 */
        ACTIVE,
        /** 已暂停 */
        PAUSED
    }

    public MessageObject() {
    }

    /**
     * The map is handed to ValueMap as is; a state entry in it must be one of the enum constant
     * names, or getState throws when read.
     */
    public MessageObject(Map<String, Object> map) {
        super(map);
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
     * 设置消息分组名称
     */
    public void setGroupName(String groupName) {
        super.setValue(GROUP_NAME, groupName);
    }

    /**
     * 获取消息分组名称
     */
    public String getGroupName() {
        return super.getValueAsString(GROUP_NAME);
    }


    /**
     * 设置消息编码
     */
    public void setMsgObjectCode(String msgObjectCode) {
        super.setValue(MSG_OBJECT_CODE, msgObjectCode);
    }

    /**
     * 获取消息编码
     */
    public String getMsgObjectCode() {
        return super.getValueAsString(MSG_OBJECT_CODE);
    }


    /**
     * 设置消息模板（支持指定参数）
     */
    public void setMsgTemplate(String msgTemplate) {
        super.setValue(MSG_TEMPLATE, msgTemplate);
    }

    /**
     * 获取消息模板（支持指定参数）
     */
    public String getMsgTemplate() {
        return super.getValueAsString(MSG_TEMPLATE);
    }


    /**
     * 设置是否参数全局黑名单列表（0否、1是）
     */
    public void setIsGlobalBackList(Integer isGlobalBackList) {
        // Stores the Integer as given; no check keeps it to 0 or 1.
        super.setValue(IS_GLOBAL_BACK_LIST, isGlobalBackList);
    }

    /**
     * 获取是否参数全局黑名单列表（0否、1是）
     */
    public Integer getIsGlobalBackList() {
        return super.getValueAsInteger(IS_GLOBAL_BACK_LIST);
    }


    /**
     * 设置是否参数全局重复提示策略（0否、1是）
     */
    public void setIsGlobalRepeatPolicy(Integer isGlobalRepeatPolicy) {
        super.setValue(IS_GLOBAL_REPEAT_POLICY, isGlobalRepeatPolicy);
    }

    /**
     * 获取是否参数全局重复提示策略（0否、1是）
     */
    public Integer getIsGlobalRepeatPolicy() {
        return super.getValueAsInteger(IS_GLOBAL_REPEAT_POLICY);
    }


    /**
     * 设置是否紧急程序（0否、1是）
     */
    public void setUrgency(Integer urgency) {
        super.setValue(URGENCY, urgency);
    }

    /**
     * 获取是否紧急程序（0否、1是）
     */
    public Integer getUrgency() {
        return super.getValueAsInteger(URGENCY);
    }


    /**
     * 设置状态
     */
    public void setState(MessageObjectState state) {
        // Stores state.toString(), which for this enum is the constant name such as ACTIVE, so
        // getState can read it back with valueOf; passing null throws NullPointerException here.
        super.setValue(STATE, state.toString());
    }

    /**
     * 获取状态
     */
    public MessageObjectState getState() {
        // valueOf matches names exactly and is case-sensitive, so any other stored text throws
        // IllegalArgumentException. Renaming an enum constant stops older stored values from being
        // read. A state never set gives null.
        String state = super.getValueAsString(STATE);
        return state == null ? null : MessageObjectState.valueOf(state);
    }


    /**
     * 设置创建时间
     */
    public void setCreateDate(Date createDate) {
        // createDate is stored as a Date and read back through getValueAsDate.
        super.setValue(CREATE_DATE, createDate);
    }

    /**
     * 获取创建时间
     */
    public Date getCreateDate() {
        return super.getValueAsDate(CREATE_DATE);
    }


    /**
     * 设置消息名称
     */
    public void setMessageName(String messageName) {
        super.setValue(MESSAGE_NAME, messageName);
    }

    /**
     * 获取消息名称
     */
    public String getMessageName() {
        return super.getValueAsString(MESSAGE_NAME);
    }

    /**
     * 设置回调类型
     */
    public void setAction_type(Integer action_type) {
        // The setter and getter names keep the key's underscore, so callers use setAction_type and
        // getAction_type.
        super.setValue(ACTION__TYPE, action_type);
    }

    /**
     * 获取回调类型
     */
    public Integer getAction_type() {
        return super.getValueAsInteger(ACTION__TYPE);
    }

    /**
     * 设置回调地址
     */
    public void setAction_target(String action_target) {
        // The target is stored as a plain string; this class does not check its form.
        super.setValue(ACTION__TARGET, action_target);
    }

    /**
     * 获取回调地址
     */
    public String getAction_target() {
        return super.getValueAsString(ACTION__TARGET);
    }
}
