/*
 * Annotation for one documented field: only name must be given, and every other member defaults to
 * an empty string or false, so a use sets only what applies.
 */
package com.belvefen.kduck.web.swagger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One documented field; used only inside ApiJsonRequest, ApiJsonResponse and ApiParamRequest.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiField {

    String name();

    String value() default "";

    String notes() default "";

    String dataType() default "";

    String paramType() default "";

    String example() default "";

    boolean required() default false;

    boolean allowMultiple() default false;
}
