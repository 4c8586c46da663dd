/*
 * Import error for a user already in the position; the message constructor fixes the object type
 * as USER.
 */
package com.belvefen.kduck.module.position.service.exception;

public class ExistInPositionException extends DataImportException{
	
	public ExistInPositionException() {
		super();
	}
	
	public ExistInPositionException(String message) {
		super(message,ObjectType.USER);
	}
	
	@Override
	ExistInPositionException getSubException() {
		return this;
	}
	
	@Override
	public String getDesription() {
		return "已在岗位中存在";
	}
	

}
