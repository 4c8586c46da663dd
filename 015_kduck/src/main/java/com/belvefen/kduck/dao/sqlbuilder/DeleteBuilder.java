/*
 * Renders a DELETE for one entity's table from conditions gathered through where(), binding
 * parameter values only when build is called.
 */
package com.belvefen.kduck.dao.sqlbuilder;

import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QuerySupport;

import java.util.Map;

/**
 * 删除语句构造器，没有条件时拒绝构建。
 */
public class DeleteBuilder {

    private final BeanEntityDef entityDef;
    private final Map<String, Object> paramMap;
    private final ConditionBuilder conditionBuilder = new ConditionBuilder();

    public DeleteBuilder(BeanEntityDef entityDef, Map<String, Object> paramMap) {
        this.entityDef = entityDef;
        this.paramMap = paramMap;
    }

    public ConditionBuilder where() {
        return conditionBuilder;
    }

    public ConditionBuilder where(String fieldName, ConditionBuilder.ConditionType conditionType, String paramName) {
        return conditionBuilder.and(fieldName, conditionType, paramName);
    }

    public QuerySupport build() {
        BindContext context = new BindContext(paramMap);
        String condition = conditionBuilder.render(context);
        // Every condition may drop out when its parameter is empty; refusing here keeps an
        // all-empty parameter map from producing an unconditional DELETE.
        if (condition.isEmpty()) {
            throw new IllegalStateException("删除语句没有条件: " + entityDef.getEntityCode());
        }
        // context.bound() carries the caller's entries plus any renamed copies, so every
        // placeholder in the SQL has a value.
        return new QuerySupport("DELETE FROM " + entityDef.getTableName() + " WHERE " + condition, context.bound(), null);
    }
}
