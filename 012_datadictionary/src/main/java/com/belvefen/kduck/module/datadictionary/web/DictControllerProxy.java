/*
 * Declares the data dictionary's web operations. One set serves outside callers with lookups
 * filtered by group code, dictionary code, an enabled flag, leaf-only and level: flat lists,
 * single items, trees, and radio and checkbox lists. The rest lets admin screens list, edit and
 * delete groups, dictionaries and items, and sort them and change their state. Each method takes
 * plain filter values or a request model and returns a response type, and signals failure with
 * JsonException.
 */
package com.belvefen.kduck.module.datadictionary.web;

import com.belvefen.kduck.module.datadictionary.web.json.pack1.OutGetListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack10.DictItemSortResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack11.DeleteDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack12.ChangeDictItemStateResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack13.AddDictResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack14.UpdateDictResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack15.GetDictInfoResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack16.DeleteDictResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack17.GetGroupTreeResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack18.GetDictItemTreeResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack19.OutGetTreeResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack2.OutGetDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack20.OutGetRadioListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack21.OutGetCheckboxListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack3.GetDataDictListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack4.GitDictGroupListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack5.ChangeDictGroupResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack6.GetDictItemListResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack7.AddDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack8.UpdateDictItemResponse;
import com.belvefen.kduck.module.datadictionary.web.json.pack9.GetDictItemResponse;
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

/*
 * --------------------
 * 功能：数据字典存取
 * 说明：数据字典，提供字典分组、字典数据的存取。
 * --------------------
 */
public interface DictControllerProxy {

    /**
     * The filters are boxed types, so a caller can pass null for enabled as well as true or false.
     */
    List<OutGetListResponse> outGetList(String dictGroupCode, String dictCode, Boolean enabled) throws JsonException;

    OutGetDictItemResponse outGetDictItem(String dictCode, String itemCode) throws JsonException;

    /**
     * Lists dictionaries for one group with optional code, name, parent level and state filters.
     * Page carries the paging state, as in the service-layer list calls.
     */
    List<GetDataDictListResponse> getDataDictList(String dictGroupId, String dictCode, String dictName, Integer parentLevel, Integer state, Page page) throws JsonException;

    List<GitDictGroupListResponse> gitDictGroupList(String dictGroupId) throws JsonException;

    ChangeDictGroupResponse changeDictGroup(ChangeDictGroupModel changeDictGroupModel) throws JsonException;

    /**
     * Has the widest filter set in the interface, including a free-text keyword and a sortField,
     * with a Page for paging.
     */
    List<GetDictItemListResponse> getDictItemList(String dictGroupId, String dictCode, String dictDataId, String itemCode, String itemName, Integer state, Integer level, String parentId, String keyword, String sortField, Page page) throws JsonException;

    AddDictItemResponse addDictItem(AddDictItemModel addDictItemModel) throws JsonException;

    UpdateDictItemResponse updateDictItem(UpdateDictItemModel updateDictItemModel) throws JsonException;

    GetDictItemResponse getDictItem(String dictItemId) throws JsonException;

    DictItemSortResponse dictItemSort(DictItemSortModel dictItemSortModel) throws JsonException;

    /**
     * Takes a list so that several items can be removed in one call, as deleteDict does for
     * dictionaries.
     */
    DeleteDictItemResponse deleteDictItem(List<String> dictItemId) throws JsonException;

    ChangeDictItemStateResponse changeDictItemState(ChangeDictItemStateModel changeDictItemStateModel) throws JsonException;

    /**
     * The create and update calls take request models rather than separate arguments and return
     * their own response types.
     */
    AddDictResponse addDict(AddDictModel addDictModel) throws JsonException;

    UpdateDictResponse updateDict(UpdateDictModel updateDictModel) throws JsonException;

    GetDictInfoResponse getDictInfo(String dictDataId) throws JsonException;

    DeleteDictResponse deleteDict(List<String> dictDataIds) throws JsonException;

    List<GetGroupTreeResponse> getGroupTree() throws JsonException;

    /**
     * Builds the item tree of a single dictionary picked by its code.
     */
    List<GetDictItemTreeResponse> getDictItemTree(String dictCode) throws JsonException;

    /**
     * Shares the group code, enabled, leafOnly and level filters with the radio and checkbox
     * lists, and adds a parentId to start from.
     */
    List<OutGetTreeResponse> outGetTree(String dictGroupCode, Boolean enabled, Boolean leafOnly, Integer level, String parentId) throws JsonException;

    /**
     * In place of parentId, the radio and checkbox variants take a list of values.
     */
    List<OutGetRadioListResponse> outGetRadioList(String dictGroupCode, Boolean enabled, Boolean leafOnly, Integer level, List<String> values) throws JsonException;

    List<OutGetCheckboxListResponse> outGetCheckboxList(String dictGroupCode, Boolean enabled, Boolean leafOnly, Integer level, List<String> values) throws JsonException;
}
