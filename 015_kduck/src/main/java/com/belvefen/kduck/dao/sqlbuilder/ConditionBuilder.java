/*
 * Builds a tree of WHERE conditions: each and, or and groupBegin call appends a node to the group
 * currently open, and groupEnd returns to its parent. Nothing is bound while the tree is built;
 * render walks it against a BindContext, reads each condition's value by key, drops conditions
 * whose value is empty and groups left with no output, and binds the values that remain.
 * Referenced parameter names are also gathered so UpdateBuilder can keep them out of its SET list.
 */
package com.belvefen.kduck.dao.sqlbuilder;

import com.belvefen.kduck.dao.query.QuerySupport;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 条件构造器。条件的第三个参数为参数Map中的键，参数缺失、为null、空白或空数组/集合的条件不生成；
 * IS_NULL、IS_NOT_NULL、IS_EMPTY以及required为true的条件总是生成。没有生成任何条件的分组不出现。
 */
public class ConditionBuilder {

    /**
     * Each constant carries the SQL operator Condition.render places after the column; IS_EMPTY
     * has none because it renders its own IS NULL OR = '' expression.
     */
    public enum ConditionType {
        EQUALS("="),
        NOT_EQUALS("<>"),
        GREATER(">"),
        GREATER_OR_EQUALS(">="),
        LESS("<"),
        LESS_OR_EQUALS("<="),
        /** LIKE '%值%' */
        CONTAINS("LIKE"),
        /** LIKE '值%' */
        BEGIN_WITH("LIKE"),
        IN("IN"),
        NOT_IN("NOT IN"),
        IS_NULL("IS NULL"),
        IS_NOT_NULL("IS NOT NULL"),
        /** 为null或空字符串 */
        IS_EMPTY(null);

        private final String operator;

        ConditionType(String operator) {
            this.operator = operator;
        }
    }

    public enum LogicType {
        AND, OR
    }

    private final Group root = new Group(LogicType.AND, null);
    /**
     * Group that new conditions go into; it moves down on groupBegin and back up on groupEnd.
     */
    private Group current = root;
    /** 条件引用的参数名：更新语句不把它们当作更新字段 */
    final Set<String> paramNames = new HashSet<>();

    public ConditionBuilder and(String fieldName, ConditionType conditionType, String paramName) {
        return add(new Condition(LogicType.AND, fieldName, conditionType, paramName, false, null));
    }

    public ConditionBuilder and(String fieldName, ConditionType conditionType) {
        return add(new Condition(LogicType.AND, fieldName, conditionType, null, false, null));
    }

    /**
     * @param required 为true时即使参数为空也生成该条件（绑定null）
     */
    public ConditionBuilder and(String fieldName, ConditionType conditionType, String paramName, boolean required) {
        return add(new Condition(LogicType.AND, fieldName, conditionType, paramName, required, null));
    }

    public ConditionBuilder or(String fieldName, ConditionType conditionType, String paramName) {
        return add(new Condition(LogicType.OR, fieldName, conditionType, paramName, false, null));
    }

    /**
     * 以AND开始一个分组，分组的第一个条件为给定条件
     */
    public ConditionBuilder groupBegin(String fieldName, ConditionType conditionType, String paramName) {
        return groupBegin(LogicType.AND, fieldName, conditionType, paramName);
    }

    /**
     * The new group is attached to the current one before it becomes current, so nesting follows
     * call order; the given condition's AND is never printed because it is the group's first item.
     */
    public ConditionBuilder groupBegin(LogicType logicType, String fieldName, ConditionType conditionType, String paramName) {
        Group group = new Group(logicType, current);
        current.items.add(group);
        current = group;
        return add(new Condition(LogicType.AND, fieldName, conditionType, paramName, false, null));
    }

    public ConditionBuilder groupEnd() {
        // At the root the pointer stays put, so extra groupEnd calls have no effect.
        if (current.parent != null) {
            current = current.parent;
        }
        return this;
    }

    ConditionBuilder addSubQuery(String fieldName, ConditionType conditionType, QuerySupport subQuery) {
        return add(new Condition(LogicType.AND, fieldName, conditionType, null, false, subQuery));
    }

    private ConditionBuilder add(Condition condition) {
        current.items.add(condition);
        // Null is recorded as well for conditions without a parameter, such as IS_NULL or
        // subqueries.
        paramNames.add(condition.paramName);
        return this;
    }

    /**
     * @return 生成的条件SQL，没有条件时为空字符串
     */
    String render(BindContext context) {
        return root.render(context);
    }

    interface Node {
        LogicType logic();

        String render(BindContext context);
    }

    /**
     * Example: root [A, group[B, C added with or]] where B's value is empty renders 'A AND (C)':
     * skipped items leave no joiner, and the first printed item's own logic is dropped.
     */
    static final class Group implements Node {
        private final LogicType logic;
        private final Group parent;
        private final List<Node> items = new ArrayList<>();

        Group(LogicType logic, Group parent) {
            this.logic = logic;
            this.parent = parent;
        }

        @Override
        public LogicType logic() {
            return logic;
        }

        @Override
        public String render(BindContext context) {
            StringBuilder sb = new StringBuilder();
            for (Node item : items) {
                String sql = item.render(context);
                if (sql.isEmpty()) {
                    continue;
                }
                // The joiner comes from the item being appended, so each item's logic says how it
                // links to what precedes it.
                if (sb.length() > 0) {
                    sb.append(' ').append(item.logic()).append(' ');
                }
                sb.append(sql);
            }
            // Only nested groups with output get parentheses; the root is returned bare, and an
            // empty group yields '' so its parent skips it.
            if (parent == null || sb.length() == 0) {
                return sb.toString();
            }
            return "(" + sb + ")";
        }
    }

    static final class Condition implements Node {
        private final LogicType logic;
        private final String fieldName;
        private final ConditionType type;
        private final String paramName;
        private final boolean required;
        private final QuerySupport subQuery;

        Condition(LogicType logic, String fieldName, ConditionType type, String paramName, boolean required, QuerySupport subQuery) {
            this.logic = logic;
            this.fieldName = fieldName;
            this.type = type;
            this.paramName = paramName;
            this.required = required;
            this.subQuery = subQuery;
        }

        @Override
        public LogicType logic() {
            return logic;
        }

        @Override
        public String render(BindContext context) {
            // These types need no parameter, so they render even when the map has nothing for
            // them.
            switch (type) {
                case IS_NULL:
                case IS_NOT_NULL:
                    return fieldName + " " + type.operator;
                case IS_EMPTY:
                    return "(" + fieldName + " IS NULL OR " + fieldName + " = '')";
                default:
            }
            if (subQuery != null) {
                // The subquery's placeholders are rebound from its own parameter map, renamed
                // where they clash with names already bound in the outer statement.
                return fieldName + " " + type.operator + " (" + context.bindSql(subQuery.getSql(), subQuery.getParamMap()) + ")";
            }
            Object value = context.value(paramName);
            // Missing, null, blank and empty values drop the condition; with required set it still
            // renders and binds null instead.
            if (BindContext.isEmpty(value)) {
                if (!required) {
                    return "";
                }
                value = null;
            }
            // Example: CONTAINS with 'ab' binds '%ab%', BEGIN_WITH binds 'ab%'; the null bound for
            // a required condition skips the wrapping.
            if (type == ConditionType.CONTAINS && value != null) {
                value = "%" + single(value) + "%";
            } else if (type == ConditionType.BEGIN_WITH && value != null) {
                value = single(value) + "%";
            }
            String placeholder = "#{" + context.bind(paramName, value) + "}";
            // IN and NOT IN get parentheses around one placeholder; DefaultService later expands
            // an array or collection value there into one ? per element.
            if (type == ConditionType.IN || type == ConditionType.NOT_IN) {
                return fieldName + " " + type.operator + " (" + placeholder + ")";
            }
            return fieldName + " " + type.operator + " " + placeholder;
        }

        /**
         * A one-element array or collection is unwrapped so the LIKE pattern is built from the
         * element, e.g. ['ab'] gives '%ab%'; other values pass through unchanged.
         */
        private static Object single(Object value) {
            if (value.getClass().isArray() && Array.getLength(value) == 1) {
                return Array.get(value, 0);
            }
            if (value instanceof Collection && ((Collection<?>) value).size() == 1) {
                return ((Collection<?>) value).iterator().next();
            }
            return value;
        }
    }
}
