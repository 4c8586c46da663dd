/*
 * Formats dates and parses date strings in a few common layouts, returning null instead of
 * throwing when a string cannot be read.
 */
package com.belvefen.kduck.base.core.util;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.FastDateFormat;

/**
 * 日期工具类
 */
public final class DateUtils {

    /**
     * 默认日期格式 yyyy-MM-dd HH:mm:ss
     */
    public static final FastDateFormat DEFAULT_DATE_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * possibleParseDateStr 依次尝试的格式
     */
    private static final String[] POSSIBLE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};

    private DateUtils() {
    }

    /**
     * 按格式输出日期
     */
    public static String formatDate(Date date, String pattern) {
        return DateFormatUtils.format(date, pattern);
    }

    /**
     * 按常见格式尝试解析日期字符串，空白字符串或无法解析时返回null
     */
    public static Date possibleParseDateStr(String dateStr) {
        // Null, empty and whitespace-only input all return null before any parsing.
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        try {
            // After trimming, the patterns are tried in array order with strict parsing, so
            // out-of-range fields such as month 13 fail; "2024-01-15" fails the first two patterns
            // and matches yyyy-MM-dd.
            return org.apache.commons.lang3.time.DateUtils.parseDateStrictly(dateStr.trim(), POSSIBLE_PATTERNS);
        } catch (ParseException e) {
            return null;
        }
    }
}
