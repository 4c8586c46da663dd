/*
 * Field annotation read by BaseCondition.selectBuilder to shape one query condition. attrName
 * renames the bound parameter, fieldName sets the column (otherwise derived from the attribute
 * name), value picks the comparison, and ignored drops the field.
 */
package com.belvefen.kduck.base.core.condition;

import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface Condition {

    /**
     * 指定字段对应的属性名
     */
    String attrName() default "";

    /**
     * 指定属性对应的字段名
     */
    String fieldName() default "";

    /**
     * 指定查询条件类型
     */
    ConditionType value() default ConditionType.EQUALS;

    /**
     * 是否忽略该属性作为查询条件
     */
    boolean ignored() default false;
}
