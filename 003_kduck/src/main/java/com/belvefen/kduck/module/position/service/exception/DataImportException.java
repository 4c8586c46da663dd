/*
 * Base of the checked exceptions raised while importing data, each tagged with an ObjectType and
 * carrying a list of exceptions.
 */
package com.belvefen.kduck.module.position.service.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据导入异常类
 *
 */
public class DataImportException extends Exception{
	
	private ObjectType objectType;
	
	private List<? extends DataImportException> exceptionList=new ArrayList<>();

	public ObjectType getObjectType() {
		return objectType;
	}

	public DataImportException() {
		super();
	}
	
	/**
	 * The call to getSubException dispatches to the subclass override, which returns this, so a
	 * subclass instance starts with itself in its own exceptionList; the no-argument constructor
	 * leaves the list empty.
	 */
	public DataImportException(String message, ObjectType objectType) {
		super(message);
		this.objectType=objectType;
		this.exceptionList.add(getSubException());
	}
	
	// 子类返回自身，由构造方法记入exceptionList
	<T extends DataImportException> T getSubException() {
		return null;
	}
	
	public List<? extends DataImportException> getExceptionList() {
		return exceptionList;
	}

	public void setExceptionList(List<? extends DataImportException> exceptionList) {
		this.exceptionList = exceptionList;
	}
	
	public String getDesription() {
		return null;
	}
}
