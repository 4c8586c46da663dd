/*
 * Runtime-retained method marker that the response advice reads by reflection; its value holds the
 * ids whose fields are added to the response.
 */
package com.belvefen.kduck.module.bizmodule.web.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonDefinition {
	/**
	 * @return 启用的是定义Id数组
	 */
	String[] value();
}
