/*
 * Carries one drag-sort request as two ids, the dragged item and the item whose position it takes,
 * each stored exactly as set.
 */
package com.belvefen.kduck.module.datadictionary.web.model;

/**
 * 字典项排序参数（属性名与字典数据的键一致）
 */
public class DictItemSortModel {

	/** 拖拽的id */
	private String sourceId;
	/** 更改位置的id */
	private String targetId;

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}
