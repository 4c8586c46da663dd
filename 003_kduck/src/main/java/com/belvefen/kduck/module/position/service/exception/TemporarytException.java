/*
 * Import error for a user who is not a regular member of the organization and so cannot take a
 * main position.
 */
package com.belvefen.kduck.module.position.service.exception;

public class TemporarytException extends DataImportException{

	public TemporarytException() {
		super();
	}
	
	public TemporarytException(String message,ObjectType objectType) {
		super(message,objectType);
	}
	TemporarytException getSubException() {
		return this;
	}
	public String getDesription() {
		return "在机构下不是正式用户，无法任主职";
	}
	
}
