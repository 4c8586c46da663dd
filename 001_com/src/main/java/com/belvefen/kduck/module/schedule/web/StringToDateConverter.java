/*
 * Converts a request parameter string into a Date for Spring binding. Blank input becomes null,
 * and any other value is parsed with a pattern chosen by its trimmed length.
 */
package com.belvefen.kduck.module.schedule.web;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.core.convert.converter.Converter;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * 请求参数 String → Date（getRunStatistics 的日期、ScheduleArchiveModel），
 * 格式 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd；空串为 null
 */
@Component
public class StringToDateConverter implements Converter<String, Date> {

    @Override
    public Date convert(String source) {
        if (!StringUtils.hasText(source)) {
            return null;
        }
        // The choice rests only on length: a 10-character value uses the date-only pattern, and an
        // 11-character or longer value uses the date-time pattern.
        String pattern = source.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            // A new SimpleDateFormat is made on each call because instances are not thread-safe
            // and this converter is a shared bean.
            return new SimpleDateFormat(pattern).parse(source.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式应为 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd: " + source, e);
        }
    }
}
