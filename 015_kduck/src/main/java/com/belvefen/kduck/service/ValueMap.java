/*
 * Wraps one row as a map keyed by attribute name and converts values as they are read. Each scalar
 * getter first narrows the raw value with single, which takes the first element of a String[] or
 * the only element of a one-item array or collection, and then hands it to a to* converter.
 * Integer, Long and Double all go through BigDecimal, so strings, numbers and booleans share one
 * parsing path. getValueAsArray instead spreads the value into items and converts each one through
 * convertTo, which chooses the same converters by target class.
 */
package com.belvefen.kduck.service;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * 一行数据：以属性名为键的Map。取值方法把JDBC类型、请求参数（String或String[]）转换为所需类型。
 */
public class ValueMap extends HashMap<String, Object> {

    /**
     * Formats Date values in toStr and is the first pattern toDate tries; its length of 19
     * characters also decides when toDate uses it.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public ValueMap() {
    }

    public ValueMap(Map<String, Object> map) {
        if (map != null) {
            putAll(map);
        }
    }

    public void setValue(String name, Object value) {
        put(name, value);
    }

    public <T> T convert(Function<Map<String, Object>, T> bean) {
        return bean.apply(this);
    }

    public String getValueAsString(String name) {
        return toStr(single(get(name)));
    }

    public Integer getValueAsInteger(String name) {
        return toInteger(single(get(name)));
    }

    public int getValueAsInt(String name) {
        Integer v = getValueAsInteger(name);
        // A missing key, a null value or a blank string all give 0 here instead of null.
        return v == null ? 0 : v;
    }

    public Long getValueAsLong(String name) {
        return toLong(single(get(name)));
    }

    public Double getValueAsDouble(String name) {
        BigDecimal v = toDecimal(single(get(name)));
        return v == null ? null : v.doubleValue();
    }

    public Boolean getValueAsBoolean(String name) {
        return toBoolean(single(get(name)));
    }

    public Date getValueAsDate(String name) {
        return toDate(single(get(name)));
    }

    /**
     * 数组、集合、逗号分隔的字符串或单值，元素按类型转换；结果由Array.newInstance创建，可强转为T[]。
     */
    @SuppressWarnings("unchecked")
    public <T> T[] getValueAsArray(String name, Class<T> type) {
        // Unlike the scalar getters this skips single, so a one-element array still yields a
        // one-element result.
        Object value = get(name);
        if (value == null) {
            return null;
        }
        List<Object> items = new ArrayList<>();
        if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                items.add(Array.get(value, i));
            }
        } else if (value instanceof Collection) {
            items.addAll((Collection<?>) value);
        } else if (value instanceof String) {
            // Blank pieces are dropped, so "1, 2,,3" gives "1", "2", "3", and an all-blank string
            // gives an empty array rather than null.
            for (String s : ((String) value).split(",")) {
                if (!s.trim().isEmpty()) {
                    items.add(s.trim());
                }
            }
        } else {
            items.add(value);
        }
        // Array.newInstance builds a real array of the given class, so the unchecked cast to T[]
        // holds at runtime when the caller stores it as, say, String[].
        T[] result = (T[]) Array.newInstance(type, items.size());
        for (int i = 0; i < items.size(); i++) {
            result[i] = (T) convertTo(items.get(i), type);
        }
        return result;
    }

    static Object convertTo(Object v, Class<?> type) {
        // Null and values already of the target class pass through unchanged; a target class
        // outside the six handled here also gets the value unchanged.
        if (v == null || type.isInstance(v)) {
            return v;
        }
        if (type == String.class) {
            return toStr(v);
        } else if (type == Integer.class) {
            return toInteger(v);
        } else if (type == Long.class) {
            return toLong(v);
        } else if (type == Double.class) {
            BigDecimal d = toDecimal(v);
            return d == null ? null : d.doubleValue();
        } else if (type == Boolean.class) {
            return toBoolean(v);
        } else if (type == Date.class) {
            return toDate(v);
        }
        return v;
    }

    /**
     * An empty String[] becomes null. A longer String[] gives its first element, but other arrays
     * or collections with more than one element are returned whole.
     */
    private static Object single(Object v) {
        if (v instanceof String[]) {
            String[] values = (String[]) v;
            return values.length == 0 ? null : values[0];
        }
        if (v != null && v.getClass().isArray() && Array.getLength(v) == 1) {
            return Array.get(v, 0);
        }
        if (v instanceof Collection && ((Collection<?>) v).size() == 1) {
            return ((Collection<?>) v).iterator().next();
        }
        return v;
    }

    private static String toStr(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            // A new SimpleDateFormat is created on each call because that class is not thread-safe
            // and this helper is static.
            return new SimpleDateFormat(DATE_TIME_PATTERN).format((Date) v);
        }
        return String.valueOf(v);
    }

    private static BigDecimal toDecimal(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            // Going through toString keeps a double's decimal text, so 0.1 becomes exactly 0.1
            // instead of the binary expansion that new BigDecimal(double) gives.
            return new BigDecimal(v.toString());
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        String s = v.toString().trim();
        // Blank text counts as missing. Any other non-numeric text makes the BigDecimal
        // constructor throw NumberFormatException.
        return s.isEmpty() ? null : new BigDecimal(s);
    }

    private static Integer toInteger(Object v) {
        BigDecimal d = toDecimal(v);
        // intValue drops the fraction and keeps only the low 32 bits, so "3.9" gives 3 and
        // 3000000000 wraps to -1294967296.
        return d == null ? null : d.intValue();
    }

    private static Long toLong(Object v) {
        BigDecimal d = toDecimal(v);
        return d == null ? null : d.longValue();
    }

    private static Boolean toBoolean(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            // Any nonzero number is true, so both 2 and -0.5 give true.
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim().toLowerCase();
        if (s.isEmpty()) {
            return null;
        }
        // Only these four words are true, ignoring case and surrounding spaces; any other
        // non-blank text, such as "no", gives false and never null.
        return "true".equals(s) || "1".equals(s) || "y".equals(s) || "yes".equals(s);
    }

    private static Date toDate(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            // Numbers are read as milliseconds since the epoch.
            return new Date(((Number) v).longValue());
        }
        if (v instanceof LocalDateTime) {
            // Timestamp.valueOf reads the LocalDateTime in the JVM's default time zone.
            return java.sql.Timestamp.valueOf((LocalDateTime) v);
        }
        String s = v.toString().trim();
        if (s.isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{DATE_TIME_PATTERN, "yyyy-MM-dd"}) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            try {
                // The length check selects the pattern: a 10-character string is tried only as
                // yyyy-MM-dd and a 19-character one only with the time pattern. Non-lenient
                // parsing rejects fields out of range, such as month 13, and then falls through.
                if (s.length() == pattern.length()) {
                    return format.parse(s);
                }
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        try {
            // Any other text is tried as an ISO date-time with offset and then as an ISO local
            // date-time with a 'T'. If neither parses, the DateTimeParseException from
            // LocalDateTime.parse propagates.
            return Date.from(OffsetDateTime.parse(s).toInstant());
        } catch (DateTimeParseException e) {
            return java.sql.Timestamp.valueOf(LocalDateTime.parse(s));
        }
    }
}
