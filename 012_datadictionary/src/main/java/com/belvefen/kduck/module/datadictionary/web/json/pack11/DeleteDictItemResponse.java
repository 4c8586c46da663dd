/*
 * The result comes in as a primitive and is boxed. Built without an argument, it stays null and
 * @JsonValue outputs null.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack11;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 删除字典项：操作结果，以布尔值输出
 */
public class DeleteDictItemResponse {

	private Boolean result;

	public DeleteDictItemResponse() {
	}

	public DeleteDictItemResponse(boolean result) {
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
