/*
 * Lists dictionary groups through DictGroupQuery and imports a whole dictionary hierarchy in one
 * transaction. batchAdd inserts groups first, then dictionaries with item totals computed from the
 * incoming items, then the items one at a time. Each item's dictionary ID and parent ID are
 * resolved from codes. Items carry their dictionary code under dictCode and an optional parent
 * code under parentItemCode, and dictDataMap must be keyed by dictionary code.
 */
package com.belvefen.kduck.module.datadictionary.service.impl;

import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.module.datadictionary.query.DictGroupQuery;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.module.datadictionary.service.DictGroup;
import com.belvefen.kduck.module.datadictionary.service.DictGroupService;
import com.belvefen.kduck.module.message.util.StringUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class DictGroupServiceImpl extends DefaultService implements DictGroupService {

    @Override
    public ValueMapList listDictGroup(ValueMap parameterMap, Page page) {
        QuerySupport queryBean = getQuery(DictGroupQuery.class, parameterMap);
        return super.list(queryBean, page);
    }


    /**
     * 创建字典组
     * @param dictGroupMap 字典组Map
     * @param dictDataMap 字典Map
     * @param dictDataItemList 字典项列表
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAdd(Map<String, DictGroup> dictGroupMap, Map<String, DictData> dictDataMap, List<DictDataItem> dictDataItemList) {
        super.batchAdd(TABLE_CODE,dictGroupMap.keySet().stream().map(s->dictGroupMap.get(s)).collect(Collectors.toList()).toArray(new DictGroup[0]),false);

        // Indexes items by dictionary code, then by item code, and a repeated item code keeps only
        // its last entry. Example: items (D1,a), (D1,b), (D2,x) give D1 two entries and D2 one,
        // which become their totals.
        Map<String, Map<String, DictDataItem>> dictItemMap = new HashMap<>();
        dictDataItemList.forEach(dictDataItem -> {
            String dictCode = dictDataItem.getValueAsString("dictCode");
            Map<String, DictDataItem> map = dictItemMap.containsKey(dictCode) ? dictItemMap.get(dictCode) : new HashMap<>();
            map.put(dictDataItem.getItemCode(),dictDataItem);
            dictItemMap.put(dictCode,map);
        });

        // A dictionary without items gets an item total of zero.
        dictDataMap.forEach((s, dictData) -> dictData.setItemTotal(dictItemMap.containsKey(s) ? dictItemMap.get(s).size() : 0));
        // Dictionaries are inserted after every total is set and before any item, because each
        // item takes its dictDataId from these objects.
        super.batchAdd(DictDataService.TABLE_CODE,dictDataMap.keySet().stream().map(s->dictDataMap.get(s)).collect(Collectors.toList()).toArray(new DictData[0]));

        dictDataItemList.forEach(dictDataItem -> {
            String dictCode = dictDataItem.getValueAsString("dictCode");
            // A dictCode missing from dictDataMap, or a parentItemCode absent from the same
            // dictionary, makes a lookup return null. The chained call then throws and the whole
            // import rolls back.
            dictDataItem.setDictDataId(dictDataMap.get(dictCode).getDictDataId());

            String parentItemCode = dictDataItem.getValueAsString("parentItemCode");

            if(!StringUtils.isEmpty(parentItemCode)){
                // The parent's dictItemId is read as it stands when the child is reached in list
                // order.
                dictDataItem.setParentId(dictItemMap.get(dictCode).get(parentItemCode).getDictItemId());
            }
            super.add(DictDataItemService.TABLE_CODE, dictDataItem);
        });

    }
}
