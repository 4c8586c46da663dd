package com.belvefen.kduck.module.datadict.cache;

import java.util.List;

/**
 * 数据字典缓存帮助类
 */
public interface DictionaryHelper {

	/**
	 * Every dictionary entry is stored and evicted under this cache name, keyed by dictionary
	 * code. Renaming it orphans entries already cached.
	 */
	final static String DICTIONARY_CACHE_NAME = "dictionary";

	/**
	 * 构建缓存
	 * @param dictCode 字典编码
	 * @return
	 */
	List<DictionaryItemCacheBean> buildCache(String dictCode);

	/**
	 * 清除缓存
	 * @param dictCode 字典编码
	 */
	void evictCache(String dictCode);

	/**
	 * 清除缓存
	 * @param dictId 字典ID
	 */
	void evictCacheByDictId(String dictId);

	/**
	 * 清除缓存
	 * @param dictItemId 字典项ID
	 */
	void evictCacheByDictItemId(String dictItemId);

	/**
	 * 获取字典项
	 * @param dictCode 字典编码
	 * @return
	 */
	List<DictionaryItemCacheBean> getDictionaryItems(String dictCode);

	/**
	 * 根据字典项编码查询字典项
	 * @param dictCode 字典编码
	 * @param itemCode 字典项编码
	 * @return
	 */
	DictionaryItemCacheBean getDictionaryItem(String dictCode,String itemCode);

	/**
	 * 根据字字典项名称查询字典项
	 * @param dictCode 字典编码
	 * @param itemName 字典项名称
	 * @return
	 */
	DictionaryItemCacheBean getDictionaryItemByName(String dictCode, String itemName);
}
