package com.belvefen.kduck.utils;

import org.springframework.beans.BeanUtils;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class BeanMapUtils {

    private BeanMapUtils() {
    }

    /**
     * The bean's getter properties in a new map, without "class" and without null values, so that
     * an update built from a partly filled model leaves the other columns alone.
     */
    public static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(bean.getClass())) {
            Method getter = pd.getReadMethod();
            if (getter == null || "class".equals(pd.getName())) {
                continue;
            }
            Object value;
            try {
                value = getter.invoke(bean);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("无法读取属性：" + pd.getName(), e);
            }
            if (value != null) {
                map.put(pd.getName(), value);
            }
        }
        return map;
    }
}
