/*
 * The value given to the boolean constructor is boxed into the field. @JsonValue makes that single
 * value the whole output, or null if unset.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack13;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 新增数据字典：操作结果，以布尔值输出
 */
public class AddDictResponse {

	private Boolean result;

	public AddDictResponse() {
	}

	public AddDictResponse(boolean result) {
		this.result = result;
	}

	public void setResult(Boolean result) {
		this.result = result;
	}

	@JsonValue
	public Boolean getResult() {
		return result;
	}
}
