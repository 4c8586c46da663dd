/*
 * Static factories that build, but do not throw, BusinessException instances. Messages are
 * formatted with String.format, and a cause can be wrapped.
 */
package com.belvefen.kduck.base.core.util;

import com.belvefen.kduck.base.core.exception.BusinessException;

/**
 * mpe工具类
 */
public final class ExceptionUtils {

    private ExceptionUtils(){};

    /**
     * msg.format(params)
     */
    public static BusinessException mpe(String msg, Throwable t, Object... params) {
        // A format specifier without a matching parameter makes String.format throw before any
        // exception is built.
        return new BusinessException(String.format(msg, params),t);
    }

    /**
     * msg.format(params)
     */
    public static BusinessException mpe(String msg, Object... params) {
        return new BusinessException(String.format(msg, params));
    }

    /**
     * new BusinessException(t)
     */
    public static BusinessException mpe(Throwable t) {
        return new BusinessException(t);
    }
}
