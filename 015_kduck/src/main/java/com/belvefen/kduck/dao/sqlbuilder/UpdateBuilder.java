/*
 * Renders an UPDATE for one entity: SET entries come from templates or from attributes present in
 * the parameter map, and the WHERE clause from a ConditionBuilder. Sets are bound before the
 * condition, so if a condition needs a different value under a name already used, the condition
 * gets the renamed parameter.
 */
package com.belvefen.kduck.dao.sqlbuilder;

import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.definition.BeanFieldDef;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新语句构造器。参数Map中出现的实体属性（主键除外，null值同样更新）生成 "列 = #{属性}"，
 * 有模板的属性使用模板片段；条件引用的键及其他键仅作为条件参数（如 parentId 为null时条件不生成，
 * 也不会把所有行的 PARENT_ID 置空）。没有更新字段或没有条件时拒绝构建。
 */
public class UpdateBuilder {

    private final BeanEntityDef entityDef;
    private final Map<String, Object> paramMap;
    private final Map<String, UpdateFragmentTemplate> templates = new HashMap<>();
    private final ConditionBuilder conditionBuilder = new ConditionBuilder();

    public UpdateBuilder(BeanEntityDef entityDef, Map<String, Object> paramMap) {
        this.entityDef = entityDef;
        this.paramMap = paramMap;
    }

    public UpdateBuilder(BeanEntityDef entityDef, Map<String, Object> paramMap, UpdateFragmentTemplate... templates) {
        this(entityDef, paramMap);
        for (UpdateFragmentTemplate template : templates) {
            // Keyed by attribute name, so a later template for the same attribute replaces an
            // earlier one.
            this.templates.put(template.attrName(), template);
        }
    }

    public ConditionBuilder where() {
        return conditionBuilder;
    }

    public ConditionBuilder where(String fieldName, ConditionBuilder.ConditionType conditionType, String paramName) {
        return conditionBuilder.and(fieldName, conditionType, paramName);
    }

    public QuerySupport build() {
        BindContext context = new BindContext(paramMap);
        List<String> sets = new ArrayList<>();
        for (BeanFieldDef field : entityDef.getFieldList()) {
            if (field.isPk()) {
                continue;
            }
            UpdateFragmentTemplate template = templates.get(field.getAttrName());
            // A template applies whether or not the attribute is in the map; placeholders in its
            // fragment are bound from the caller's values.
            if (template != null) {
                sets.add(context.bindSql(template.buildFragment(field, context.source()), context.source()));
            } else if (context.source().containsKey(field.getAttrName())
                    && !conditionBuilder.paramNames.contains(field.getAttrName())) {
                // Attributes used by a condition are skipped here, so a key present only to select
                // rows is not also written.
                sets.add(field.getFieldName() + " = #{" + context.bind(field.getAttrName(), context.value(field.getAttrName())) + "}");
            }
        }
        if (sets.isEmpty()) {
            throw new IllegalStateException("更新语句没有可更新的字段: " + entityDef.getEntityCode());
        }
        // Example: where('PARENT_ID', EQUALS, 'parentId') with parentId null renders nothing, and
        // the build fails below instead of updating every row.
        String condition = conditionBuilder.render(context);
        if (condition.isEmpty()) {
            throw new IllegalStateException("更新语句没有条件: " + entityDef.getEntityCode());
        }
        String sql = "UPDATE " + entityDef.getTableName() + " SET " + String.join(",", sets) + " WHERE " + condition;
        return new QuerySupport(sql, context.bound(), null);
    }
}
