/*
 * Converts between strings and a fixed set of value types: String, Integer, Double, Long,
 * BigDecimal, Boolean, Date, Timestamp and enums. Both directions check the type against supports
 * and throw a RuntimeException for anything else, then choose a branch by exact class. Booleans
 * are written as Y or N and read from two word lists. Dates go through DateUtils with its default
 * pattern.
 */
package com.belvefen.kduck.base.core.util;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * 值转换工具类
 * 字符串 <=> 对象
 */
public class ValueConvertUtils {
    //定义Boolean类型对应的字符串值，只识别第一个，在导出的时候作为默认值进行赋值
    private static final String BOOL_TRUE_DEFAULT_STRING = "Y";
    private static final String BOOL_FALSE_DEFAULT_STRING = "N";

    /**
     * Matching is exact and case-sensitive, so "yes" and "TRUE" are in neither list.
     */
    private static final String[] BOOL_CONSTANTS_TRUE = {"Y", "YES", "是", "true", "1"};
    private static final String[] BOOL_CONSTANTS_FALSE = {"N", "NO", "否", "false", "0"};

    /**
     * Lookup is by exact class, enum constants aside. Other subclasses and primitive types such as
     * int.class are not listed, so they are rejected.
     */
    private static final Class<?>[] supports = {String.class, Integer.class,
            Double.class, Long.class, BigDecimal.class, Boolean.class, Date.class, Enum.class, Timestamp.class};

    /**
     * 将常用对象转换为String
     */
    public static String possibleConvertValueToString(Object val, boolean nullAsEmpty) {
        // ObjectUtils.isEmpty also counts an empty String as empty, so "" maps to "" or null just
        // as a null value does.
        if (ObjectUtils.isEmpty(val)) {
            return nullAsEmpty ? "" : null;
        }
        Class<?> type = val.getClass();
        if (!ArrayUtils.contains(supports, type) && !(val instanceof Enum)) {
            throw new RuntimeException("not support type, type=" + type);
        }
        String stringVal = StringUtils.EMPTY;
        if (type.equals(String.class)) {
            stringVal = String.valueOf(val);
        } else if (type.equals(Integer.class)) {
            stringVal = String.valueOf(val);
        } else if (type.equals(Double.class)) {
            stringVal = String.valueOf(val);
        } else if (type.equals(Long.class)) {
            stringVal = String.valueOf(val);
        } else if (type.equals(BigDecimal.class)) {
            stringVal = String.valueOf(val.toString());
        } else if (type.equals(Boolean.class)) {
            if ((boolean) val) {
                stringVal = "Y";
            } else {
                stringVal = "N";
            }
        } else if (type.equals(Date.class)) {
            stringVal = DateUtils.formatDate((Date)val, DateUtils.DEFAULT_DATE_FORMAT.getPattern());
        } else if (type.isEnum()) {
            stringVal = val.toString();
        } else if(type.equals(Timestamp.class)){
            stringVal = DateUtils.formatDate((Date)val, DateUtils.DEFAULT_DATE_FORMAT.getPattern());
        } else {
            stringVal = val.toString();
        }
        return stringVal;
    }

    /**
     * 将字符串转换为常用对象
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object possibleConvertStringValue(String stringVal, Class<?> type) {
        if (!ArrayUtils.contains(supports, type) && !type.isEnum()) {
            throw new RuntimeException("not support type, type=" + type);
        }
        if (type.equals(String.class)) {
            return stringVal;
        } else if (type.equals(Integer.class)) {
            // Parsing through BigDecimal accepts forms such as "1e2" or "3.9". intValue drops the
            // fraction, so "3.9" gives 3, and a value outside the int range keeps only its low 32
            // bits. Text that is not a number throws NumberFormatException.
            return new BigDecimal(stringVal).intValue();
        } else if (type.equals(Double.class)) {
            return new BigDecimal(stringVal).doubleValue();
        } else if (type.equals(Long.class)) {
            return new BigDecimal(stringVal).longValue();
        } else if (type.equals(BigDecimal.class)) {
            return new BigDecimal(stringVal);
        } else if (type.equals(Boolean.class)) {
            if (ArrayUtils.contains(BOOL_CONSTANTS_TRUE, stringVal)) {
                return true;
            } else if (ArrayUtils.contains(BOOL_CONSTANTS_FALSE, stringVal)) {
                return false;
            }
        } else if (type.equals(Date.class)) {
            return DateUtils.possibleParseDateStr(stringVal);
        } else if (type.equals(Timestamp.class)) {
            Object date = DateUtils.possibleParseDateStr(stringVal);
            // A parsed Date is copied into a Timestamp with the same milliseconds. Any other
            // result from DateUtils is returned as it is.
            return date instanceof Date ? new Timestamp(((Date) date).getTime()) : date;
        } else if (type.isEnum()) {
            // Enum.valueOf needs the exact constant name and throws IllegalArgumentException
            // otherwise.
            return Enum.valueOf((Class) type, stringVal);
        }
        // Reached by a Boolean string in neither list, such as "yes", and by Enum.class itself,
        // which is in supports but is not an enum type. In both cases the string comes back
        // unchanged.
        return stringVal;
    }

}
