/*
 * Manages dictionary groups and the dictionaries and items that hang below them, using the
 * DefaultService table helpers. Deletion cascades downward in one transaction: the requested group
 * ids are checked through the group query, their dictionaries and then those dictionaries' items
 * are looked up through the two injected services, and rows are removed in the order items,
 * K_DICT_DATA, then K_DICT_GROUP. The bulk imports work the other way round. They insert
 * dictionaries with an item count worked out from the supplied items, then insert each item linked
 * to its dictionary and parent by code. The second import also recounts items from the stored rows
 * afterwards.
 */
package com.belvefen.kduck.module.datadictionary.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.datadictionary.query.DictDataItemQuery;
import com.belvefen.kduck.module.datadictionary.query.DictGroupQuery;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.module.datadictionary.service.DictGroup;
import com.belvefen.kduck.module.datadictionary.service.DictGroupService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

/**
 * 字典分组
 *
 */
@Service
public class DictGroupServiceImpl extends DefaultService implements DictGroupService {

    /**
     * Looks up dictionaries by group id during deletion and by dictionary code when item totals
     * are refreshed.
     */
    @Autowired
    private DictDataService dictDataService;
    /**
     * Looks up items by dictionary id during deletion and when item totals are refreshed.
     */
    @Autowired
    private DictDataItemService dictDataItemService;

    /**
     * Builds a DictGroupQuery from the parameter map and runs it through DefaultService.list;
     * deleteDictGroup calls it with a null page.
     */
    @Override
    public ValueMapList listDictGroup(ValueMap parameterMap, Page page) {
        QuerySupport queryBean = getQuery(DictGroupQuery.class, parameterMap);
        return super.list(queryBean, page);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDictGroup(String[] dictGroupIds) {
        //通过字典组id查询字典
        ValueMap condition = null;

        // The requested ids go through the group query first, so only ids that match a group row
        // are carried forward.
        condition = ParamMap.create("dictGroupIds", dictGroupIds).toMapBean(ValueMap::new);

        ValueMapList dictGroup = listDictGroup(condition, null);

        // When no group matches, the method returns before any lookup or delete.
        if (CollectionUtils.isEmpty(dictGroup)) {
            return;
        }

        // The caller's array is replaced by the ids read back from the query, and these are the
        // ids finally deleted from K_DICT_GROUP.
        dictGroupIds = dictGroup.stream().map(x -> x.getValueAsString("dictGroupId")).toArray(String[]::new);

        condition =  ParamMap.create("dictGroupIds", dictGroupIds).toMapBean(ValueMap::new);

        ValueMapList dictDatas = dictDataService.listDictData(condition, null);

        // distinct drops repeated dictionary ids before they are used both as a filter for items
        // and as the delete list.
        String[] dictDataIds = dictDatas.stream().map(x -> x.getValueAsString("dictDataId")).distinct().toArray(String[]::new);

        //通过字典id查询字典值
        condition =  ParamMap.create("dictDataIds", dictDataIds).toMapBean(ValueMap::new);

        ValueMapList dictDataItems = dictDataItemService.listDictDataItem(condition, null);

        // Items are collected across all matched dictionaries and removed first, ahead of their
        // dictionaries and groups.
        String[] dictItemIds = dictDataItems.stream().map(x -> x.getValueAsString("dictItemId")).distinct().toArray(String[]::new);

        //删除字典项
        deleteDictDataItems(dictItemIds);
        //删除字典
        super.delete("K_DICT_DATA", dictDataIds);
        //删除字典分组
        super.delete("K_DICT_GROUP", dictGroupIds);

    }

    /**
     * Deletes each listed item together with all of its descendants. For every id it loads the
     * item, builds all items of the same dictionary into a tree using dictItemId and parentId, and
     * flattens that item's subtree into one id list.
     */
    private void deleteDictDataItems(String[] dictItems){
        for (String dictItemId : dictItems) {

            DictDataItem dictDataItem = super.getForBean("K_DICT_DATA_ITEM", dictItemId, DictDataItem::new);
            // Ids whose lookup yields null are skipped without deleting anything.
            if(dictDataItem != null) {
                //查询该dataid的字典项
                List<DictDataItem> dictDataItems = super.listForBean(
                        getQuery(DictDataItemQuery.class, ParamMap.create("dictDataId", dictDataItem.getDictDataId()).toMap()),
                        DictDataItem::new);

                //构建树
                List<Tree<DictDataItem>> trees = ApiTreeBuilder.baseTreeBuilder().buildBaseTree(dictDataItems, DictDataItem::getDictItemId,
                        DictDataItem::getItemName, DictDataItem::getParentId);

                // getTreeMap flattens the trees into a map keyed by item id, and the node for this
                // id is taken from it; its children are flattened the same way to gather every
                // descendant id.
                Tree<DictDataItem> dictDataItemTree = ApiTreeBuilder.<DictDataItem>baseTreeBuilder().getTreeMap(trees).get(dictItemId);
                //该节点所有子集
                LinkedHashMap<String, Tree<DictDataItem>> allChild = ApiTreeBuilder.<DictDataItem>baseTreeBuilder().getTreeMap(dictDataItemTree.getChildren());

                List<String> delIds = new ArrayList<>();
                //全部删除
                delIds.add(dictItemId);

                if (!CollectionUtils.isEmpty(allChild)) {
                    delIds.addAll(allChild.keySet());
                }
                //从最下层删
                for (int i = delIds.size() - 1; i > -1; i--) {
                    super.delete("K_DICT_DATA_ITEM", new String[]{delIds.get(i)});
                }
            }
        }
    }

    private <T> List<List<T>> divide(List<T> origin, int size) {
        if(CollectionUtils.isEmpty(origin)){
            return Collections.emptyList();
        }
        int block = (origin.size() + size - 1) / size;

        return IntStream.range(0, block).boxed()
                .map(i -> {
                    int start = i * size;
                    int end = Math.min(start + size, origin.size());
                    return origin.subList(start, end);
                }).collect(Collectors.toList());
    }

    /**
     * Imports groups, dictionaries and items in one transaction. Each item's "dictCode" value must
     * be a key of dictDataMap, and a non-empty "parentItemCode" must name an item with the same
     * dictCode in this import.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAdd(Map<String, DictGroup> dictGroupMap, Map<String, DictData> dictDataMap,
                         List<DictDataItem> dictDataItemList) {
        //dictGroup
        super.batchAdd("K_DICT_GROUP", dictGroupMap.keySet()
                .stream().map(s -> dictGroupMap.get(s)).collect(Collectors.toList()).toArray(new DictGroup[0]),false);
        //計算字典項總數
        Map<String, Map<String, DictDataItem>> dictItemMap = new HashMap<>();
        // Groups the items as dictCode to itemCode to item. A repeated itemCode within one
        // dictCode keeps the last item, so items a, b, a under code X give X an itemTotal of 2.
        dictDataItemList.forEach(dictDataItem -> {
            String dictCode = dictDataItem.getValueAsString("dictCode");
            Map<String, DictDataItem> map = dictItemMap.containsKey(dictCode) ?
                    dictItemMap.get(dictCode) : new HashMap<>();
            map.put(dictDataItem.getItemCode(), dictDataItem);
            dictItemMap.put(dictCode, map);
        });

        // Dictionaries with no items in the list get an itemTotal of 0. This has to be set before
        // the K_DICT_DATA insert below.
        dictDataMap.forEach((s, dictData) -> {
            dictData.setItemTotal(dictItemMap.containsKey(s)?dictItemMap.get(s).size():0);
        });
        //dictData
        super.batchAdd("K_DICT_DATA", dictDataMap.keySet()
                .stream().map(s -> dictDataMap.get(s)).collect(Collectors.toList()).toArray(new DictData[0]));
        //dictItem
        dictDataItemList.forEach(dictDataItem -> {
            dictDataItem.setState(DictDataItem.StateEnum.ACTIVE.getValue());
            String dictCode = dictDataItem.getValueAsString("dictCode");
            // dictDataId is read from the dictionary object after its insert, which is why
            // dictionaries are added before items.
            dictDataItem.setDictDataId(dictDataMap.get(dictCode).getDictDataId());
            String parentItemCode = dictDataItem.getValueAsString("parentItemCode");
            if(!StringUtils.isEmpty(parentItemCode)){
               // The parent is resolved through the in-memory map, so the id used is whatever
               // dictItemId the parent item object holds when this line runs.
               dictDataItem.setParentId(dictItemMap.get(dictCode).get(parentItemCode).getDictItemId());
            }

            super.add("K_DICT_DATA_ITEM", dictDataItem);
        });
    }

    /**
     * Works the same way as the import above but without groups. After the items are inserted,
     * updateTotal recounts itemTotal from the stored item rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void batchAdd(Map<String, DictData> dictDataMap, List<DictDataItem> dictDataItemList) {

        Map<String, Map<String, DictDataItem>> dictItemMap = new HashMap<>();

        dictDataItemList.forEach(dictDataItem -> {
            String dictCode = dictDataItem.getValueAsString("dictCode");
            Map<String, DictDataItem> map = dictItemMap.containsKey(dictCode) ?
                    dictItemMap.get(dictCode) : new HashMap<>();
            map.put(dictDataItem.getItemCode(), dictDataItem);
            dictItemMap.put(dictCode, map);
        });

        dictDataMap.forEach((s, dictData) -> {
            dictData.setItemTotal(dictItemMap.containsKey(s)?dictItemMap.get(s).size():0);
        });

        //dictData
        super.batchAdd("K_DICT_DATA", dictDataMap.keySet()
                .stream().map(s -> dictDataMap.get(s)).collect(Collectors.toList()).toArray(new DictData[0]));

        //dictItem
        dictDataItemList.forEach(dictDataItem -> {
            dictDataItem.setState(DictDataItem.StateEnum.ACTIVE.getValue());
            String dictCode = dictDataItem.getValueAsString("dictCode");
            dictDataItem.setDictDataId(dictDataMap.get(dictCode).getDictDataId());
            String parentItemCode = dictDataItem.getValueAsString("parentItemCode");
            if(!StringUtils.isEmpty(parentItemCode)){
               dictDataItem.setParentId(dictItemMap.get(dictCode).get(parentItemCode).getDictItemId());
            }
            super.add("K_DICT_DATA_ITEM", dictDataItem);
        });

        //更新字典项数
        updateTotal(dictDataMap.keySet().toArray(new String[dictDataMap.keySet().size()]));
    }

    private void checkParmters(ValueMap valueMap){
        List<String> rmColums = new ArrayList<>();

        valueMap.forEach((k,y)->{
            if(y == null){
                rmColums.add(k);
            }
        });

        rmColums.forEach(x-> valueMap.remove(x));
    }

    /**
     * Refreshes itemTotal for the dictionaries with the given codes. It resolves their ids, loads
     * all their items in one query, and counts the items per dictionary by matching dictDataId.
     * For example, 3 items under D1 and none under D2 write 3 and 0.
     */
    private void updateTotal(String[] dataCodes){
        ValueMap condition = ParamMap.create("dictCodes", dataCodes).toMapBean(ValueMap::new);
        ValueMapList dictDatas = dictDataService.listDictData(condition, null);
        String[] dictDataIds = dictDatas.stream().map(x->x.getValueAsString("dictDataId")).toArray(String[]::new);
        condition = ParamMap.create("dictDataIds", dictDataIds).toMapBean(ValueMap::new);
        ValueMapList dictDataItems = dictDataItemService.listDictDataItem(condition, null);
        Stream.of(dictDataIds).forEach(dataId->{
            int dictDataCount = (int)dictDataItems.stream().filter(item->item.getValueAsString("dictDataId").equals(dataId)).count();
            Map<String, Object> itemTotal = ParamMap.create("itemTotal", dictDataCount).set("dictDataId", dataId).toMap();
            // The update is keyed on the dictDataId column, so only itemTotal changes on each
            // matching row.
            super.update("K_DICT_DATA", "dictDataId", itemTotal);
        });
    }
}
