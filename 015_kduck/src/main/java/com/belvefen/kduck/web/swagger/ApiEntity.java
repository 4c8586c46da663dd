/*
 * Runtime-visible annotation for parameters and fields, with a required name and code plus an
 * include list that defaults to empty.
 */
package com.belvefen.kduck.web.swagger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER,ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiEntity {

    String name();

    String code();

    String[] include() default {};
}
