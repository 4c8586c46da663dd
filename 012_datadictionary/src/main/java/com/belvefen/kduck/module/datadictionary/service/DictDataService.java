package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

/**
 * Service for dictionaries. As its doc states, checkRepeat returns true for a duplicate, and
 * deleteByCodes also removes child items.
 */
public interface DictDataService {
	/**
	 * DictDataItemByCodeQuery joins this table to K_DICT_DATA_ITEM.
	 */
	public static final String TABLE_CODE = "K_DICT_DATA";
	

	/**
	 * 列出字典名
	 * @param params
	 * @param page
	 * @return
	 */
	public ValueMapList listDictData(ValueMap params, Page page);
	
	/**
	 * 更新下级字典总数
	 * @param dictDataId
	 */
	public void updateItemTotalByDictDataId(String dictDataId);
	
	
	
	/**
	 * 判断字典名是否重复 true:重复
	 * 
	 * @param dictName,dictCode
	 * @return Boolean
	 */
	public Boolean checkRepeat(String dictName,String dictCode);
	
	

	/**
	 * 删除字典名
	 * 
	 * @return void
	 */
	public void deleteByIds(String[] ids);
	
	/**
	 * 根据dictCode删除字典及子字典
	 * @param dictCodes
	 */
	public void deleteByCodes(String[] dictCodes);
	
	/**
	 * 新增字典名
	 * 
	 * @return void
	 */
	public void addDictData(DictData dictData);
	
	/**
	 * 修改字典名
	 * 
	 * @return void
	 */
	public void updateDictData(DictData dictData);

}
