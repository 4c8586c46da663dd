/*
 * @JsonValue makes the output the bare result, not an object. The boolean constructor fixes it to
 * true or false; otherwise it stays null.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack5;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 移动字典：操作结果，以布尔值输出
 */
public class ChangeDictGroupResponse {

	private Boolean result;

	public ChangeDictGroupResponse() {
	}

	public ChangeDictGroupResponse(boolean result) {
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
