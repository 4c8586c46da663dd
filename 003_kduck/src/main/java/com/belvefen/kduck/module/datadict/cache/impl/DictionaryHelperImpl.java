/*
 * Keeps the items of each data dictionary in the cache named dictionary, keyed by dictionary code.
 * Reads go through getDictionaryItems, which returns the cached entries or, on a miss, loads the
 * items from DictionaryItemService through buildCache and stores them. The single-item lookups
 * scan the list that read returns. Eviction can start from a code, a dictionary id or an item id,
 * and each path resolves to the code before removing the entry.
 */
package com.belvefen.kduck.module.datadict.cache.impl;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.datadict.cache.DictionaryHelper;
import com.belvefen.kduck.module.datadict.cache.DictionaryItemCacheBean;
import com.belvefen.kduck.module.datadict.service.Dictionary;
import com.belvefen.kduck.module.datadict.service.DictionaryItem;
import com.belvefen.kduck.module.datadict.service.DictionaryItemService;
import com.belvefen.kduck.module.datadict.service.DictionaryService;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 字典工具类
 */
@Service
public class DictionaryHelperImpl implements DictionaryHelper {

	private DictionaryService dictService;

	private DictionaryItemService itemService;

	public DictionaryHelperImpl(DictionaryService dictService, @Lazy DictionaryItemService itemService) {
		this.dictService = dictService;
		this.itemService = itemService;
	}
	/**
	 * 构建缓存
	 *
	 * @param dictCode 字典编码
	 * @return
	 */
	@Override
	public List<DictionaryItemCacheBean> buildCache(String dictCode) {
		List<DictionaryItem> dictionaryItems = itemService.listDictionaryItem(null, dictCode, null, null, 1, null);
		// An empty result is not cached, so every later read of that code queries the service
		// again.
		if (!CollectionUtils.isEmpty(dictionaryItems)) {
			List<DictionaryItemCacheBean> cacheItems = dictionaryItems.stream().map(item -> new DictionaryItemCacheBean(item.getItemCode(), item.getItemName(), item.getItemValue())).collect(Collectors.toList());
			CacheHelper.put(DICTIONARY_CACHE_NAME, dictCode, cacheItems);
			return cacheItems;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * 清除缓存
	 * @param dictCode 字典编码
	 */
	@Override
	public void evictCache(String dictCode) {
		CacheHelper.evict(DICTIONARY_CACHE_NAME, dictCode);
	}

	/**
	 * 清除缓存
	 * @param dictId 字典ID
	 */
	@Override
	public void evictCacheByDictId(String dictId) {
		Dictionary dictionary = dictService.getDictionary(dictId);
		if(dictionary != null){
			evictCache(dictionary.getDictCode());
		}
	}

	/**
	 * 清除缓存
	 * @param dictItemId 字典项ID
	 */
	@Override
	public void evictCacheByDictItemId(String dictItemId) {
		// Resolves the item to its dictionary id and then to the dictionary code; if the item or
		// the dictionary is missing, the cache is left untouched.
		DictionaryItem dictionaryItem = itemService.getDictionaryItem(dictItemId);
		if(dictionaryItem != null){
			evictCacheByDictId(dictionaryItem.getDictId());
		}
	}

	/**
	 * 获取字典项
	 * @param dictCode 字典编码
	 * @return
	 */
	@Override
	public List<DictionaryItemCacheBean> getDictionaryItems(String dictCode) {
		// Cached entries are read as maps with the keys itemCode, itemName and itemValue and are
		// turned back into beans. An absent or empty entry falls through to buildCache, which
		// reloads and caches the items.
		List<Map<String, String>> items = (List<Map<String, String>>) CacheHelper.getByCacheName(DICTIONARY_CACHE_NAME, dictCode, List.class);
		if (CollectionUtils.isEmpty(items)) {
			return buildCache(dictCode);
		} else {
			return items.stream().map(item -> new DictionaryItemCacheBean(item.get("itemCode"), item.get("itemName"), item.get("itemValue"))).collect(Collectors.toList());
		}
	}

	/**
	 * 根据字典项编码查询字典项
	 * @param dictCode 字典编码
	 * @param itemCode 字典项编码
	 * @return
	 */
	@Override
	public DictionaryItemCacheBean getDictionaryItem(String dictCode, String itemCode) {
		List<DictionaryItemCacheBean> items = getDictionaryItems(dictCode);
		if(!CollectionUtils.isEmpty(items)) {
			// itemCode is the receiver of equals, so it must not be null once items exist. If two
			// items share a code, the first in list order is returned.
			Optional<DictionaryItemCacheBean> first = items.stream().filter((item) -> itemCode.equals(item.getItemCode())).findFirst();
			if(first.isPresent()){
				return first.get();
			}

		}
		return null;
	}
	/**
	 * 根据字字典项名称查询字典项
	 * @param dictCode 字典编码
	 * @param itemName 字典项名称
	 * @return
	 */
	@Override
	public DictionaryItemCacheBean getDictionaryItemByName(String dictCode, String itemName) {
		List<DictionaryItemCacheBean> items = getDictionaryItems(dictCode);
		if(!CollectionUtils.isEmpty(items)){
			// Does the same scan by item name and returns null when nothing matches or the
			// dictionary has no items.
			return items.stream().filter((item) -> itemName.equals(item.getItemName())).findFirst().orElse(null);
		}
		return null;
	}
}
