/*
 * The output is just the result value, because of @JsonValue. A primitive passed to the
 * constructor is boxed, and without one the value is null.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack7;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 新增字典项：操作结果，以布尔值输出
 */
public class AddDictItemResponse {

	private Boolean result;

	public AddDictItemResponse() {
	}

	public AddDictItemResponse(boolean result) {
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
