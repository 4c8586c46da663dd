/*
 * Declares the group service contract, and TABLE_CODE names the table DictGroupQuery looks up
 * through the entity definitions. The two batchAdd overloads differ only in whether groups are
 * imported too: groups and dictionaries arrive as maps, items as a list.
 */
package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;
import java.util.Map;

public interface DictGroupService {
	public static final String TABLE_CODE = "K_DICT_GROUP";
	
	/**
	  * 列出字典分组列表
	 */
	public ValueMapList listDictGroup(ValueMap params, Page page);
	

	/**
	 * 删除字典分组（包括名下的字典，字典子项）
	 */
	public void deleteDictGroup(String[] dictGroupIds);
	
	/**
	 * 分组、字典、字段：导入
	 */
	public void batchAdd(Map<String,DictGroup> dictGroupMap, Map<String,DictData> dictDataMap, List<DictDataItem> dictItemList);
	
	/**
	 * 字典、字段：导入
	 */
	public void batchAdd(Map<String,DictData> dictDataMap, List<DictDataItem> dictItemList);
}
