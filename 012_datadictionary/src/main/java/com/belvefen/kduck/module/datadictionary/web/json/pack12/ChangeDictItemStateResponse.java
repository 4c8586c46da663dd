/*
 * Through @JsonValue, the output is the bare result rather than an object. It is null when the
 * no-argument constructor is used and never set.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack12;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 启用、停用字典项：操作结果，以布尔值输出
 */
public class ChangeDictItemStateResponse {

	private Boolean result;

	public ChangeDictItemStateResponse() {
	}

	public ChangeDictItemStateResponse(boolean result) {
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
