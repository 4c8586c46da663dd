/*
 * Manages dictionaries in K_DICT_DATA. Listing and the dictCode duplicate check run DictDataQuery,
 * and the stored item total is recomputed from a DictDataItemQuery count. Deletion removes a
 * dictionary's items before the dictionary rows. The code is fixed at creation: addDictData checks
 * it for uniqueness, and updateDictData drops it from the bean.
 */
package com.belvefen.kduck.module.datadictionary.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.module.datadictionary.query.DictDataItemQuery;
import com.belvefen.kduck.module.datadictionary.query.DictDataQuery;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class DictDataServiceImpl extends DefaultService implements DictDataService {

    @Override
    public ValueMapList listDictData(ValueMap parameterMap, Page page) {
        QuerySupport queryBean = getQuery(DictDataQuery.class, parameterMap);
        return super.list(queryBean, page);
    }


    /**
     * 通过字典ID更新字典项数量
     * @param dictDataId 字典ID
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.MANDATORY)
    public void updateItemTotalByDictDataId(String dictDataId) {
        // MANDATORY propagation makes Spring throw unless a transaction is already active, so the
        // recount commits or rolls back together with the caller's item changes.
        if(StringUtils.isEmpty(dictDataId)) throw new RuntimeException("dictDataId 不能为空");

        QuerySupport queryBean = getQuery(DictDataItemQuery.class, ParamMap.create("dictDataId", dictDataId).toMap());

        DictData dictData = new DictData();
        dictData.setDictDataId(dictDataId);
        // The total is a fresh count narrowed from long to int, so three items give itemTotal 3.
        // Only the ID and the total are set on the bean passed to update.
        dictData.setItemTotal((int)super.count(queryBean));
        super.update(TABLE_CODE,dictData);
    }


    /**
     * 判重
     * @param dictDataId 主键
     * @param dictCode 字典编码
     * @return 不重复，返回true；否则返回false
     */
    @Override
    public Boolean checkRepeat(String dictDataId, String dictCode){
        if(StringUtils.isEmpty(dictCode)){
            throw new RuntimeException("dictCode 不能为空");
        }
        QuerySupport queryBean = getQuery(DictDataQuery.class, ParamMap.create("dictCode",dictCode).toMap());
        // When dictDataId is given, the dictionary's own row is filtered out, so saving under its
        // current code is not a duplicate. Example: code A held by ID 1 gives true for (1, A) and
        // false for (null, A).
        List<DictData> repeatList = super.listForBean(queryBean, DictData::new).stream().
                filter(dictData -> StringUtils.isEmpty(dictDataId) || !dictData.getDictDataId().equals(dictDataId)).collect(Collectors.toList());
        return CollectionUtils.isEmpty(repeatList);
    }

    /**
     * 批量删除
     * @param dictDataIds 字典id
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteByIds(String[] dictDataIds) {
        // A null or empty array throws before anything is deleted. Otherwise items are deleted
        // first, then dictionaries, in one transaction, with no state check.
        if(dictDataIds == null || dictDataIds.length == 0)
            throw new RuntimeException("dictDataIds 不能为空");

        //删除字典项
        super.delete(DictDataItemService.TABLE_CODE, "dictDataId", dictDataIds);
        //删除字典
        super.delete(TABLE_CODE, dictDataIds);
    }

    /**
     * 添加字典
     * @param dictData
     */
    @Override
    public void addDictData(DictData dictData){
        // A null ID means every existing row with the code counts as a duplicate. A new dictionary
        // always starts with itemTotal 0.
        if(checkRepeat(null, dictData.getDictCode())){
            dictData.setItemTotal(0);
            super.add(TABLE_CODE, dictData);
        }else{
            throw new RuntimeException("字典编码 已存在");
        }

    }
    /**
     * 修改字典
     * @param dictData
     */
    @Override
    public void updateDictData(DictData dictData){
        dictData.remove("dictCode");
        super.update(TABLE_CODE,dictData);
    }
}
