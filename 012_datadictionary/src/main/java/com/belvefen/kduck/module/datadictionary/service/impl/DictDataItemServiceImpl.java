/*
 * Manages dictionary items in K_DICT_DATA_ITEM: listing, lookup by dictionary code, duplicate
 * checks, adding, editing, state changes, reordering and deleting whole subtrees. Items in one
 * dictionary form a tree through parentId, and the delete path rebuilds that tree with
 * ApiTreeBuilder to find every descendant. Adding and deleting both end by calling
 * DictDataService.updateItemTotalByDictDataId to recount the owning dictionary. That method uses
 * MANDATORY propagation, so those two paths run under @Transactional. Reordering is handed to
 * UpdateOrderUtils through an anonymous executor that reads and shifts orderNum values.
 */
package com.belvefen.kduck.module.datadictionary.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.datadictionary.query.DictDataItemByCodeQuery;
import com.belvefen.kduck.module.datadictionary.query.DictDataItemQuery;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.module.utils.UpdateOrderUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class DictDataItemServiceImpl extends DefaultService implements DictDataItemService {

    /**
     * Used only to recount the owning dictionary's itemTotal after items are added or deleted.
     */
    @Autowired
    private DictDataService dictDataService;

    @Override
    public ValueMapList listDictDataItem(ValueMap parameterMap, Page page) {

        // Parameters are applied through DictDataItemQuery; getDictDataItemList calls this with a
        // null page.
        QuerySupport queryBean = getQuery(DictDataItemQuery.class, parameterMap);

        return super.list(queryBean, page);
    }

    @Override
    public DictDataItem getDictDataItemByCode(String dictCode, String itemCode, DictDataItem.StateEnum state) {

        // dictCode and itemCode are always put in the map, even when null. State is added only
        // when given, so a null state sends no state parameter to the query.
        Map<String, Object> paramMap = ParamMap.create("dictCode", dictCode).set("itemCode", itemCode).toMap();

        if(state != null) {
            paramMap.put("state", state.getValue());
        }

        QuerySupport query = super.getQuery(DictDataItemByCodeQuery.class, paramMap);
        DictDataItem dataItem = super.getForBean(query, DictDataItem::new);
        return dataItem;
    }

    /**
     * 根据 dictCode 及 itemName 查询字典项
     */
    @Override
    public DictDataItem getDictDataItemByName(String dictCode, String itemName, DictDataItem.StateEnum state) {

        Map<String, Object> paramMap = ParamMap.create("dictCode", dictCode).set("itemName", itemName).toMap();

        if(state != null) {
            paramMap.put("state", state.getValue());
        }

        // This uses the same DictDataItemByCodeQuery class as the code lookup, with itemName in
        // the map where itemCode would be.
        QuerySupport query = super.getQuery(DictDataItemByCodeQuery.class, paramMap);
        DictDataItem dataItem = super.getForBean(query, DictDataItem::new);
        return dataItem;
    }

    @Override
    public List<DictDataItem> getDictDataItemList(String dictCode) {
        // The dictionary is first looked up by its business code so the item query can filter by
        // its id. An unknown code throws instead of returning an empty list.
        DictData dictData = super.getForBean("K_DICT_DATA", "dictCode", dictCode, DictData::new);
        if (dictData == null) {
            throw new RuntimeException("dictCode不存在");
        }
        // Asks for ascending orderNumSort and only ACTIVE items of this dictionary, then converts
        // the ValueMapList rows into DictDataItem beans.
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").toMapBean(ValueMap::new);
        paramMap.put("dictDataId", dictData.getDictDataId());
        paramMap.put("state", DictDataItem.StateEnum.ACTIVE.getValue());
        return this.listDictDataItem(paramMap, null).convertList(DictDataItem::new);
    }

    @Override
    public Boolean checkRepeat(String dictDataId,String itemCode) {
        // Both values are required; an empty string counts as missing.
        if (StringUtils.isEmpty(itemCode) || StringUtils.isEmpty(dictDataId)) {
            throw new RuntimeException("dictDataId和itemCode 不能为空");
        }

        QuerySupport queryBean = getQuery(DictDataItemQuery.class,
                ParamMap.create("itemCode", itemCode).set("dictDataId", dictDataId).toMap());
        List<DictDataItem> repeatList = super.listForBean(queryBean, DictDataItem::new).stream()
                .collect(Collectors.toList());
        // Returns true when no item of the same dictionary already has this itemCode, so true
        // means the code is free to use.
        return CollectionUtils.isEmpty(repeatList);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByIds(String[] dictItemIds) {
        if (dictItemIds == null ||dictItemIds.length == 0 ) {
            throw new RuntimeException("dictItemIds 不能为空");
        }

        // Everything runs in one transaction, so an exception on a later id rolls back the
        // deletions and recounts already done for earlier ids.
        for (String dictItemId : dictItemIds) {
            // Ids that are not found are skipped. An item that exists must be DISABLED, or the
            // whole call throws.
            DictDataItem dictDataItem = super.getForBean("K_DICT_DATA_ITEM", dictItemId, DictDataItem::new);
            if (dictDataItem == null) {
                continue;
            }
            if (!DictDataItem.StateEnum.DISABLED.getValue().equals(dictDataItem.getState())) {
                throw new RuntimeException("数据异常");
            }
            // All items of the owning dictionary are built into a tree keyed by dictItemId with
            // parentId links. The node for this id is then looked up in the tree map.
            List<DictDataItem> dictDataItems = super.listForBean(getQuery(DictDataItemQuery.class,
                    ParamMap.create("dictDataId", dictDataItem.getDictDataId()).toMap()), DictDataItem::new);
            List<Tree<DictDataItem>> trees = ApiTreeBuilder.baseTreeBuilder()
                    .buildBaseTree(dictDataItems, DictDataItem::getDictItemId, DictDataItem::getItemName,
                            DictDataItem::getParentId);
            Tree<DictDataItem> dictDataItemTree = ApiTreeBuilder.baseTreeBuilder()
                    .getTreeMap(trees).get(dictItemId);

            // The tree map of the node's children supplies the child ids that are deleted together
            // with the selected item.
            LinkedHashMap<String, Tree<DictDataItem>> allChild = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree.getChildren());

            List<String> delIds = new ArrayList<>();
            delIds.add(dictItemId);
            if (!CollectionUtils.isEmpty(allChild)) {
                delIds.addAll(allChild.keySet());
            }

            // Deletes one id per call, walking from the end of the list back to the selected item,
            // so the item itself goes last. For example, delIds [A, B, C] are deleted in the order
            // C, B, A.
            for (int i = delIds.size() -1; i > -1  ; i--) {
                super.delete("K_DICT_DATA_ITEM", new String[]{delIds.get(i)});
            }
            // Recounts once per processed id, after its subtree is gone, inside the surrounding
            // transaction that the MANDATORY propagation requires.
            dictDataService.updateItemTotalByDictDataId(dictDataItem.getDictDataId());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addDictDataItem(DictDataItem dictDataItem) {

        // An item is added only when its code is unused in the dictionary. It always starts ACTIVE
        // with orderNum 0, whatever the caller set.
        if (checkRepeat(dictDataItem.getDictDataId(), dictDataItem.getItemCode())) {
            dictDataItem.setOrderNum(0);
            dictDataItem.setState(DictDataItem.StateEnum.ACTIVE.getValue());
            super.add("K_DICT_DATA_ITEM", dictDataItem);
            // Passes an empty target to UpdateOrderUtils for the new item, using the dictItemId
            // the bean holds after super.add.
            this.updateOrder(dictDataItem.getDictItemId(), "");

            dictDataService.updateItemTotalByDictDataId(dictDataItem.getDictDataId());
        } else {
            throw new RuntimeException("字典项编码 已存在");
        }
    }

    @Override
    public void updateDictDataItem(DictDataItem dictDataItem) {
        // itemCode is removed from the bean before the update, so this method cannot change an
        // item's code.
        dictDataItem.remove("itemCode");
        super.update("K_DICT_DATA_ITEM", dictDataItem);
    }

    @Override
    @Transactional
    public void updateState(String[] dictItemIds, DictDataItem.StateEnum state) {
        if(dictItemIds == null || dictItemIds.length == 0) {
            throw new RuntimeException("dictItemIds 不能为空");
        }

        // For each id, a fresh bean holding only that id and the new state is written.
        for (String dictItemId : dictItemIds) {
            DictDataItem dictDataItem = new DictDataItem();
            dictDataItem.setDictItemId(dictItemId);
            dictDataItem.setState(state.getValue());
            super.update("K_DICT_DATA_ITEM",dictDataItem);
        }
    }

    @Override
    public void updateOrder(String sourceId, String targetId) {
        // UpdateOrderUtils drives the move. It calls back into this executor to load items, read
        // their order and parent, shift siblings and finally set the moved item's order.
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<DictDataItem>() {

            @Override
            public DictDataItem getObject(Serializable id) {
                return getForBean("K_DICT_DATA_ITEM", id.toString(),DictDataItem::new);
            }

            @Override
            public Integer getOrder(DictDataItem obj) {
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(DictDataItem obj) {
                return obj.getParentId();
            }

            // Applies the FieldIncrease fragment on orderNum to every item with the given parentId
            // whose ORDER_NUM satisfies conditionType against order. The named parameters parentId
            // and order are bound from valueMap.
            public void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType) {
                Map valueMap = ParamMap.create("parentId", parentId).set("order",order).toMap();
                BeanEntityDef entityDef = getEntityDef("K_DICT_DATA_ITEM");
                UpdateBuilder updateBuiler = new UpdateBuilder(entityDef, valueMap, new UpdateFragmentTemplate[] {
                        new FieldIncrease("orderNum")
                       });
                updateBuiler.where("parent_id", ConditionBuilder.ConditionType.EQUALS, "parentId").and("ORDER_NUM", conditionType, "order");
                executeUpdate(updateBuiler.build());
            }

            // Writes the final orderNum of the moved item, keyed by dictItemId.
            public void updateSource(String sourceId, Integer orderNum) {
                Map updateMap = ParamMap.create("dictItemId", sourceId).set("orderNum",orderNum).toMap();
                update("K_DICT_DATA_ITEM", "dictItemId",updateMap);
            }

        });
    }
}
