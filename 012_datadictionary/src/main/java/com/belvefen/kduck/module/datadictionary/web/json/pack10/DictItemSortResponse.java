/*
 * The boolean constructor always yields true or false. The no-argument constructor leaves the
 * result null, which @JsonValue outputs as null.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack10;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 字典项排序：操作结果，以布尔值输出
 */
public class DictItemSortResponse {

	private Boolean result;

	public DictItemSortResponse() {
	}

	public DictItemSortResponse(boolean result) {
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
