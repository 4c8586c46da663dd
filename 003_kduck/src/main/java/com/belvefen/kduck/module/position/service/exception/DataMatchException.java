/*
 * Import error for a value not found in the system; constructing it with a message records it in
 * its own exception list.
 */
package com.belvefen.kduck.module.position.service.exception;

public class DataMatchException extends DataImportException{
	
	public DataMatchException() {
		super();
	}
	
	public DataMatchException(String message, ObjectType objectType ) {
		super(message,objectType);
	}
	
	DataMatchException getSubException() {
		return this;
	}
	
	public String getDesription() {
		return "在系统中不存在";
	};
}
