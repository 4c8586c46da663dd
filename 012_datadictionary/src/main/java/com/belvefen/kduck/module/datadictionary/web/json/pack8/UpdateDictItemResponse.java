/*
 * With @JsonValue, the result alone is output instead of a wrapping object. It is null when
 * created through the no-argument constructor and never set.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack8;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 编辑字典项：操作结果，以布尔值输出
 */
public class UpdateDictItemResponse {

	private Boolean result;

	public UpdateDictItemResponse() {
	}

	public UpdateDictItemResponse(boolean result) {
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
