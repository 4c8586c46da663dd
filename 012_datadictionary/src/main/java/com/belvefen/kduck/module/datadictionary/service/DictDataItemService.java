package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;

/**
 * Service for dictionary items. The by-code and by-name lookups take a dictCode, not a dictionary
 * id, which matches the join in DictDataItemByCodeQuery.
 */
public interface DictDataItemService {
	/**
	 * The query creators look up the item entity in BeanDefDepository by this key.
	 */
	public static final String TABLE_CODE = "K_DICT_DATA_ITEM";

	/**
	 * 列出字典子项列表
	 * 
	 * @param params
	 * @param page
	 * @return ValueMapList
	 */
	public ValueMapList listDictDataItem(ValueMap params, Page page);

	/**
	 * 获取字典子项
	 * 
	 * @return DictDataItem
	 */
	public DictDataItem getDictDataItemByCode(String dictCode, String itemCode, DictDataItem.StateEnum state);

	/**
	 * 获取字典子项
	 * 
	 * @return DictDataItem
	 */
	public DictDataItem getDictDataItemByName(String dictCode, String itemName, DictDataItem.StateEnum state);

	/**
	 * 获取字典名下所有字典子项
	 * 
	 * @return List<DictDataItem>
	 */
	public List<DictDataItem> getDictDataItemList(String dictCode);

	/**
	 * 检测字典子项是否重复
	 *
	 * @return Boolean
	 */
	public Boolean checkRepeat(String itemName, String itemCode);

	/**
	 * 删除字典子项
	 * 
	 * @return void
	 */
	public void deleteByIds(String[] ids);

	/**
	 * 新增字典子项
	 * 
	 * @return void
	 */
	public void addDictDataItem(DictDataItem dictDataItem);

	/**
	 * 修改字典子项状态
	 * 
	 * @return void
	 */
	public void updateState(String[] ids, DictDataItem.StateEnum state);

	/**
	 * 修改字典子项
	 * 
	 * @return void
	 */
	public void updateDictDataItem(DictDataItem dictDataItem);

	void updateOrder(String sourceId, String targetId);
}
