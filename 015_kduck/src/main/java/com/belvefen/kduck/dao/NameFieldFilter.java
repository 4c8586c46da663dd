/*
 * Narrows a result row in place to a fixed set of attribute names.
 */
package com.belvefen.kduck.dao;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 属性过滤器，查询结果的每行只保留指定的属性。
 */
public class NameFieldFilter {

    private final Set<String> attrNames;

    public NameFieldFilter(String... attrNames) {
        this.attrNames = new HashSet<>(Arrays.asList(attrNames));
    }

    public void filter(Map<String, Object> row) {
        // Removes every other key from the given map itself; names absent from the row are
        // ignored, and the map must support removal.
        row.keySet().retainAll(attrNames);
    }
}
