package com.belvefen.kduck.web.swagger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the data of a JSON response, either as fields or by an entity code; isArray marks a
 * list of them.
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiJsonResponse {

    ApiField[] value() default {};

    String name() default "";

    String code() default "";

    boolean isArray() default false;
}
