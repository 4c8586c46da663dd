/*
 * Narrows ConditionBuilder's chaining methods to return this subtype, so select-only calls such as
 * subquery conditions, groupBy and orderBy stay reachable in one chain. Group-by fields accumulate
 * here and are read by SelectBuilder.build; orderBy hands back the owning SelectBuilder's single
 * OrderBuilder, so ordering added from either place ends up in the same list.
 */
package com.belvefen.kduck.dao.sqlbuilder;

import com.belvefen.kduck.dao.query.QuerySupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 查询语句的条件构造器，另可设置子查询条件、分组与排序。
 */
public class SelectConditionBuilder extends ConditionBuilder {

    private final SelectBuilder selectBuilder;
    private final List<String> groupByFields = new ArrayList<>();

    SelectConditionBuilder(SelectBuilder selectBuilder) {
        this.selectBuilder = selectBuilder;
    }

    @Override
    public SelectConditionBuilder and(String fieldName, ConditionType conditionType, String paramName) {
        super.and(fieldName, conditionType, paramName);
        return this;
    }

    @Override
    public SelectConditionBuilder and(String fieldName, ConditionType conditionType) {
        super.and(fieldName, conditionType);
        return this;
    }

    @Override
    public SelectConditionBuilder and(String fieldName, ConditionType conditionType, String paramName, boolean required) {
        super.and(fieldName, conditionType, paramName, required);
        return this;
    }

    /**
     * 子查询条件，如 "item_id IN (select ...)"，子查询的参数一并绑定
     */
    public SelectConditionBuilder and(String fieldName, ConditionType conditionType, QuerySupport subQuery) {
        // The subquery's SQL and parameters are used only at render time, where its placeholders
        // are rebound into the outer statement.
        super.addSubQuery(fieldName, conditionType, subQuery);
        return this;
    }

    @Override
    public SelectConditionBuilder or(String fieldName, ConditionType conditionType, String paramName) {
        super.or(fieldName, conditionType, paramName);
        return this;
    }

    @Override
    public SelectConditionBuilder groupBegin(String fieldName, ConditionType conditionType, String paramName) {
        super.groupBegin(fieldName, conditionType, paramName);
        return this;
    }

    @Override
    public SelectConditionBuilder groupBegin(LogicType logicType, String fieldName, ConditionType conditionType, String paramName) {
        super.groupBegin(logicType, fieldName, conditionType, paramName);
        return this;
    }

    @Override
    public SelectConditionBuilder groupEnd() {
        super.groupEnd();
        return this;
    }

    public SelectConditionBuilder groupBy(String[] fieldNames) {
        // Calls append, so repeated groupBy calls extend the list, and duplicates are kept.
        groupByFields.addAll(Arrays.asList(fieldNames));
        return this;
    }

    public SelectBuilder.OrderBuilder orderBy() {
        return selectBuilder.orderBy();
    }

    /**
     * 动态排序：只有参数值为asc或desc（不区分大小写）的映射才生成排序
     */
    public SelectBuilder.OrderBuilder orderByDynamic() {
        // Returns the same builder as orderBy; dynamic entries are those added through mapping.
        return selectBuilder.orderBy();
    }

    List<String> getGroupByFields() {
        return groupByFields;
    }
}
