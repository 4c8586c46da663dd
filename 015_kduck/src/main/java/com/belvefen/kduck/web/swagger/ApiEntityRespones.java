/*
 * Method-level counterpart of the field and parameter annotation, retained at runtime, with the
 * same name, code and include members.
 */
package com.belvefen.kduck.web.swagger;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiEntityRespones {

    String name();
    String code();
    String[] include() default {};
}
