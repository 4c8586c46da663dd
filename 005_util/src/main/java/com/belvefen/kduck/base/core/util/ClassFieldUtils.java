/*
 * Reflection helpers for entity fields. canEdit accepts only fields that are neither final nor
 * static. getFieldValue reads a field after forcing access. setStringToFieldValue converts text to
 * the field's declared type through ValueConvertUtils, then assigns it.
 */
package com.belvefen.kduck.base.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClassFieldUtils {

    private static final Logger log = LoggerFactory.getLogger(ClassFieldUtils.class);

    /**
     * 是否可以编辑
     * 如果是静态或常量则不可编辑
     *
     * @param field
     * @return
     */
    public static boolean canEdit(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isFinal(modifiers) && !Modifier.isStatic(modifiers);
    }

    /**
     * 获取字段的值
     *
     * @param field
     * @param entity
     * @param <T>
     * @return
     */
    public static <T> Object getFieldValue(Field field, T entity) {
        field.setAccessible(true);
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            log.error(String.format("class [%s], field [%s] illegal access,",
                    entity.getClass().getSimpleName(), field.getName()), e);
            // A null return can mean either a field that holds null or a failed access, and the
            // caller cannot tell which.
            return null;
        }
    }

    /**
     * 设置字段的值
     *
     * @param object
     * @param field
     * @param stringVal
     */
    public static void setStringToFieldValue(Object object, Field field, String stringVal) {
        // Null and empty strings leave the field's current value untouched rather than clearing
        // it.
        if (StringUtils.isEmpty(stringVal)) {
            return;
        }
        Class<?> type = field.getType();
        field.setAccessible(true);
        try {
            // Only IllegalAccessException is wrapped here. An unsupported field type, including
            // primitives such as int, or a NumberFormatException from parsing, escapes unwrapped.
            Object value = ValueConvertUtils.possibleConvertStringValue(stringVal, type);
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("属性设置异常", e);
        }
    }
}
