/*
 * Immutable description of one table or view: its code, its table name and a read-only field list,
 * with linear lookups for the primary key and for a field by attribute name.
 */
package com.belvefen.kduck.dao.definition;

import java.util.Collections;
import java.util.List;

/**
 * 实体定义：表（或视图）及其按列顺序排列的字段。
 */
public class BeanEntityDef {

    private final String entityCode;
    private final String tableName;
    private final List<BeanFieldDef> fieldList;

    /**
     * 仅有编码、没有字段的定义，编码即表名
     */
    public BeanEntityDef(String entityCode) {
        // For a bare name with no fields, so both lookups below return null.
        this(entityCode, entityCode, Collections.emptyList());
    }

    public BeanEntityDef(String entityCode, String tableName, List<BeanFieldDef> fieldList) {
        this.entityCode = entityCode;
        this.tableName = tableName;
        // A read-only view: callers cannot change the field list through getFieldList.
        this.fieldList = Collections.unmodifiableList(fieldList);
    }

    public String getEntityCode() {
        return entityCode;
    }

    public String getTableName() {
        return tableName;
    }

    public List<BeanFieldDef> getFieldList() {
        return fieldList;
    }

    /**
     * @return 主键字段，没有主键（如视图）时为null
     */
    public BeanFieldDef getPkFieldDef() {
        // Returns the first pk field in column order. JdbcBeanDefDepository marks pk only for
        // single-column keys, so definitions it builds for tables with composite keys also return
        // null.
        for (BeanFieldDef field : fieldList) {
            if (field.isPk()) {
                return field;
            }
        }
        return null;
    }

    /**
     * @return 属性对应的字段，不存在时为null
     */
    public BeanFieldDef getFieldDef(String attrName) {
        for (BeanFieldDef field : fieldList) {
            // Matches attrName exactly and case-sensitively, not the database column name.
            if (field.getAttrName().equals(attrName)) {
                return field;
            }
        }
        return null;
    }
}
