package com.belvefen.kduck.module.datadict.service;

import com.belvefen.kduck.service.Page;

import java.util.List;

/**
 * 字典项服务
 */
public interface DictionaryItemService {

	String TABLE_CODE = "k_dictionary_item";

	/**
	 * 查询字典项，为空的条件不参与查询，按ORDER_NUM排序
	 * @param dictId 字典ID
	 * @param dictCode 字典编码
	 * @param itemName 字典项名称（模糊）
	 * @param itemCode 字典项编码
	 * @param state 状态
	 * @param page 分页，null时查询全部
	 * @return
	 */
	List<DictionaryItem> listDictionaryItem(String dictId, String dictCode, String itemName, String itemCode, Integer state, Page page);

	/**
	 * 根据字典项ID查询字典项，不存在时返回null
	 * @param itemId 字典项ID
	 * @return
	 */
	DictionaryItem getDictionaryItem(String itemId);
}
