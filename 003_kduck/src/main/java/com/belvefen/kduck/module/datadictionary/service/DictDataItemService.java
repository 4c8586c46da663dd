package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

public interface DictDataItemService {


    /**
     * DictDataServiceImpl also clears this table by dictDataId when dictionaries are deleted.
     */
    String TABLE_CODE = "K_DICT_DATA_ITEM";

    /**
     * 字典项列表
     * @return
     */
    ValueMapList listDictDataItem(ValueMap parameterMap, Page page);

    /**
     * 判重
     * @param dictDataId 字典ID
     * @param itemCode 字典项编码
     * @return 不重复，返回true；否则返回false
     */
    Boolean checkRepeat(String dictDataId, String itemCode);

    /**
     * 批量删除
     * @param dictItemIds 字典项id
     */
    void deleteByIds(String[] dictItemIds);

    /**
     * 添加字典项
     * @param dictDataItem
     */
    void addDictDataItem(DictDataItem dictDataItem);

    /**
     * 批量、单个修改字典项状态（启用、停用）
     * @param dictItemIds 字典项id
     * @param state 状态
     */
    void updateState(String[] dictItemIds,DictDataItem.StateEnum state);

    /**
     * 更新字典项
     * @param dictDataItem
     */
    void updateDictDataItem(DictDataItem dictDataItem);


    /**
     * Repositions item sourceId relative to targetId. addDictDataItem calls it with an empty
     * target right after the insert.
     */
    void updateOrder(String source, String target);
}
