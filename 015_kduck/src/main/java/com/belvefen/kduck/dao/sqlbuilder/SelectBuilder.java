/*
 * Assembles a SELECT from a list of (column expression, result attribute) pairs, a FROM table,
 * joins chained to the previously added table, a SelectConditionBuilder and an OrderBuilder, or
 * from a template whose {*} receives the column list. Configuration calls only record state; build
 * renders joins, conditions and ordering in that order against one BindContext, so earlier parts
 * claim parameter names first. The attribute list it returns matches the column list by position,
 * which is how DefaultService names result columns.
 */
package com.belvefen.kduck.dao.sqlbuilder;

import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.definition.BeanFieldDef;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 查询语句构造器。以实体定义创建时默认查询该实体的全部字段，第一次bindFields取代该默认值；
 * 已绑定的属性不再重复绑定。结果列按绑定顺序对应属性名。
 */
public class SelectBuilder {

    public enum AggregateType {
        COUNT_DISTINCT
    }

    private final String sqlTemplate;
    private Map<String, Object> paramMap;

    /**
     * Each entry is {column expression, result attribute name}; the order here is the result
     * column order.
     */
    private final List<String[]> selectFields = new ArrayList<>();
    /**
     * True while selectFields still holds the entity's default columns, which the first bindFields
     * discards.
     */
    private boolean defaultFields;

    private String from;
    private final List<Join> joins = new ArrayList<>();
    /**
     * The last table added by the constructor, from or a join; the next join's ON clause refers to
     * its columns.
     */
    private BeanEntityDef lastEntityDef;
    private String lastAlias;

    private SelectConditionBuilder conditionBuilder;
    private boolean whereKeyword = true;
    private final OrderBuilder orderBuilder = new OrderBuilder();

    public SelectBuilder(BeanEntityDef entityDef) {
        this(entityDef, (Map<String, Object>) null);
    }

    public SelectBuilder(BeanEntityDef entityDef, Map<String, Object> paramMap) {
        this((String) null, paramMap);
        for (BeanFieldDef field : entityDef.getFieldList()) {
            selectFields.add(new String[]{field.getFieldName(), field.getAttrName()});
        }
        this.defaultFields = true;
        this.from = entityDef.getTableName();
        this.lastEntityDef = entityDef;
        // Default columns are the entity's unqualified column names; the empty alias makes a later
        // join qualify them with the table name.
        this.lastAlias = "";
    }

    public SelectBuilder(Map<String, Object> paramMap) {
        this((String) null, paramMap);
    }

    public SelectBuilder(Map<String, Object> paramMap, boolean flag) {
        this((String) null, paramMap);
    }

    /**
     * @param sqlTemplate 查询模板，其中的{*}替换为绑定的字段
     */
    public SelectBuilder(String sqlTemplate, Map<String, Object> paramMap) {
        this.sqlTemplate = sqlTemplate;
        this.paramMap = paramMap;
    }

    public SelectBuilder bindFields(String alias, List<BeanFieldDef> fieldList) {
        if (defaultFields) {
            selectFields.clear();
            defaultFields = false;
        }
        for (BeanFieldDef field : fieldList) {
            boolean bound = false;
            // Deduplication is by attribute name across all aliases: after bindFields('a', [id,
            // name]), a call bindFields('b', [id, code]) adds only b's code column.
            for (String[] selectField : selectFields) {
                bound = bound || field.getAttrName().equals(selectField[1]);
            }
            if (!bound) {
                selectFields.add(new String[]{qualify(alias, field.getFieldName()), field.getAttrName()});
            }
        }
        return this;
    }

    /**
     * 聚合字段，结果属性名为列名的小驼峰形式加"Count"
     */
    public SelectBuilder bindAggregate(String fieldName, AggregateType aggregateType) {
        // The COUNT(DISTINCT ...) expression contains '(', so a later first join leaves it
        // unqualified.
        selectFields.add(new String[]{"COUNT(DISTINCT " + fieldName + ")", StringUtils.lowerCamelCase(fieldName, "_") + "Count"});
        return this;
    }

    public void bindParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public SelectBuilder from(String alias, BeanEntityDef entityDef) {
        this.from = qualify(entityDef.getTableName(), alias, " ");
        this.lastEntityDef = entityDef;
        this.lastAlias = alias;
        return this;
    }

    /**
     * 与上一个加入的表内连接，on为"a"（上一表.a = 本表.a）或"a:b"（上一表.a = 本表.b），均为属性名
     */
    public SelectBuilder innerJoinOn(String alias, BeanEntityDef entityDef, String on) {
        return join("INNER JOIN", alias, entityDef, on);
    }

    public SelectBuilder leftJoinOn(String alias, BeanEntityDef entityDef, String on) {
        return join("LEFT JOIN", alias, entityDef, on);
    }

    /**
     * 为最后一个连接的ON子句追加条件
     */
    public SelectBuilder andOn(String fieldName, ConditionBuilder.ConditionType conditionType, String paramName) {
        // Must follow innerJoinOn or leftJoinOn; with no join the lookup of the last element
        // throws.
        joins.get(joins.size() - 1).extra.and(fieldName, conditionType, paramName);
        return this;
    }

    private SelectBuilder join(String keyword, String alias, BeanEntityDef entityDef, String on) {
        // Example: on 'parentId:id' compares the previous table's parentId column with this
        // table's id column; 'code' alone uses code on both sides.
        String[] attrs = on.split(":");
        String prevAttr = attrs[0].trim();
        String attr = attrs.length > 1 ? attrs[1].trim() : prevAttr;
        // An empty alias falls back to the table name, so both sides of the ON clause always have
        // a qualifier.
        String prevQualifier = lastAlias == null || lastAlias.isEmpty() ? lastEntityDef.getTableName() : lastAlias;
        String qualifier = alias == null || alias.isEmpty() ? entityDef.getTableName() : alias;
        String condition = prevQualifier + "." + column(lastEntityDef, prevAttr) + " = " + qualifier + "." + column(entityDef, attr);
        // On the first join the default columns would become ambiguous across tables, so each
        // plain column gets the previous table's qualifier; expressions containing '(' are left
        // alone.
        if (defaultFields && joins.isEmpty()) {
            for (String[] selectField : selectFields) {
                if (selectField[0].indexOf('(') < 0) {
                    selectField[0] = qualify(prevQualifier, selectField[0]);
                }
            }
        }
        joins.add(new Join(" " + keyword + " " + qualify(entityDef.getTableName(), alias, " ") + " ON " + condition));
        // Moving the pointer makes the next join chain to this table rather than to the FROM
        // table.
        this.lastEntityDef = entityDef;
        this.lastAlias = alias;
        return this;
    }

    private static String column(BeanEntityDef entityDef, String attrName) {
        BeanFieldDef field = entityDef.getFieldDef(attrName);
        if (field == null) {
            throw new IllegalArgumentException("实体" + entityDef.getEntityCode() + "没有属性: " + attrName);
        }
        return field.getFieldName();
    }

    public SelectConditionBuilder where() {
        // Created lazily; build adds WHERE and GROUP BY only when where() was called at least
        // once.
        if (conditionBuilder == null) {
            conditionBuilder = new SelectConditionBuilder(this);
        }
        return conditionBuilder;
    }

    /**
     * @param withKeyword false时条件以AND追加（用于已含WHERE的模板）
     */
    public SelectConditionBuilder where(boolean withKeyword) {
        this.whereKeyword = withKeyword;
        return where();
    }

    public SelectConditionBuilder where(String fieldName, ConditionBuilder.ConditionType conditionType, String paramName) {
        return where().and(fieldName, conditionType, paramName);
    }

    public OrderBuilder orderBy() {
        return orderBuilder;
    }

    public QuerySupport build() {
        BindContext context = new BindContext(paramMap);
        List<String> attrNames = new ArrayList<>();
        StringBuilder fields = new StringBuilder();
        for (String[] selectField : selectFields) {
            // Attribute names are gathered in the same loop so their positions match the rendered
            // columns.
            fields.append(fields.length() == 0 ? "" : ",").append(selectField[0]);
            attrNames.add(selectField[1]);
        }
        if (fields.length() == 0) {
            // With no columns bound the query selects *, and the empty attribute list leaves
            // DefaultService to name every column from metadata.
            fields.append('*');
        }

        StringBuilder sql = new StringBuilder();
        if (sqlTemplate != null) {
            // A template replaces FROM and joins entirely; only {*} is substituted, and conditions
            // and ordering are appended after it.
            sql.append(sqlTemplate.replace("{*}", fields));
        } else {
            sql.append("SELECT ").append(fields).append(" FROM ").append(from);
            for (Join join : joins) {
                sql.append(join.render(context));
            }
        }
        if (conditionBuilder != null) {
            String condition = conditionBuilder.render(context);
            if (!condition.isEmpty()) {
                sql.append(whereKeyword ? " WHERE " : " AND ").append(condition);
            }
            // GROUP BY depends only on groupBy calls, so it is emitted even when every condition
            // dropped out.
            if (!conditionBuilder.getGroupByFields().isEmpty()) {
                sql.append(" GROUP BY ").append(String.join(",", conditionBuilder.getGroupByFields()));
            }
        }
        sql.append(orderBuilder.render(context));
        return new QuerySupport(sql.toString(), context.bound(), attrNames);
    }

    private static String qualify(String alias, String fieldName) {
        return qualify(alias, fieldName, ".");
    }

    /**
     * Either side empty yields the other: qualify('t', 'ID') gives 't.ID', and qualify(table, '',
     * ' ') gives just the table.
     */
    private static String qualify(String first, String second, String separator) {
        if (first == null || first.isEmpty()) {
            return second;
        }
        if (second == null || second.isEmpty()) {
            return first;
        }
        return first + separator + second;
    }

    /**
     * Holds a join clause rendered up front plus its extra conditions as a ConditionBuilder, so
     * andOn parameters are checked and bound at build time.
     */
    private static final class Join {
        private final String sql;
        private final ConditionBuilder extra = new ConditionBuilder();

        Join(String sql) {
            this.sql = sql;
        }

        String render(BindContext context) {
            String condition = extra.render(context);
            // Extra conditions whose parameters are empty drop out, leaving the plain ON equality.
            return condition.isEmpty() ? sql : sql + " AND " + condition;
        }
    }

    /**
     * 排序构造器
     */
    public static class OrderBuilder {

        /**
         * Entries are {field, fixed direction, parameter name}; asc and desc set the direction
         * with no parameter, mapping the reverse.
         */
        private final List<String[]> orders = new ArrayList<>();

        public OrderBuilder asc(String fieldName) {
            orders.add(new String[]{fieldName, "ASC", null});
            return this;
        }

        public OrderBuilder desc(String fieldName) {
            orders.add(new String[]{fieldName, "DESC", null});
            return this;
        }

        /**
         * 参数值为asc或desc（不区分大小写）时按该字段排序，其他值忽略
         */
        public OrderBuilder mapping(String fieldName, String paramName) {
            orders.add(new String[]{fieldName, null, paramName});
            return this;
        }

        String render(BindContext context) {
            List<String> items = new ArrayList<>();
            for (String[] order : orders) {
                String direction = order[1];
                if (direction == null) {
                    Object value = context.value(order[2]);
                    // Example: ' desc ' becomes DESC and is used; null, 'up' or an empty string
                    // leave direction null and the entry is skipped.
                    String dynamic = value == null ? "" : value.toString().trim().toUpperCase();
                    direction = "ASC".equals(dynamic) || "DESC".equals(dynamic) ? dynamic : null;
                }
                if (direction != null) {
                    items.add(order[0] + " " + direction);
                }
            }
            return items.isEmpty() ? "" : " ORDER BY " + String.join(",", items);
        }
    }
}
