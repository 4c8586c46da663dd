/*
 * Wraps a field row as a ValueMap, with typed getters and setters over string keys, so DAO result
 * rows convert straight into it and it can be handed back to add or update. Flags such as
 * searchable, required and enabled are kept as Integer values rather than booleans. moduleCode is
 * not written by the field service itself; it arrives from the module join in BizFieldQuery.
 */
package com.belvefen.kduck.module.bizmodule.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class BizField extends ValueMap {

    /**
     * Each getter and setter goes through one of these keys, so a key must match the attribute
     * name the row maps carry, or that value is read and written under a different name.
     */
    private static final String FIELD_ID = "fieldId";
    private static final String LABEL = "label";
    private static final String ATTR_NAME = "attrName";   //属性名称
    private static final String SEARCHABLE = "searchable";    //能否查询
    private static final String FORM_WIDTH = "formWidth"; //所占表单宽度
    private static final String TABLE_WIDTH = "tableWidth";  //所占表格宽度
    private static final String REQUIRED = "required";   //是否必填
    /**
     * Position of the field within its module; BizFieldServiceImpl.updateOrder shifts the other
     * fields and then writes this value.
     */
    private static final String ORDER_NUM = "orderNum";
    private static final String MODULE_ID = "moduleId";
    /**
     * Set to BizFieldService.ENABLED by addField and switched between ENABLED and DISABLED by the
     * service's enabled and disabled methods.
     */
    private static final String ENABLED = "enabled";
    /**
     * Filled from the joined module row in BizFieldQuery results, so it carries the module's code
     * next to the field's own moduleId.
     */
    private static final String MODULE_CODE = "moduleCode";

    public BizField(){
       super();
    }

    /**
     * Wraps an existing row map, as the services do through convert and convertList with the
     * BizField::new constructor reference.
     */
    public BizField(Map<String, Object> valueMap){
        super(valueMap);
    }

    public void setFieldId(String fieldId) {
        super.setValue(FIELD_ID, fieldId);
    }

    public String getFieldId() {
        return super.getValueAsString(FIELD_ID);
    }
    public void setRequired(Integer required) {
        super.setValue(REQUIRED, required);
    }

    public Integer getRequired() {
        return super.getValueAsInteger(REQUIRED);
    }
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }
    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }
    public void setModuleId(String moduleId) {
        super.setValue(MODULE_ID, moduleId);
    }

    public String getModuleId() {
        return super.getValueAsString(MODULE_ID);
    }

    public void setLabel(String label) {
        super.setValue(LABEL, label);
    }

    public String getLabel() {
        return super.getValueAsString(LABEL);
    }

    public void setAttrName(String attrName) {
        super.setValue(ATTR_NAME, attrName);
    }

    public String getAttrName() {
        return super.getValueAsString(ATTR_NAME);
    }

    public void setSearchable(Integer searchable) {
        super.setValue(SEARCHABLE, searchable);
    }

    public Integer getSearchable() {
        return super.getValueAsInteger(SEARCHABLE);
    }

    public void setFormWidth(Integer formWidth) {
        super.setValue(FORM_WIDTH, formWidth);
    }

    public Integer getFormWidth() {
        return super.getValueAsInteger(FORM_WIDTH);
    }

    public void setTableWidth(Integer tableWidth) {
        super.setValue(TABLE_WIDTH, tableWidth);
    }

    public Integer getTableWidth() {
        return super.getValueAsInteger(TABLE_WIDTH);
    }

    public void setEnabled(Integer enabled) {
        super.setValue(ENABLED, enabled);
    }

    public Integer getEnabled() {
        return super.getValueAsInteger(ENABLED);
    }

    public void setModuleCode(String moduleCode) {
        super.setValue(MODULE_CODE, moduleCode);
    }

    public String getModuleCode() {
        return super.getValueAsString(MODULE_CODE);
    }

}
