/*
 * Update template that raises a column by one in SQL; the fragment holds no placeholders, so
 * nothing is bound and the parameter map is not read.
 */
package com.belvefen.kduck.dao.sqlbuilder.template.update.impl;

import com.belvefen.kduck.dao.definition.BeanFieldDef;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;

import java.util.Map;

/**
 * 字段自增1的更新模板，如 "ORDER_NUM = ORDER_NUM + 1"
 */
public class FieldIncrease implements UpdateFragmentTemplate {

    private final String attrName;

    public FieldIncrease(String attrName) {
        this.attrName = attrName;
    }

    @Override
    public String attrName() {
        return this.attrName;
    }

    @Override
    public String buildFragment(BeanFieldDef fieldDef, Map<String, Object> paramMap) {
        String fieldName = fieldDef.getFieldName();
        // Example: column ORDER_NUM gives 'ORDER_NUM = ORDER_NUM + 1'.
        return fieldName + " = " + fieldName + " + 1";
    }
}
