/*
 * Manages dictionary items in K_DICT_DATA_ITEM on top of DefaultService. Listing and duplicate
 * checks run DictDataItemQuery, while adds, deletes and state changes write the table directly.
 * Adding or deleting items is followed by DictDataService.updateItemTotalByDictDataId, which
 * requires an active transaction, so both of those methods are transactional. Items form a tree
 * through parentId within one dictionary. Deletion walks that tree, and sibling ordering is
 * delegated to UpdateOrderUtils through an executor that reads and shifts orderNum.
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
import com.belvefen.kduck.module.datadictionary.query.DictDataItemQuery;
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

    @Autowired
    private DictDataService dictDataService;

    @Override
    public ValueMapList listDictDataItem(ValueMap parameterMap, Page page) {
        QuerySupport queryBean = getQuery(DictDataItemQuery.class, parameterMap);
        return super.list(queryBean, page);
    }

    /**
     * 判重
     * @param dictDataId 字典ID
     * @param itemCode 字典项编码
     * @return 不重复，返回true；否则返回false
     */
    @Override
    public Boolean checkRepeat(String dictDataId, String itemCode){
        // Both arguments are required because the check is scoped to one dictionary: the same
        // itemCode may exist under different dictDataId values.
        if(StringUtils.isEmpty(itemCode) || StringUtils.isEmpty(dictDataId)){
            throw new RuntimeException("dictDataId和itemCode 不能为空");
        }
        QuerySupport queryBean = getQuery(DictDataItemQuery.class, ParamMap.create("itemCode",itemCode).set("dictDataId",dictDataId).toMap());
        List<DictDataItem> repeatList = super.listForBean(queryBean, DictDataItem::new).stream().collect(Collectors.toList());
        // True means no item in that dictionary uses the code yet. No ID is excluded from the
        // match, and only addDictDataItem calls this.
        return CollectionUtils.isEmpty(repeatList);
    }

    /**
     * 批量删除
     * @param dictItemIds 字典项id
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByIds(String[] dictItemIds) {
        if(dictItemIds == null || dictItemIds.length == 0)
           throw new RuntimeException("dictItemIds 不能为空");

        for(String dictItemId : dictItemIds){
            DictDataItem dictDataItem = super.getForBean(TABLE_CODE, dictItemId, DictDataItem::new);
            // A null lookup is skipped rather than treated as an error, for example an ID already
            // deleted as a descendant of an earlier entry.
            if(dictDataItem == null) continue;
            // Only an item already in the DISABLED state may be deleted. Any other state throws
            // and rolls back everything deleted so far in the call. The states of its descendants
            // are not checked.
            if(!DictDataItem.StateEnum.DISABLED.getValue().equals(dictDataItem.getState()))
                throw new RuntimeException("数据异常");

            List<DictDataItem> dictDataItems = super.listForBean(getQuery(DictDataItemQuery.class, ParamMap.create("dictDataId", dictDataItem.getDictDataId()).toMap()), DictDataItem::new);

            // Rebuilds the dictionary's item tree from DICT_ITEM_ID and PARENT_ID links.
            // getTreeMap over the roots finds this ID's node, and getTreeMap over its children
            // yields the IDs beneath it.
            List<Tree<DictDataItem>> trees = ApiTreeBuilder.baseTreeBuilder().buildBaseTree(dictDataItems,DictDataItem::getDictItemId,DictDataItem::getItemName,DictDataItem::getParentId);
            Tree<DictDataItem> dictDataItemTree = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees).get(dictItemId);
            LinkedHashMap<String, Tree<DictDataItem>> allChild = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree.getChildren());

            List<String> delIds = new ArrayList<>();
            delIds.add(dictItemId);
            if(!CollectionUtils.isEmpty(allChild)) delIds.addAll(allChild.keySet());

            // Deletes from the end of the list backward, so the selected item at index 0 is
            // removed last. Example: delIds [A, B, C] deletes C, then B, then A.
            for(int i = delIds.size()-1; i > -1; --i){
                super.delete(TABLE_CODE, new String[]{delIds.get(i)});
            }
            // The recount runs after every ID rather than once, because the IDs may belong to
            // different dictionaries.
            dictDataService.updateItemTotalByDictDataId(dictDataItem.getDictDataId());
        }
    }

    /**
     * 添加字典项
     * @param dictDataItem
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addDictDataItem(DictDataItem dictDataItem){
        // The item is stored with orderNum 0 and ACTIVE state, whatever the caller supplied. A
        // duplicate code in the same dictionary throws instead.
        if(checkRepeat(dictDataItem.getDictDataId(), dictDataItem.getItemCode())){
            dictDataItem.setOrderNum(0);
            dictDataItem.setState(DictDataItem.StateEnum.ACTIVE.getValue());
            super.add(TABLE_CODE,dictDataItem);
            // Reads the new item's ID from the bean after add and passes it with an empty target
            // to updateOrder. It then recounts the dictionary's items inside the same transaction.
            updateOrder(dictDataItem.getDictItemId(),"");
            dictDataService.updateItemTotalByDictDataId(dictDataItem.getDictDataId());
        }else{
            throw new RuntimeException("字典项编码 已存在");
        }

    }


    /**
     * 更新字典项
     * @param dictDataItem
     */
    @Override
    public void updateDictDataItem(DictDataItem dictDataItem){
        // itemCode is removed so an update never changes the code, since checkRepeat verifies the
        // code only when an item is added.
        dictDataItem.remove("itemCode");
        super.update(TABLE_CODE,dictDataItem);
    }


    /**
     * 批量、单个修改字典项状态（启用、停用）
     * @param dictItemIds 字典项id
     * @param state 状态
     */
    @Override
    @Transactional
    public void updateState(String[] dictItemIds,DictDataItem.StateEnum state) {
        if(dictItemIds == null || dictItemIds.length == 0)
           throw new RuntimeException("dictItemIds 不能为空");

        for (String dictItemId : dictItemIds) {
            // Each update gets a bean with only the ID and state set. Child items receive no state
            // change here.
            DictDataItem dictDataItem = new DictDataItem();
            dictDataItem.setDictItemId(dictItemId);
            dictDataItem.setState(state.getValue());
            super.update(TABLE_CODE,dictDataItem);
        }
    }

    @Override
    public void updateOrder(String sourceId, String targetId) {
        // Adapts this table to UpdateOrderUtils: the executor loads items by ID, exposes their
        // orderNum and parentId, and performs the sibling shift and the source write the utility
        // asks for.
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<DictDataItem>() {
            @Override
            public DictDataItem getObject(Serializable id) {
                return getForBean(TABLE_CODE, id.toString(), DictDataItem::new);
            }

            @Override
            public Integer getOrder(DictDataItem obj) {
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(DictDataItem obj) {
                return obj.getParentId();
            }

            @Override
            public void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType) {
                // Every row with the given parentId whose ORDER_NUM compares to order by
                // conditionType gets a FieldIncrease on orderNum, all in one statement. The keys
                // parentId and order are the parameter names used in the where clause.
                Map valueMap = ParamMap.create("parentId", parentId).set("order", order).toMap();
                BeanEntityDef entityDef = getEntityDef(TABLE_CODE);
                UpdateBuilder updateBuiler = new UpdateBuilder(entityDef, valueMap, new UpdateFragmentTemplate[]{new FieldIncrease("orderNum")});
                updateBuiler.where("parent_id", ConditionBuilder.ConditionType.EQUALS, "parentId").and("ORDER_NUM", conditionType, "order");
                executeUpdate(updateBuiler.build());
            }

            @Override
            public void updateSource(String sourceId, Integer orderNum) {
                Map updateMap = ParamMap.create("dictItemId", sourceId).set("orderNum", orderNum).toMap();
                update(TABLE_CODE,"dictItemId",updateMap);
            }
        });
    }
}
