/*
 * Builds a readable description for one kind of import exception and collects the rows that raised
 * it. The kind is given as the simple class name of a DataImportException subclass, which the
 * two-argument constructor turns into a Chinese sentence naming the object type, and addErrorLine
 * then appends the line number and cell value of each failing row.
 */
package com.belvefen.kduck.module.position.service.exception;

import java.util.ArrayList;
import java.util.List;

public class ExceptionDesription {
	private String description;
	private String exception;
	private List<ErrorLine> errorLineList;
	
	public ExceptionDesription(){
		
	}
	
	/**
	 * Matches the name against five known subclasses; any other name, or null, leaves the
	 * description empty. For example, exception "PropertyBlankException" with objectTypeName "X"
	 * gives "X单元格不能为空", with no leading 以下.
	 */
	public ExceptionDesription(String exception,String objectTypeName) {
		String description="";
		if(DataMatchException.class.getSimpleName().equals(exception)) {
			description="以下"+objectTypeName+"在系统中不存在";
		}else if(ExistInPositionException.class.getSimpleName().equals(exception)) {
			description="以下"+objectTypeName+"已在岗位中存在";
		}else if(MulitUserException.class.getSimpleName().equals(exception)) {
			description="以下"+objectTypeName+"在系统中无法确定唯一身份";
		}else if(PropertyBlankException.class.getSimpleName().equals(exception)) {
			description=objectTypeName+"单元格不能为空";
		}else if(TemporarytException.class.getSimpleName().equals(exception)) {
			description="以下"+objectTypeName+"在机构下不是正式用户，无法任主职";
		}
		
		this.description=description;
		this.exception=exception;
	}
	
	public String getException() {
		return exception;
	}

	public void setException(String exception) {
		this.exception = exception;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ErrorLine> getErrorLineList() {
		return errorLineList;
	}

	public void setErrorLineList(List<ErrorLine> errorLineList) {
		this.errorLineList = errorLineList;
	}
	
	/**
	 * Creates the list on first use, so getErrorLineList returns null until a row is added or a
	 * list is set.
	 */
	public void addErrorLine(int line,String value) {
		if(errorLineList==null) {
			errorLineList=new ArrayList<>();
		}
		errorLineList.add(new ErrorLine(line,value));
	}
	
	public static class ErrorLine{
		private int line;
		private String value;
		private String objectType;
		private String exception;
		
		/**
		 * Leaves objectType and exception null.
		 */
		public ErrorLine(int line,String value) {
			this.line=line;
			this.value=value;
		}
		
		public ErrorLine(int line,String value,String objectType,String exception) {
			this.line=line;
			this.value=value;
			this.objectType=objectType;
			this.exception=exception;
		}
		
		public ErrorLine() {
			
		}

		public int getLine() {
			return line;
		}

		public void setLine(int line) {
			this.line = line;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getObjectType() {
			return objectType;
		}

		public void setObjectType(String objectType) {
			this.objectType = objectType;
		}

		public String getException() {
			return exception;
		}

		public void setException(String exception) {
			this.exception = exception;
		}
	}
}
