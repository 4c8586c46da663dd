/*
 * Manages dictionaries in K_DICT_DATA: listing, adding with a unique dictCode, editing without
 * changing the code, recounting items, and deleting by id or by code along with their rows in
 * K_DICT_DATA_ITEM. When deleting by code it calls DictDataItemService to list the items of those
 * dictionaries. In the other direction, DictDataItemServiceImpl calls updateItemTotalByDictDataId
 * after item changes, so each service holds a reference to the other. The recount only runs inside
 * a transaction its caller has already opened.
 */
package com.belvefen.kduck.module.datadictionary.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.datadictionary.query.DictDataItemQuery;
import com.belvefen.kduck.module.datadictionary.query.DictDataQuery;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class DictDataServiceImpl extends DefaultService implements DictDataService {

    /**
     * Used only by deleteByCodes to list the items of the dictionaries being removed.
     */
    @Autowired
    private DictDataItemService dictDataItemService;


    @Override
    public ValueMapList listDictData(ValueMap parameterMap, Page page) {
        QuerySupport queryBean = getQuery(DictDataQuery.class, parameterMap);
        return super.list(queryBean, page);
    }

    /**
     * Propagation.MANDATORY makes this throw when no transaction is open, so the recount commits
     * or rolls back together with the item change that triggered it.
     */
    @Override
    @Transactional(rollbackFor = Exception.class,
            propagation =  Propagation.MANDATORY)
    public void updateItemTotalByDictDataId(String dictDataId) {
        if (StringUtils.isEmpty(dictDataId)) {
            throw new RuntimeException("dictDataId 不能为空");
        }
        // itemTotal becomes the number of rows DictDataItemQuery matches for this dictDataId,
        // narrowed from the count to int. Only the id and the new total are written.
        QuerySupport queryBean = getQuery(DictDataItemQuery.class, ParamMap.create("dictDataId", dictDataId).toMap());
        DictData dictData = new DictData();
        dictData.setDictDataId(dictDataId);
        dictData.setItemTotal((int)super.count(queryBean));
        super.update("K_DICT_DATA", dictData);
    }

    @Override
    public Boolean checkRepeat(String dictDataId,String dictCode) {
        if (StringUtils.isEmpty(dictCode)) {
            throw new RuntimeException("dictCode 不能为空");
        }
        QuerySupport queryBean = getQuery(DictDataQuery.class,
                ParamMap.create("dictCode", dictCode).toMap());
        // Every dictionary with the same code counts as a duplicate except the one whose id equals
        // dictDataId, so an edit can keep its own code. With a null or empty dictDataId, as
        // addDictData passes, every match counts. The method returns true when the code is free.
        List<DictData> repeatList = super.listForBean(queryBean, DictData::new).stream()
                .filter(dictData ->
                      StringUtils.isEmpty(dictDataId) || ! dictData.getDictDataId().equals(dictDataId)
                ).collect(Collectors.toList());
        return CollectionUtils.isEmpty(repeatList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByIds(String[] dictDataIds) {
        if(dictDataIds == null || dictDataIds.length == 0) {
            throw new RuntimeException("dictDataIds 不能为空");
        }
        // Items are deleted by their dictDataId before the dictionaries, inside one transaction.
        super.delete("K_DICT_DATA_ITEM", "dictDataId", dictDataIds);

        super.delete("K_DICT_DATA", dictDataIds);
    }

    @Override
    public void deleteByCodes(String[] dictDataCodes) {

        // Resolves the codes to dictionary ids through listDictData, then gathers the ids of those
        // dictionaries' items. distinct drops repeated item ids.
        ValueMap condition = ParamMap.create("dictCodes", dictDataCodes)
                .toMapBean(ValueMap::new);

        // 查询字典并获取到字典id
        ValueMapList dictDatas = this.listDictData(condition, null);
        String[] dictDataIds = dictDatas.stream().map(x -> x.getValueAsString("dictDataId"))
                .toArray(String[]::new);

        condition = ParamMap.create("dictDataIds", dictDataIds)
                .toMapBean(ValueMap::new);
        // 查询字典项并获取到字典项id
        ValueMapList dictDataItems = dictDataItemService.listDictDataItem(condition, null);
        String[] dictItemIds = dictDataItems.stream().map(x -> x.getValueAsString("dictItemId"))
                .distinct()
                .toArray(String[]::new);

        // 删除字典项
        this.deleteDictDataItems(dictItemIds);
        // 删除字典
        super.delete("K_DICT_DATA", dictDataIds);
    }

    /**
     * Deletes each given item together with its subtree, rebuilding the dictionary's item tree for
     * every id. There is no DISABLED check and no item recount. An id already removed as part of
     * an earlier subtree comes back null and is skipped.
     */
    private void deleteDictDataItems(String[] dictItems) {
        for (String dictItemId : dictItems) {
            DictDataItem dictDataItem = super.getForBean("K_DICT_DATA_ITEM", dictItemId, DictDataItem::new);
            if (dictDataItem != null) {
                List<DictDataItem> dictDataItems = super.listForBean(getQuery(DictDataItemQuery.class,
                        ParamMap.create("dictDataId", dictDataItem.getDictDataId()).toMap()), DictDataItem::new);
                List<Tree<DictDataItem>> trees = ApiTreeBuilder.baseTreeBuilder()
                        .buildBaseTree(dictDataItems, DictDataItem::getDictItemId, DictDataItem::getItemName,
                                DictDataItem::getParentId);
                Tree<DictDataItem> dictDataItemTree = ApiTreeBuilder.baseTreeBuilder()
                        .getTreeMap(trees).get(dictItemId);

                LinkedHashMap<String, Tree<DictDataItem>> allChild = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree.getChildren());

                List<String> delIds = new ArrayList<>();
                delIds.add(dictItemId);
                if (!CollectionUtils.isEmpty(allChild)) {
                    delIds.addAll(allChild.keySet());
                }

                // Deleting from the end of the list means the selected item itself is removed
                // last.
                for (int i = delIds.size() -1; i > -1 ; i--) {
                    super.delete("K_DICT_DATA_ITEM", new String[]{delIds.get(i)});
                }

            }
        }
    }

    @Override
    public void addDictData(DictData dictData) {
        // A null id makes every existing dictionary with this code count as a duplicate. A new
        // dictionary starts with itemTotal 0.
        if (checkRepeat(null, dictData.getDictCode())) {
            dictData.setItemTotal(0);
            super.add("K_DICT_DATA",dictData);
        } else {
            throw new RuntimeException("字典编码 已存在");
        }
    }

    @Override
    public void updateDictData(DictData dictData) {
        // dictCode is removed before the update, so this method cannot change the code that
        // checkRepeat guards.
        dictData.remove("dictCode");
        super.update("K_DICT_DATA", dictData);
    }
}
