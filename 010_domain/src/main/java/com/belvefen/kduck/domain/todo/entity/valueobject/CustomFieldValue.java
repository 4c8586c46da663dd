package com.belvefen.kduck.domain.todo.entity.valueobject;

/**
 * 业务字段对象，用于存储业务展示的字段信息，可用于存储业务自定义信息
 * @param fieldValue 属性值
 * @param fieldName 属性名
 * @param fieldColumn 属性所在列
 * @param fieldCategory 业务字段类别，提供业务自定义分组
 */
public class CustomFieldValue {
    /**
     * 业务字段显示名称
     */
    private String fieldName;
    /**
     * 业务字段值
     */
    private String fieldValue;

    /**
     * 业务字段分类
     * 该字段指定了业务自定义字段的分类，不同的分类字段展示方式不同。
     */
    private String fieldCategory;
    /**
     * 业务字段展示列
     */
    private Integer fieldColumn;

    public CustomFieldValue() {
    }

    /**
     * Arguments run name, value, category, then column.
     */
    public CustomFieldValue(String fieldName, String fieldValue, String fieldCategory, Integer fieldColumn) {
        this.fieldName = fieldName;
        this.fieldValue = fieldValue;
        this.fieldColumn = fieldColumn;
        this.fieldCategory = fieldCategory;
    }

    public String getFieldName(){
        return fieldName;
    }

    public void setFieldName(String fieldName){
        this.fieldName = fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    /**
     * The column is an Integer and stays null when the JSON omits it.
     */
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
