/*
 * Declares the dictionary group operations: a paged group listing, and a batch import that creates
 * groups, dictionaries and their items together. K_DICT_GROUP is the table code implementations
 * write groups to.
 */
package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;
import java.util.Map;

public interface DictGroupService {

    String TABLE_CODE = "K_DICT_GROUP";

    /**
     * 字典组列表
     * @return
     */
    ValueMapList listDictGroup(ValueMap parameterMap, Page page);

    /**
     * 创建字典组
     * @param dictGroupMap 字典组Map
     * @param dictDataMap 字典Map
     * @param dictDataItemList 字典项列表
     */
    void batchAdd(Map<String, DictGroup> dictGroupMap, Map<String, DictData> dictDataMap, List<DictDataItem> dictDataItemList);
}
