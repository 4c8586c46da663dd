/*
 * Creates an object from a class name through its no-argument constructor.
 */
package com.belvefen.kduck.base.core.util;

/**
 * 类工具类
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * 按类名通过无参构造器实例化对象
     */
    public static Object newInstance(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as an unknown class or a missing constructor, is
            // rethrown unchecked with the class name.
            throw new RuntimeException("实例化失败: " + className, e);
        }
    }
}
