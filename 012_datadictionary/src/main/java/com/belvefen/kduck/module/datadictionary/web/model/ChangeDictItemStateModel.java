/*
 * Carries the item ids to switch and the target state, with no checks.
 */
package com.belvefen.kduck.module.datadictionary.web.model;

import java.util.List;

/**
 * 启用、停用字典项参数（属性名与字典数据的键一致）
 */
public class ChangeDictItemStateModel {

	/** 字典项id */
	private List<String> dictItemIds;
	/** 1启用，0停用 */
	private Integer state;

	public List<String> getDictItemIds() {
		return dictItemIds;
	}

	/**
	 * Stores the list reference as given, so later changes to the caller's list show through.
	 */
	public void setDictItemIds(List<String> dictItemIds) {
		this.dictItemIds = dictItemIds;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}
}
