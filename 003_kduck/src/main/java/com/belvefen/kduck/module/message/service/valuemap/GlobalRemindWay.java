/*
 * Typed view over a ValueMap for one global reminder-way row: an ID, a display name, a code, an
 * on/off state and a sort number. Each accessor reads or writes one fixed key; state and orderNum
 * go through the Integer getter and the rest through the String getter.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 全局一级提醒方式表实体
 */
public class GlobalRemindWay extends ValueMap {

    private static final String REMIND_WAY_ID = "remindWayId";
    private static final String REMIND_WAY_NAME = "remindWayName";
    private static final String REMIND_WAY_CODE = "remindWayCode";
    private static final String STATE = "state";
    private static final String ORDER_NUM = "orderNum";

    /**
     * STATE_YES (1) and STATE_NO (0) are the values for the state key; both are Integer objects,
     * so compare them with equals rather than ==.
     */
    public static final Integer STATE_YES = 1;

    public static final Integer STATE_NO = 0;

    public GlobalRemindWay() {
    }

    public GlobalRemindWay(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置提醒方式ID
     */
    public void setRemindWayId(String remindWayId) {
        super.setValue(REMIND_WAY_ID, remindWayId);
    }

    /**
     * 获取提醒方式ID
     */
    public String getRemindWayId() {
        return super.getValueAsString(REMIND_WAY_ID);
    }


    /**
     * 设置提醒方式名称
     */
    public void setRemindWayName(String remindWayName) {
        super.setValue(REMIND_WAY_NAME, remindWayName);
    }

    /**
     * 获取提醒方式名称
     */
    public String getRemindWayName() {
        return super.getValueAsString(REMIND_WAY_NAME);
    }


    /**
     * 设置提醒方式编码
     */
    public void setRemindWayCode(String remindWayCode) {
        super.setValue(REMIND_WAY_CODE, remindWayCode);
    }

    /**
     * 获取提醒方式编码
     */
    public String getRemindWayCode() {
        return super.getValueAsString(REMIND_WAY_CODE);
    }


    /**
     * 设置状态（1启用、0关闭）
     */
    public void setState(Integer state) {
        // Accepts any Integer, including values other than 1 and 0; nothing here checks the range.
        super.setValue(STATE, state);
    }

    /**
     * 获取状态（1启用、0关闭）
     */
    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }


    /**
     * 设置排序号
     */
    public void setOrderNum(Integer orderNum) {
        // Sort number, stored under the same orderNum key string the other tables here use.
        super.setValue(ORDER_NUM, orderNum);
    }

    /**
     * 获取排序号
     */
    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }


}
