/*
 * Holds query rows as ValueMaps in list order and offers two bulk reads: converting every row with
 * a caller's function, and collecting one attribute from every row.
 */
package com.belvefen.kduck.service;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 多行数据，每行为一个ValueMap。
 */
public class ValueMapList extends ArrayList<ValueMap> {

    public ValueMapList() {
    }

    public <T> List<T> convertList(Function<Map<String, Object>, T> bean) {
        List<T> result = new ArrayList<>(size());
        for (ValueMap row : this) {
            result.add(bean.apply(row));
        }
        return result;
    }

    public List<Object> getValueList(String attrName) {
        return getValueList(attrName, false);
    }

    /**
     * @param distinct true时去掉重复的值（保持首次出现的顺序）
     */
    public List<Object> getValueList(String attrName, boolean distinct) {
        List<Object> values = new ArrayList<>(size());
        for (ValueMap row : this) {
            values.add(row.get(attrName));
        }
        // A row without the attribute adds null. With distinct, LinkedHashSet drops repeats by
        // equals and keeps first occurrences, so several nulls collapse to one.
        return distinct ? new ArrayList<>(new LinkedHashSet<>(values)) : values;
    }
}
