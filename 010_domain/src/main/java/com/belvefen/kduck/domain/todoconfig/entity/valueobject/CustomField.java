package com.belvefen.kduck.domain.todoconfig.entity.valueobject;

public class CustomField {

    // 字段编码
    private String fieldCode;
    // 字段名称
    private String fieldName;
    // 字段分类
    private String fieldCategory;

    // 字段长度
    private Integer fieldColumn;

    public CustomField(){

    }

    /**
     * Arguments follow the order code, name, category, length; fieldColumn holds the length as an
     * Integer that may be null.
     */
    public CustomField(String fieldCode, String fieldName, String fieldCategory, Integer fieldColumn) {
        this.fieldCode = fieldCode;
        this.fieldName = fieldName;
        this.fieldColumn = fieldColumn;
        this.fieldCategory = fieldCategory;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Integer getFieldColumn() {
        return fieldColumn;
    }

    public void setFieldColumn(Integer fieldColumn) {
        this.fieldColumn = fieldColumn;
    }

    public String getFieldCategory() {
        return fieldCategory;
    }

    public void setFieldCategory(String fieldCategory) {
        this.fieldCategory = fieldCategory;
    }

}
