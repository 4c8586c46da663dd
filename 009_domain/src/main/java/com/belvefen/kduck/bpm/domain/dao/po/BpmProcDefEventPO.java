/*
 * Holds one process definition event as a key-value map. Each property has a string constant, and
 * a setter/getter pair writes or reads that key in ValueMap. An event is tied to its config
 * through procDefConfigCode, and BpmDefAssemblerImpl copies each property into a BpmProcDefEvent
 * entity.
 */
package com.belvefen.kduck.bpm.domain.dao.po;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class BpmProcDefEventPO extends ValueMap {

    /**
     * 事件id
     */
    public static final String EVENT_ID = "eventId";
    /**
     * 事件名称
     */
    public static final String EVENT_NAME = "eventName";
    /**
     * 是否同步
     */
    public static final String SYNC = "sync";
    /**
     * 事件类型
     */
    public static final String EVENT_TYPE = "eventType";
    /**
     * 脚本内容
     */
    public static final String EVENT_SCRIPTS = "eventScripts";
    /**
     * 监听器
     */
    public static final String EVENT_LISTENER = "eventListener";
    /**
     * 优先级
     */
    public static final String ORDER_NUM = "orderNum";
    /**
     * 事件描述
     */
    public static final String EVENT_DESC = "eventDesc";
    /**
     * 流程定义配置编码
     */
    public static final String PROC_DEF_CONFIG_CODE = "procDefConfigCode";

    public BpmProcDefEventPO() {
    }

    /**
     * Wraps an existing map, so a query result keyed by the constants above can be read through
     * the getters directly.
     */
    public BpmProcDefEventPO(Map<String, Object> params) {
        super(params);
    }

    public void setEventId(String eventId) {
        super.setValue(EVENT_ID, eventId);
    }

    public String getEventId() {
        return super.getValueAsString(EVENT_ID);
    }

    public void setEventName(String eventName) {
        super.setValue(EVENT_NAME, eventName);
    }

    public String getEventName() {
        return super.getValueAsString(EVENT_NAME);
    }

    /**
     * Sync is kept as an Integer, not a Boolean like the flags on the config PO. It is read back
     * through the Integer accessor, so callers compare numbers rather than true/false.
     */
    public void setSync(Integer sync) {
        super.setValue(SYNC, sync);
    }

    public Integer getSync() {
        return super.getValueAsInteger(SYNC);
    }

    public void setEventType(String eventType) {
        super.setValue(EVENT_TYPE, eventType);
    }

    public String getEventType() {
        return super.getValueAsString(EVENT_TYPE);
    }

    /**
     * Scripts and the listener are plain strings, and this PO stores them without parsing or
     * checking.
     */
    public void setEventScripts(String eventScripts) {
        super.setValue(EVENT_SCRIPTS, eventScripts);
    }

    public String getEventScripts() {
        return super.getValueAsString(EVENT_SCRIPTS);
    }

    public void setEventListener(String eventListener) {
        super.setValue(EVENT_LISTENER, eventListener);
    }

    public String getEventListener() {
        return super.getValueAsString(EVENT_LISTENER);
    }

    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    public void setEventDesc(String eventDesc) {
        super.setValue(EVENT_DESC, eventDesc);
    }

    public String getEventDesc() {
        return super.getValueAsString(EVENT_DESC);
    }

    /**
     * This uses the same key string as the config code in BpmProcDefConfigPO. A code read from a
     * config can be set here to attach the event to that config.
     */
    public void setProcDefConfigCode(String procDefConfigCode) {
        super.setValue(PROC_DEF_CONFIG_CODE, procDefConfigCode);
    }

    public String getProcDefConfigCode() {
        return super.getValueAsString(PROC_DEF_CONFIG_CODE);
    }

}
