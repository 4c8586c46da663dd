/*
 * Immutable definition of one column: its attribute name, its column name, its java.sql.Types code
 * and whether it is the primary key.
 */
package com.belvefen.kduck.dao.definition;

/**
 * 实体字段定义：数据库列名与属性名（列名的小驼峰形式）。
 */
public class BeanFieldDef {

    /**
     * Derived from the column name by JdbcBeanDefDepository; getFieldDef matches on this.
     */
    private final String attrName;
    private final String fieldName;
    private final int jdbcType;
    /**
     * When JdbcBeanDefDepository builds it, true only for the column of a single-column primary
     * key.
     */
    private final boolean pk;

    public BeanFieldDef(String attrName, String fieldName, int jdbcType, boolean pk) {
        this.attrName = attrName;
        this.fieldName = fieldName;
        this.jdbcType = jdbcType;
        this.pk = pk;
    }

    public String getAttrName() {
        return attrName;
    }

    /**
     * @return 数据库报告的列名
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * @return java.sql.Types中的类型
     */
    public int getJdbcType() {
        return jdbcType;
    }

    public boolean isPk() {
        return pk;
    }
}
