/*
 * Selects field definitions by attribute name. includeField keeps the named ones and excludeField
 * keeps the rest, and both go through one filter that builds a new list in input order.
 */
package com.belvefen.kduck.utils;

import com.belvefen.kduck.dao.definition.BeanFieldDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字段定义列表的筛选工具，返回新列表并保持原顺序。
 */
public final class BeanDefUtils {

    private BeanDefUtils() {
    }

    public static List<BeanFieldDef> includeField(List<BeanFieldDef> fieldList, String... attrNames) {
        return filter(fieldList, attrNames, true);
    }

    public static List<BeanFieldDef> excludeField(List<BeanFieldDef> fieldList, String... attrNames) {
        return filter(fieldList, attrNames, false);
    }

    private static List<BeanFieldDef> filter(List<BeanFieldDef> fieldList, String[] attrNames, boolean include) {
        List<String> names = Arrays.asList(attrNames);
        List<BeanFieldDef> result = new ArrayList<>();
        for (BeanFieldDef field : fieldList) {
            // Comparing contains with include serves both modes. Names that match no field are
            // ignored, and an empty name list keeps no field when including and every field when
            // excluding.
            if (names.contains(field.getAttrName()) == include) {
                result.add(field);
            }
        }
        return result;
    }
}
