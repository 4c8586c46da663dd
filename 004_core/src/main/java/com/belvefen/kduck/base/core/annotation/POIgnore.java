/*
 * Marks a field that BaseEntity's reflective conversion to and from a value map skips, but only
 * while value() is true; @POIgnore(false) keeps it.
 */
package com.belvefen.kduck.base.core.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 数据库对象与值对象互转时，忽略声明的字段
 * @see com.belvefen.kduck.base.core.entity.BaseEntity
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface POIgnore {
    boolean value() default true;
}
