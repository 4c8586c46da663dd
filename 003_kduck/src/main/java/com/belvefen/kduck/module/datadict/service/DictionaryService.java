package com.belvefen.kduck.module.datadict.service;

/**
 * 字典服务
 */
public interface DictionaryService {

	String TABLE_CODE = "k_dictionary";

	/**
	 * 根据字典ID查询字典，不存在时返回null
	 * @param dictId 字典ID
	 * @return
	 */
	Dictionary getDictionary(String dictId);
}
