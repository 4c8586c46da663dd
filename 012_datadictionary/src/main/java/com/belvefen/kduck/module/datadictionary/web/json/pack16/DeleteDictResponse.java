/*
 * The whole output is the result flag, through @JsonValue. It stays null when built with the
 * no-argument constructor.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack16;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 删除数据字典：操作结果，以布尔值输出
 */
public class DeleteDictResponse {

	private Boolean result;

	public DeleteDictResponse() {
	}

	public DeleteDictResponse(boolean result) {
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
