/*
 * Builds an update SET fragment that assigns a field's column to a named placeholder, taking the
 * column from the field definition and the placeholder from the stored parameter name.
 */
package com.belvefen.kduck.dao.sqlbuilder.template.update.impl;

import com.belvefen.kduck.dao.definition.BeanFieldDef;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;

import java.util.Map;

public class ConditionFieldUpdate implements UpdateFragmentTemplate {
    private final String attrName;
    private final String paramName;

    /**
     * 创建一个条件字段更新的模板，参数名称与属性名称相同
     * @param attrName 条件属性名称
     */
    public ConditionFieldUpdate(String attrName) {
        this.attrName = attrName;
        // The single-argument form uses the attribute name as the placeholder name.
        this.paramName = attrName;
    }

    /**
     * 创建一个条件字段更新的模板
     * @param attrName 条件属性名称
     * @param paramName 更新值对应的参数名称
     */
    public ConditionFieldUpdate(String attrName, String paramName) {
        this.attrName = attrName;
        this.paramName = paramName;
    }


    @Override
    public String attrName() {
        return this.attrName;
    }

    @Override
    public String buildFragment(BeanFieldDef fieldDef, Map<String, Object> paramMap) {
        String fieldName = fieldDef.getFieldName();

        // Column comes from fieldDef, not attrName; e.g. paramName "newAge" with field "AGE"
        // yields "AGE = #{newAge}".
        return fieldName + " = #{"+this.paramName+"}";
    }
}
