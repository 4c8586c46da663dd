/*
 * Immutable holder for one built statement: SQL with #{name} placeholders, the parameter map those
 * placeholders read from, and the attribute names that match result columns by position.
 */
package com.belvefen.kduck.dao.query;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 构建完成的查询：带#{参数名}占位符的SQL、参数Map的副本、按查询列顺序排列的结果属性名。
 */
public class QuerySupport {

    private final String sql;
    private final Map<String, Object> paramMap;
    private final List<String> resultAttrNames;

    public QuerySupport(String sql, Map<String, Object> paramMap, List<String> resultAttrNames) {
        this.sql = sql;
        this.paramMap = paramMap;
        // A null list becomes empty, so DefaultService names every result column from metadata
        // instead of by position.
        this.resultAttrNames = resultAttrNames == null ? Collections.emptyList() : resultAttrNames;
    }

    public String getSql() {
        return sql;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    /**
     * @return 结果列对应的属性名；未绑定字段的列（如SELECT *）为空
     */
    public List<String> getResultAttrNames() {
        return resultAttrNames;
    }

    @Override
    public String toString() {
        return sql;
    }
}
