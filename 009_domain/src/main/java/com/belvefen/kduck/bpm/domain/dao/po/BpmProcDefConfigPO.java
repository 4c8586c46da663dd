/*
 * Holds process definition config data as a key-value map. Each constant names a map key, and each
 * typed setter/getter pair writes or reads that key through ValueMap. The Map constructor lets a
 * query result be wrapped directly and then read through the getters. BpmDefAssemblerImpl turns
 * the PO into a BpmProcDefConfig entity.
 */
package com.belvefen.kduck.bpm.domain.dao.po;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class BpmProcDefConfigPO extends ValueMap {

    /**
     * 流程定义配置编码
     */
    public static final String PROC_DEF_CONFIG_CODE = "procDefConfigCode";
    /**
     * 流程名称
     */
    public static final String PROCESS_NAME = "processName";
    /**
     * 流程定义key
     */
    public static final String PROC_DEF_KEY = "procDefKey";
    /**
     * 处理人类型
     */
    public static final String HANDLER_TYPE = "handlerType";
    /**
     * 申请标题
     */
    public static final String PROCESS_TITLE = "processTitle";
    /**
     * 是否自动完成第一个任务
     */
    public static final String AUTO_COMPLETE_FIRST_TASK = "autoCompleteFirstTask";
    /**
     * 智能完成任务
     */
    public static final String SMART_COMPLETE_TASK = "smartCompleteTask";
    /**
     * 流程定义状态
     */
    public static final String PROCESS_DEF_CONFIG_STATE = "processDefConfigState";

    public BpmProcDefConfigPO() {
    }

    /**
     * Seeds the PO from an existing map, so values stored under the key constants above can be
     * read through the getters without calling any setter.
     */
    public BpmProcDefConfigPO(Map<String, Object> params) {
        super(params);
    }

    public void setProcDefConfigCode(String procDefConfigCode) {
        super.setValue(PROC_DEF_CONFIG_CODE, procDefConfigCode);
    }

    public String getProcDefConfigCode() {
        return super.getValueAsString(PROC_DEF_CONFIG_CODE);
    }

    public void setProcessName(String processName) {
        super.setValue(PROCESS_NAME, processName);
    }

    public String getProcessName() {
        return super.getValueAsString(PROCESS_NAME);
    }

    public void setProcDefKey(String procDefKey) {
        super.setValue(PROC_DEF_KEY, procDefKey);
    }

    public String getProcDefKey() {
        return super.getValueAsString(PROC_DEF_KEY);
    }

    public void setHandlerType(String handlerType) {
        super.setValue(HANDLER_TYPE, handlerType);
    }

    public String getHandlerType() {
        return super.getValueAsString(HANDLER_TYPE);
    }

    public void setProcessTitle(String processTitle) {
        super.setValue(PROCESS_TITLE, processTitle);
    }

    public String getProcessTitle() {
        return super.getValueAsString(PROCESS_TITLE);
    }

    public void setAutoCompleteFirstTask(Boolean autoCompleteFirstTask) {
        super.setValue(AUTO_COMPLETE_FIRST_TASK, autoCompleteFirstTask);
    }

    /**
     * Reads the flag through ValueMap's Boolean accessor. How a stored value of another type is
     * converted is up to that accessor.
     */
    public Boolean getAutoCompleteFirstTask() {
        return super.getValueAsBoolean(AUTO_COMPLETE_FIRST_TASK);
    }

    public void setSmartCompleteTask(Boolean smartCompleteTask) {
        super.setValue(SMART_COMPLETE_TASK, smartCompleteTask);
    }

    public Boolean getSmartCompleteTask() {
        return super.getValueAsBoolean(SMART_COMPLETE_TASK);
    }

    public void setProcessDefConfigState(Integer processDefConfigState) {
        super.setValue(PROCESS_DEF_CONFIG_STATE, processDefConfigState);
    }

    /**
     * The state is read through the Integer accessor, so callers compare numeric codes.
     */
    public Integer getProcessDefConfigState() {
        return super.getValueAsInteger(PROCESS_DEF_CONFIG_STATE);
    }

}
