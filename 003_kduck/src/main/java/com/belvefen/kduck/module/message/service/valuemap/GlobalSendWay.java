/*
 * Wraps one row of the global send-way table as a key-value map. Each getter and setter reads or
 * writes one fixed key through ValueMap, so values set elsewhere under the same keys are seen
 * here. The service lists these rows by state and order number, and updates them one at a time
 * from the global settings model.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 全局发送方式表实体
 */
public class GlobalSendWay extends ValueMap {

    /**
     * These are map attribute names, not columns; the service's queries use the columns STATE and
     * ORDER_NUM.
     */
    private static final String SEND_WAY_ID = "sendWayId";
    private static final String SEND_WAY_NAME = "sendWayName";
    /**
     * inner:msg、outer:sms、outer:email
     */
    private static final String SEND_WAY_CODE = "sendWayCode";
    /**
     * URL-style key=value pairs joined by &amp;, e.g. smsSendWay=outer:sms:stub.
     */
    private static final String SEND_CONFIG = "sendConfig";
    private static final String STATE = "state";
    private static final String ORDER_NUM = "orderNum";

    /**
     * The service's enabled listing filters on the literal 1, which matches STATE_YES.
     */
    public static final Integer STATE_YES = 1;

    public static final Integer STATE_NO = 0;

    /**
     * Empty row, to be filled through the setters.
     */
    public GlobalSendWay() {
    }

    /**
     * Wraps an existing row map, so query results can be turned into this type.
     */
    public GlobalSendWay(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置发送方式ID
     */
    public void setSendWayId(String sendWayId) {
        super.setValue(SEND_WAY_ID, sendWayId);
    }

    /**
     * 获取发送方式ID
     */
    public String getSendWayId() {
        return super.getValueAsString(SEND_WAY_ID);
    }

    /**
     * 设置发送方式名称
     */
    public void setSendWayName(String sendWayName) {
        super.setValue(SEND_WAY_NAME, sendWayName);
    }

    /**
     * 获取发送方式名称
     */
    public String getSendWayName() {
        return super.getValueAsString(SEND_WAY_NAME);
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
     * 设置发送配置（key=value&amp;key2=value2）
     */
    public void setSendConfig(String sendConfig) {
        super.setValue(SEND_CONFIG, sendConfig);
    }

    /**
     * 获取发送配置（key=value&amp;key2=value2）
     */
    public String getSendConfig() {
        return super.getValueAsString(SEND_CONFIG);
    }

    /**
     * 设置状态（1启用、0关闭）
     */
    public void setState(Integer state) {
        super.setValue(STATE, state);
    }

    /**
     * 获取状态（1启用、0关闭）
     */
    public Integer getState() {
        // Read back through getValueAsInteger, so the stored value comes back as an Integer.
        return super.getValueAsInteger(STATE);
    }

    /**
     * 设置排序号
     */
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    /**
     * 获取排序号
     */
    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }
}
