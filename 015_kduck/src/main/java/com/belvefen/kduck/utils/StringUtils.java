/*
 * Converts between camel-case attribute names and column-style names joined by a separator;
 * lowerCamelCase reuses upperFirstChar for each later segment.
 */
package com.belvefen.kduck.utils;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * 驼峰名转为大写加分隔符，如 ("orgName", "_") → "ORG_NAME"
     */
    public static String upperCaseWithSeparator(String name, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // The i > 0 check stops a leading capital from producing a leading separator. Every
            // capital in a run is split, so ("userID", "_") gives "USER_I_D".
            if (Character.isUpperCase(c) && i > 0) {
                sb.append(separator);
            }
            sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }

    /**
     * 首字母大写，如 "name" → "Name"
     */
    public static String upperFirstChar(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * 列名转为属性名（小驼峰）：按分隔符拆分，全部小写，后续各段首字母大写，数字不变。
     * 如 ("EXT_ABBREVIATION_1", "_") → "extAbbreviation1"
     */
    public static String lowerCamelCase(String name, String separator) {
        StringBuilder sb = new StringBuilder();
        // Pattern.quote makes the separator literal, so "." works too. Empty parts from doubled or
        // leading separators are skipped, so ("__A__B", "_") gives "aB".
        for (String part : name.toLowerCase().split(java.util.regex.Pattern.quote(separator))) {
            if (part.isEmpty()) {
                continue;
            }
            sb.append(sb.length() == 0 ? part : upperFirstChar(part));
        }
        return sb.toString();
    }
}
