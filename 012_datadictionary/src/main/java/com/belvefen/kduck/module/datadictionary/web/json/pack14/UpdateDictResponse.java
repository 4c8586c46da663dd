/*
 * Only the result is output, because of @JsonValue. A default-constructed instance outputs null
 * until setResult is called.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack14;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 编辑数据字典：操作结果，以布尔值输出
 */
public class UpdateDictResponse {

	private Boolean result;

	public UpdateDictResponse() {
	}

	public UpdateDictResponse(boolean result) {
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
