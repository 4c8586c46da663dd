/*
 * Converts between maps keyed by property name and beans, using Spring's BeanWrapper. toBean
 * builds and fills a new bean, and toMap reads a bean's properties out. Both skip null values, so
 * nulls are lost in a round trip.
 */
package com.xxl.job.admin.utils;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.core.convert.support.DefaultConversionService;

/**
 * xxl-job 模型与 kduck 行（属性名 = 实体属性名）之间的转换
 */
public class BeanMapUtilsXXL {

    /**
     * 按属性名把行的值写入新建的 bean，值转换为属性类型；null 值跳过（基本类型保持默认值）
     */
    public static <T> T toBean(Map<String, Object> map, Class<T> beanClass) {
        // BeanUtils.instantiateClass needs a no-argument constructor and throws if the class has
        // none.
        T bean = BeanUtils.instantiateClass(beanClass);
        BeanWrapper beanWrapper = new BeanWrapperImpl(bean);
        // The shared DefaultConversionService converts values, such as a Long into an Integer
        // property; a value it cannot convert makes setPropertyValue throw.
        beanWrapper.setConversionService(DefaultConversionService.getSharedInstance());
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Keys with no writable property are ignored silently instead of failing.
            if (entry.getValue() != null && beanWrapper.isWritableProperty(entry.getKey())) {
                beanWrapper.setPropertyValue(entry.getKey(), entry.getValue());
            }
        }
        return bean;
    }

    /**
     * bean 的可读属性（class 除外）放入新的可修改 Map；null 值不放入，所以更新时不会清空这些列
     */
    public static Map<String, Object> toMap(Object bean) {
        Map<String, Object> map = new HashMap<>();
        BeanWrapper beanWrapper = new BeanWrapperImpl(bean);
        for (PropertyDescriptor descriptor : beanWrapper.getPropertyDescriptors()) {
            // Properties without a getter are skipped, and so is the class property from getClass.
            if (descriptor.getReadMethod() != null && !"class".equals(descriptor.getName())) {
                Object value = beanWrapper.getPropertyValue(descriptor.getName());
                if (value != null) {
                    map.put(descriptor.getName(), value);
                }
            }
        }
        return map;
    }
}
