package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

/**
 * updateItemTotalByDictDataId needs a running transaction, so callers must already be inside one.
 */
public interface DictDataService {

    /**
     * DictGroupServiceImpl also batch-inserts dictionaries into this table.
     */
    String TABLE_CODE = "K_DICT_DATA";

    /**
     * 字典列表
     * @return
     */
    ValueMapList listDictData(ValueMap parameterMap, Page page);

    /**
     * 通过字典ID更新字典项数量
     * @param dictDataId 字典ID
     */
    void updateItemTotalByDictDataId(String dictDataId);

    /**
     * 判重
     * @param dictDataId 主键
     * @param dictCode 字典编码
     * @return 不重复，返回true；否则返回false
     */
    Boolean checkRepeat(String dictDataId, String dictCode);

    /**
     * 批量删除
     * @param dictDataIds 字典id
     */
    void deleteByIds(String[] dictDataIds);

    /**
     * 添加字典
     * @param dictData
     */
    void addDictData(DictData dictData);
    /**
     * 修改字典
     * @param dictData
     */
    void updateDictData(DictData dictData);

}
