/*
 * Import error for a value that cannot be tied to a single user identity in the system;
 * constructing it with a message records it in its own exception list.
 */
package com.belvefen.kduck.module.position.service.exception;

public class MulitUserException extends DataImportException{
	
	public MulitUserException() {
		super();
	}
	
	public MulitUserException(String message, ObjectType objectType) {
		super(message,objectType);
	}
	
	MulitUserException getSubException() {
		return this;
	}
	
	public String getDesription() {
		return "在系统中无法确定唯一身份";
	};
}
