/*
 * Decides whether a value counts as empty by checking a fixed list of text and container types;
 * any other non-null object is never empty.
 */
package com.belvefen.kduck.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;

/**
 * 对象判空工具类
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * null、空字符串、空数组、空集合、空Map及空Optional均视为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            // Only length counts, so a string of spaces is not empty.
            return ((CharSequence) obj).length() == 0;
        }
        if (obj.getClass().isArray()) {
            // Array.getLength works for primitive arrays as well as object arrays.
            return Array.getLength(obj) == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map<?, ?>) obj).isEmpty();
        }
        if (obj instanceof Optional) {
            return !((Optional<?>) obj).isPresent();
        }
        return false;
    }
}
