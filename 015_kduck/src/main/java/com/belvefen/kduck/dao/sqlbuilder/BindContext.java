/*
 * Tracks parameter binding while one statement is rendered: conditions and fragments read values
 * through a read-only view of the caller's map, and record what they actually bind in a separate
 * map that starts as a copy of it. bind hands out the name each placeholder must use, renaming
 * when one name would need two different values, and bindSql does this for every placeholder in a
 * fragment. The claimed names live in this object's state, so one context serves one build call.
 */
package com.belvefen.kduck.dao.sqlbuilder;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 构建SQL时的参数绑定：读取调用方的参数Map（不修改），把实际绑定的值写入新的Map。
 * 同一参数名需要绑定不同的值时（如同时用于等于和LIKE），改用新的参数名。
 */
class BindContext {

    private static final Pattern PLACEHOLDER = Pattern.compile("#\\{(\\w+)}");

    private final Map<String, Object> source;
    private final Map<String, Object> bound;
    /**
     * Names claimed by this context; a key copied from the source but never bound is not in here,
     * so its first bind may overwrite it, e.g. with a LIKE pattern.
     */
    private final Set<String> used = new HashSet<>();

    BindContext(Map<String, Object> source) {
        this.source = source == null ? Collections.emptyMap() : Collections.unmodifiableMap(source);
        this.bound = new HashMap<>(this.source);
    }

    Map<String, Object> source() {
        return source;
    }

    Map<String, Object> bound() {
        return bound;
    }

    Object value(String name) {
        return source.get(name);
    }

    /**
     * @return 绑定该值所用的参数名
     */
    String bind(String name, Object value) {
        if (used.add(name)) {
            bound.put(name, value);
            return name;
        }
        if (Objects.deepEquals(bound.get(name), value)) {
            return name;
        }
        // Example: 'name' bound to 'abc', then to '%abc%': the second differs, so it becomes
        // name_1, or name_2 if the map already holds name_1, which also keeps caller keys from
        // being overwritten.
        int i = 1;
        while (bound.containsKey(name + "_" + i)) {
            i++;
        }
        String newName = name + "_" + i;
        used.add(newName);
        bound.put(newName, value);
        return newName;
    }

    /**
     * 绑定SQL片段中的全部占位符，值取自values，返回（可能改名后的）SQL
     */
    String bindSql(String sql, Map<String, Object> values) {
        Matcher matcher = PLACEHOLDER.matcher(sql);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String name = bind(matcher.group(1), values.get(matcher.group(1)));
            matcher.appendReplacement(sb, Matcher.quoteReplacement("#{" + name + "}"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * null、空白字符串、空数组、空集合视为空值
     */
    static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return value.toString().trim().isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return false;
    }
}
