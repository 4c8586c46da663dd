/*
 * Import error for a blank required cell; the two-argument constructor passes a null message and
 * the object type to the superclass.
 */
package com.belvefen.kduck.module.position.service.exception;

public class PropertyBlankException extends DataImportException{
	
	public PropertyBlankException() {
		super();
	}
	
	public PropertyBlankException(String message, ObjectType objectType) {
		super(null,objectType);
	}
	
	PropertyBlankException getSubException() {
		return this;
	}
	
	public String getDesription() {
		return "不能为空";
	};
}
