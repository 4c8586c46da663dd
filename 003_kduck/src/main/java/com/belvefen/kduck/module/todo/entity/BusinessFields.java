/*
 * Plain mutable holder of one code-value pair; both fields start null with the no-arg constructor.
 */
package com.belvefen.kduck.module.todo.entity;

/**
 * 业务字段：按字段编码与待办事项配置的自定义字段匹配
 */
public class BusinessFields {

	/**
	 * 字段编码
	 */
	private String fieldCode;
	/**
	 * 字段值
	 */
	private String fieldValue;

	public BusinessFields() {
	}

	/**
	 * Sets both fields at once; either may be null.
	 */
	public BusinessFields(String fieldCode, String fieldValue) {
		this.fieldCode = fieldCode;
		this.fieldValue = fieldValue;
	}

	public String getFieldCode() {
		return fieldCode;
	}

	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}
}
