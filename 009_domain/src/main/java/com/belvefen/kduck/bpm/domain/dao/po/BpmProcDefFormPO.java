/*
 * Holds one process definition form as a key-value map. Each constant names a map key, and each
 * typed setter/getter pair writes or reads that key through ValueMap. A form carries an id, name
 * and key, a type, PC and mobile URLs, a button option string, a linked task id and the config
 * code that ties it to a process definition config.
 */
package com.belvefen.kduck.bpm.domain.dao.po;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class BpmProcDefFormPO extends ValueMap {

    /**
     * 流程定义表单ID
     */
    public static final String FORM_ID = "formId";
    /**
     * 流程定义表单名称
     */
    public static final String FORM_NAME = "formName";
    /**
     * 表单key
     */
    public static final String FORM_KEY = "formKey";
    /**
     * 表单类型
     */
    public static final String FORM_TYPE = "formType";
    /**
     * 全流程表单
     */
    public static final String GLOBAL_FORM = "globalForm";
    /**
     * 关联任务id
     */
    public static final String LINK_TASK_ID = "linkTaskId";
    /**
     * PC表单url
     */
    public static final String PC_FORM_URL = "pcFormUrl";
    /**
     * mobile url
     */
    public static final String MOBILE_FORM_URL = "mobileFormUrl";
    /**
     * 按钮选项
     */
    public static final String BTN_OPTION = "btnOption";
    /**
     * 流程定义配置编码
     */
    public static final String PROC_DEF_CONFIG_CODE = "procDefConfigCode";

    public BpmProcDefFormPO() {
    }

    /**
     * Wraps an existing map, so values stored under the key constants become readable through the
     * getters without any setter.
     */
    public BpmProcDefFormPO(Map<String, Object> params) {
        super(params);
    }

    public void setFormId(String formId) {
        super.setValue(FORM_ID, formId);
    }

    public String getFormId() {
        return super.getValueAsString(FORM_ID);
    }

    public void setFormName(String formName) {
        super.setValue(FORM_NAME, formName);
    }

    public String getFormName() {
        return super.getValueAsString(FORM_NAME);
    }

    public void setFormKey(String formKey) {
        super.setValue(FORM_KEY, formKey);
    }

    public String getFormKey() {
        return super.getValueAsString(FORM_KEY);
    }

    public void setFormType(String formType) {
        super.setValue(FORM_TYPE, formType);
    }

    public String getFormType() {
        return super.getValueAsString(FORM_TYPE);
    }

    /**
     * globalForm is an Integer flag, not a Boolean, and is stored and read as a number through the
     * Integer accessor.
     */
    public void setGlobalForm(Integer globalForm) {
        super.setValue(GLOBAL_FORM, globalForm);
    }

    public Integer getGlobalForm() {
        return super.getValueAsInteger(GLOBAL_FORM);
    }

    /**
     * The linked task id is a free string; the PO does not check it against any task.
     */
    public void setLinkTaskId(String linkTaskId) {
        super.setValue(LINK_TASK_ID, linkTaskId);
    }

    public String getLinkTaskId() {
        return super.getValueAsString(LINK_TASK_ID);
    }

    public void setPcFormUrl(String pcFormUrl) {
        super.setValue(PC_FORM_URL, pcFormUrl);
    }

    public String getPcFormUrl() {
        return super.getValueAsString(PC_FORM_URL);
    }

    public void setMobileFormUrl(String mobileFormUrl) {
        super.setValue(MOBILE_FORM_URL, mobileFormUrl);
    }

    public String getMobileFormUrl() {
        return super.getValueAsString(MOBILE_FORM_URL);
    }

    public void setBtnOption(String btnOption) {
        super.setValue(BTN_OPTION, btnOption);
    }

    public String getBtnOption() {
        return super.getValueAsString(BTN_OPTION);
    }

    /**
     * This is the same key string the config and event POs use, so forms, events and configs can
     * all be matched on procDefConfigCode.
     */
    public void setProcDefConfigCode(String procDefConfigCode) {
        super.setValue(PROC_DEF_CONFIG_CODE, procDefConfigCode);
    }

    public String getProcDefConfigCode() {
        return super.getValueAsString(PROC_DEF_CONFIG_CODE);
    }

}
