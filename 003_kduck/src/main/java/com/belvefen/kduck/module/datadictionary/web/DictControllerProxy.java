package com.belvefen.kduck.module.datadictionary.web;

import com.belvefen.kduck.module.datadictionary.web.json.AddDictItemRespones;
import com.belvefen.kduck.module.datadictionary.web.json.AddDictRespones;
import com.belvefen.kduck.module.datadictionary.web.json.ChangeDictGroupRespones;
import com.belvefen.kduck.module.datadictionary.web.json.ChangeDictItemStateRespones;
import com.belvefen.kduck.module.datadictionary.web.json.DeleteDictItemRespones;
import com.belvefen.kduck.module.datadictionary.web.json.DeleteDictRespones;
import com.belvefen.kduck.module.datadictionary.web.json.DictItemSortRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GetDataDictListRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GetDictInfoRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GetDictItemListRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GetDictItemRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GetDictItemTreeRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GetGroupTreeRespones;
import com.belvefen.kduck.module.datadictionary.web.json.GitDictGroupListRespones;
import com.belvefen.kduck.module.datadictionary.web.json.OutGetCheckboxListRespones;
import com.belvefen.kduck.module.datadictionary.web.json.OutGetDictItemRespones;
import com.belvefen.kduck.module.datadictionary.web.json.OutGetListRespones;
import com.belvefen.kduck.module.datadictionary.web.json.OutGetRadioListRespones;
import com.belvefen.kduck.module.datadictionary.web.json.OutGetTreeRespones;
import com.belvefen.kduck.module.datadictionary.web.json.UpdateDictItemRespones;
import com.belvefen.kduck.module.datadictionary.web.json.UpdateDictRespones;
import com.belvefen.kduck.module.datadictionary.web.model.AddDictItemModel;
import com.belvefen.kduck.module.datadictionary.web.model.AddDictModel;
import com.belvefen.kduck.module.datadictionary.web.model.ChangeDictGroupModel;
import com.belvefen.kduck.module.datadictionary.web.model.ChangeDictItemStateModel;
import com.belvefen.kduck.module.datadictionary.web.model.DictItemSortModel;
import com.belvefen.kduck.module.datadictionary.web.model.UpdateDictItemModel;
import com.belvefen.kduck.module.datadictionary.web.model.UpdateDictModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.List;

/**
 * Contract for the dictionary operations, one method per operation. Each method returns a response
 * object from the web.json package and may throw JsonException. The outGet list, tree, radio and
 * checkbox methods share one parameter order: dictCode, includeRoot, onlyCanSelect, openLevel,
 * keyword. Their Javadoc lists openLevel first, so callers should follow the signature.
 * includeRoot and onlyCanSelect are adjacent Booleans, so swapping them still compiles. Lookups
 * differ by key. outGetDictItem and getDictItemTree take codes. getDictItem and getDictInfo take a
 * single id, and deleteDictItem and deleteDict take lists of ids. The flag and level parameters
 * are boxed types, so null can reach the implementation. getDataDictList and getDictItemList also
 * take a Page next to the keyword.
 */
public interface DictControllerProxy {

    /**
     * 获取字典树
     *
     * @param dictCode      字典编码
     * @param openLevel     展开层级
     * @param onlyCanSelect 只包含可选
     * @param includeRoot   包含根
     * @param keyword       过滤条件
     * @return json
     */
    List<OutGetListRespones> outGetList(String dictCode, Boolean includeRoot, Boolean onlyCanSelect, Integer openLevel, String keyword) throws JsonException;

    /**
     * 根据ID获取字典项
     *
     * @param dictCode 字典编码
     * @param itemCode 字典项编码
     * @return json
     */
    OutGetDictItemRespones outGetDictItem(String dictCode, String itemCode) throws JsonException;

    /**
     * 获取字典列表
     *
     * @param keyword  关键字
     * @param dictPage 分页
     * @return json
     */
    List<GetDataDictListRespones> getDataDictList(String keyword, Page dictPage) throws JsonException;

    /**
     * 获取分组列表
     *
     * @param keyword    关键字
     * @return json
     */
    List<GitDictGroupListRespones> gitDictGroupList(String keyword) throws JsonException;

    /**
     * 修改分组ID
     *
     * @param dictGroup 修改分组id模型
     * @return json
     */
    ChangeDictGroupRespones changeDictGroup(ChangeDictGroupModel dictGroup) throws JsonException;

    /**
     * 获取字典项列表
     *
     * @param keyword        关键字
     * @param parentItemCode 上级字典项编码
     * @param dictPage       分页
     * @return json
     */
    List<GetDictItemListRespones> getDictItemList(String keyword, String parentItemCode, Page dictPage) throws JsonException;

    /**
     * 新增字典项
     *
     * @param dictItemModel 新增字典项实体
     * @return json
     */
    AddDictItemRespones addDictItem(AddDictItemModel dictItemModel) throws JsonException;

    /**
     * 修改字典项
     *
     * @param dictItemModel 修改字典项实体
     * @return json
     */
    UpdateDictItemRespones updateDictItem(UpdateDictItemModel dictItemModel) throws JsonException;

    /**
     * 获取字典项
     *
     * @param dictItemId 自动项ID
     * @return json
     */
    GetDictItemRespones getDictItem(String dictItemId) throws JsonException;

    /**
     * 排序
     *
     * @param sortModel 排序 模型
     * @return json
     */
    DictItemSortRespones dictItemSort(DictItemSortModel sortModel) throws JsonException;

    /**
     * 删除字典项
     *
     * @param dictItemIds 字典项IDs
     * @return json
     */
    DeleteDictItemRespones deleteDictItem(List<String> dictItemIds) throws JsonException;

    /**
     * 改变字典项状态
     *
     * @param dictItemModel 字典项状态实体
     * @return json
     */
    ChangeDictItemStateRespones changeDictItemState(ChangeDictItemStateModel dictItemModel) throws JsonException;

    /**
     * 新增字典
     *
     * @param addDict 新增字典实体
     * @return json
     */
    AddDictRespones addDict(AddDictModel addDict) throws JsonException;

    /**
     * 修改字典信息
     *
     * @param updateDict 修改数据模型
     * @return json
     */
    UpdateDictRespones updateDict(UpdateDictModel updateDict) throws JsonException;

    /**
     * 获取字典信息
     *
     * @param DictId 字典ID
     * @return json
     */
    GetDictInfoRespones getDictInfo(String DictId) throws JsonException;

    /**
     * 删除字典
     *
     * @param data IDs
     * @return json
     */
    DeleteDictRespones deleteDict(List<String> data) throws JsonException;

    /**
     * 获取分组树
     *
     * @return json
     */
    List<GetGroupTreeRespones> getGroupTree() throws JsonException;

    /**
     * 获取字典项树(整个字典树)
     *
     * @param dictCode 字典Id
     * @return json
     */
    List<GetDictItemTreeRespones> getDictItemTree(String dictCode) throws JsonException;

    /**
     * eleme tree 字典数据
     *
     * @param dictCode      字典编码
     * @param openLevel     展开层级
     * @param onlyCanSelect 只包含可选
     * @param includeRoot   包含根
     * @param keyword       过滤条件
     * @return json
     */
    List<OutGetTreeRespones> outGetTree(String dictCode, Boolean includeRoot, Boolean onlyCanSelect, Integer openLevel, String keyword) throws JsonException;

    /**
     * html radio 字典数据
     *
     * @param dictCode      字典编码
     * @param openLevel     展开层级
     * @param onlyCanSelect 只包含可选
     * @param includeRoot   包含根
     * @param keyword       过滤条件
     * @return json
     */
    List<OutGetRadioListRespones> outGetRadioList(String dictCode, Boolean includeRoot, Boolean onlyCanSelect, Integer openLevel, String keyword) throws JsonException;

    /**
     * html checkbox 字典数据
     *
     * @param dictCode      字典编码
     * @param openLevel     展开层级
     * @param onlyCanSelect 只包含可选
     * @param includeRoot   包含根
     * @param keyword       过滤条件
     * @return json
     */
    List<OutGetCheckboxListRespones> outGetCheckboxList(String dictCode, Boolean includeRoot, Boolean onlyCanSelect, Integer openLevel, String keyword) throws JsonException;
}
