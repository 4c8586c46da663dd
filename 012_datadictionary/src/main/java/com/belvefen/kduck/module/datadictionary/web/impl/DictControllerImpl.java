/*
 * Serves data-dictionary requests as a Spring bean behind DictControllerProxy: read endpoints
 * return a dictionary's items as a plain tree, a single-select (radio) tree, a multi-select
 * (checkbox) tree or a flat list, and admin endpoints pass dictionary, item and group edits to the
 * injected services. The three tree endpoints share one pipeline: look up the dictionary by
 * dictCode, load all its items sorted by orderNum, build a tree, prune disabled nodes with
 * removeDisabled, optionally re-root on item codes, optionally drop the top level with removeRoot,
 * then stamp expand, title and a "content" string onto each node before a recursive builder copies
 * the nodes into response objects. The editor endpoints share one convention: getDictItemTree uses
 * the dictionary id as the id of its synthetic root node, and getDictItemList and addDictItem map
 * that id back to "no parent". The nodes are changed in place during a call, so the stamping step
 * must run before the response builders read them.
 */
package com.belvefen.kduck.module.datadictionary.web.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.MultipleTree;
import com.belvefen.kduck.module.apidata.builder.model.SingleTree;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.datadictionary.service.DictData;
import com.belvefen.kduck.module.datadictionary.service.DictDataItem;
import com.belvefen.kduck.module.datadictionary.service.DictDataItemService;
import com.belvefen.kduck.module.datadictionary.service.DictDataService;
import com.belvefen.kduck.module.datadictionary.service.DictGroup;
import com.belvefen.kduck.module.datadictionary.service.DictGroupService;
import com.belvefen.kduck.module.datadictionary.web.DictControllerProxy;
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
import com.belvefen.kduck.module.datadictionary.web.json.pack19.DataData;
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
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.BeanMapUtils;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no fields other than the four injected services; every method works on local variables
 * created per call.
 */
@Component
public class DictControllerImpl implements DictControllerProxy {

    /**
     * Used for dictionary records: paged listing, add, update and bulk delete.
     */
    @Autowired
    private DictDataService dictDataService;
    /**
     * Used for dictionary items: listing with filters, lookup by dictionary code plus item code,
     * add, update, reordering, state changes and bulk delete.
     */
    @Autowired
    private DictDataItemService dictDataItemService;
    /**
     * Generic table access, used here to read single rows from K_DICT_DATA and K_DICT_DATA_ITEM
     * either by id or by a column value such as dictCode.
     */
    @Autowired
    private DefaultService defaultService;
    /**
     * Used only to list dictionary groups, for gitDictGroupList and getGroupTree.
     */
    @Autowired
    private DictGroupService dictGroupService;

    /**
     * Returns the items of the dictionary named by dictCode as a nested tree of enabled items.
     * Each node carries a title, an expand flag and a "content" string made from its names and
     * codes. An unknown dictCode gives an empty list, not an error.
     */
    @Override
    public List<OutGetTreeResponse> outGetTree(String dictCode, Boolean merge, Boolean displayRoot, Integer openLevel, String rootItemCode) throws JsonException {
        List<OutGetTreeResponse> result = new ArrayList<>();
        // A null merge or displayRoot counts as true, so a caller that sends neither gets titles
        // like "Red(R01)" and keeps the top-level nodes.
        merge = merge == null ? true : merge;
        displayRoot = displayRoot == null ? true : displayRoot;
        //1.根据dictCode查询字典
        ValueMap dict = defaultService.get("K_DICT_DATA", "dictCode", dictCode, null);
        // If no K_DICT_DATA row matches dictCode, the method returns the empty result at once
        // instead of throwing, unlike outGetList.
        DictData dictData = dict == null ? null : dict.convert(DictData::new);
        if (dictData == null) {
            return result;
        }
        // An explicit openLevel wins; otherwise the dictionary's stored openLevel is used, and 0
        // when that is null too. For example, a null argument and a stored value of 2 give
        // openLevel 2.
        if (openLevel == null) {
            openLevel = dictData.getOpenLevel() == null ? 0 : dictData.getOpenLevel();
        }

        //2.树的数据
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").set("dictDataId", dictData.getDictDataId()).toMapBean(ValueMap::new);
        // All items of the dictionary are loaded, disabled ones included, so the builder can still
        // link every node to its parent before pruning; ascending orderNum sets sibling order in
        // the output.
        List<DictDataItem> list = dictDataItemService.listDictDataItem(paramMap, null).convertList(DictDataItem::new);
        // Nodes are keyed by dictItemId and linked through parentId; the item name is the initial
        // title, and the title may be replaced later when merge is on.
        List<Tree<DictDataItem>> trees = ApiTreeBuilder.baseTreeBuilder().buildBaseTree(list, DictDataItem::getDictItemId, DictDataItem::getItemName, DictDataItem::getParentId);

        //3.停用的从树种移除掉
        Set<String> disabledIds = list.stream()
                .filter(dictDataItem -> dictDataItem.getState().equals(DictDataItem.StateEnum.DISABLED.getValue()))
                .map(DictDataItem::getDictItemId)
                .collect(Collectors.toSet());

        // The disabled ids come from the flat list, and pruning runs on the built tree, so a
        // disabled item takes its whole subtree with it, even active descendants.
        removeDisabled(trees, disabledIds);
        // An empty tree after pruning ends the call early, before the re-rooting and stamping
        // steps.
        if (CollectionUtils.isEmpty(trees)) {
            return result;
        }

        //4.是否需要从某一个层级开始
        if (!StringUtils.isEmpty(rootItemCode)) {
            // With a rootItemCode, the node whose itemCode matches it becomes the only top-level
            // tree, keeping its own children. The search runs over the map getTreeMap builds, in
            // the map's iteration order, and if nothing matches, trees stays empty and the call
            // returns an empty list further down.
            LinkedHashMap<String, Tree<DictDataItem>> treeMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees);
            // The map is built before the list is cleared, so the candidate nodes are still
            // reachable through it while trees is refilled.
            trees.clear();
            for (String key : treeMap.keySet()) {
                Tree<DictDataItem> dictDataItemTree = treeMap.get(key);
                if (rootItemCode.equals(dictDataItemTree.getData().getItemCode())) {
                    trees.add(dictDataItemTree);
                    // Only the first match is used, so if two items share an itemCode, the one met
                    // first in map order wins.
                    break;
                }
            }
        }

        //5.是否移除根节点
        removeRoot(displayRoot, trees);

        // This second check is needed because removeRoot can empty the list, for instance when
        // re-rooting found nothing or every top-level node had no children.
        if (CollectionUtils.isEmpty(trees)) {
            return result;
        }
        // The map is rebuilt here because re-rooting and removeRoot may have changed which nodes
        // are at the top, so the map from the re-rooting step can't be reused.
        LinkedHashMap<String, Tree<DictDataItem>> treeMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees);
        //6.构建树结构
        for (String key : treeMap.keySet()) {
            // This loop only changes node state; the response objects are built afterwards from
            // the same node objects, so anything set here shows up in both the top-level and the
            // child responses.
            Tree<DictDataItem> dictDataItemTree = treeMap.get(key);
            // Only nodes at or below openLevel are touched, and among them only non-leaf nodes get
            // expand true. With openLevel 2, a level-2 node with children is expanded, a level-2
            // leaf is set to false, and a level-3 node keeps whatever the builder gave it.
            if (dictDataItemTree.getLevel() <= openLevel) {
                dictDataItemTree.setExpand(!dictDataItemTree.getLeaf());
            }
            // With merge on, an item named "Red" with code "R01" gets the title "Red(R01)".
            if (merge) {
                dictDataItemTree.setTitle(dictDataItemTree.getData().getItemName() + "(" + dictDataItemTree.getData().getItemCode() + ")");
            }
            // content joins the fields with no separators, and empty optional fields are skipped.
            // For name "Red", code "R01", initials "Rd" and no abbreviations, the result is
            // "RedR01RdrdRD".
            StringBuffer content = new StringBuffer(dictDataItemTree.getData().getItemName());
            content.append(dictDataItemTree.getData().getItemCode());
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getItemAbbreviation())) {
                content.append(dictDataItemTree.getData().getItemAbbreviation());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getItemInitials())) {
                content.append(dictDataItemTree.getData().getItemInitials());
                // The initials go in three times (as stored, lower case and upper case), so the
                // content string holds every case form of them.
                content.append(dictDataItemTree.getData().getItemInitials().toLowerCase());
                content.append(dictDataItemTree.getData().getItemInitials().toUpperCase());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getExtAbbreviation1())) {
                content.append(dictDataItemTree.getData().getExtAbbreviation1());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getExtAbbreviation2())) {
                content.append(dictDataItemTree.getData().getExtAbbreviation2());
            }
            // The string is stored in the item's own data map under the key "content", which is
            // where the top-level mapping below and buildChildren2 read it back.
            dictDataItemTree.getData().put("content", content.toString());

        }
        // Only the current top-level nodes are mapped here; their descendants go through
        // buildChildren2, which walks the same node objects.
        trees.forEach(dictDataItemTree -> {
            OutGetTreeResponse outGetTreeResponse = new OutGetTreeResponse();
            outGetTreeResponse.setId(dictDataItemTree.getId());
            outGetTreeResponse.setTitle(dictDataItemTree.getTitle());
            outGetTreeResponse.setExpand(dictDataItemTree.getExpand());
            outGetTreeResponse.setSelected(dictDataItemTree.getSelected());
            outGetTreeResponse.setLeaf(dictDataItemTree.getLeaf());
            outGetTreeResponse.setLevel(dictDataItemTree.getLevel());
            // The first DataData field is left null; only the content string is passed on.
            outGetTreeResponse.setData(new DataData(null, dictDataItemTree.getData().getValueAsString("content")));
            outGetTreeResponse.setChildren(buildChildren2(dictDataItemTree.getChildren()));
            result.add(outGetTreeResponse);
        });
        return result;

    }

    /**
     * Builds the same tree as outGetTree, but for single selection: each node also carries its
     * itemCode and a disabled flag. rootItemCode may name several items, and each one found
     * becomes a top-level tree.
     */
    @Override
    public List<OutGetRadioListResponse> outGetRadioList(String dictCode, Boolean merge, Boolean displayRoot,
                                                         Integer openLevel, List<String> rootItemCode) throws JsonException {

        List<OutGetRadioListResponse> result = new ArrayList<>();
        merge = merge == null ? true : merge;
        displayRoot = displayRoot == null ? true : displayRoot;

        //1.根据dictCode查询字典
        ValueMap dict = defaultService.get("K_DICT_DATA", "dictCode", dictCode, null);
        DictData dictData = dict == null ? null : dict.convert(DictData::new);
        if (dictData == null) {
            return result;
        }
        if (openLevel == null) {
            openLevel = dictData.getOpenLevel() == null ? 0 : dictData.getOpenLevel();
        }
        //2.树的数据
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").set("dictDataId", dictData.getDictDataId()).toMapBean(ValueMap::new);
        List<DictDataItem> list = dictDataItemService.listDictDataItem(paramMap, null).convertList(DictDataItem::new);
        // The last argument is a predicate that is true when canSelect is anything other than 1,
        // including null. It is passed to the single-tree builder, and its disabled flag is read
        // later from each SingleTree.
        List<Tree<DictDataItem>> trees = ApiTreeBuilder.singleTreeBuilder()
                .buildSingleTree(list, DictDataItem::getDictItemId, DictDataItem::getItemName, DictDataItem::getParentId, null,
                        dictDataItemTree -> !Integer.valueOf(1).equals(dictDataItemTree.getData().getCanSelect()));

        //3.停用的从树种移除掉
        Set<String> disabledIds = list.stream()
                .filter(dictDataItem -> dictDataItem.getState().equals(DictDataItem.StateEnum.DISABLED.getValue()))
                .map(DictDataItem::getDictItemId)
                .collect(Collectors.toSet());
        // Pruning works as in outGetTree: a disabled node and all of its descendants leave the
        // tree.
        removeDisabled(trees, disabledIds);

        if (CollectionUtils.isEmpty(trees)) {
            return result;
        }

        //4.是否需要从某一个层级开始
        if (!CollectionUtils.isEmpty(rootItemCode)) {
            // Every node whose itemCode is in the requested list becomes a top-level tree, in map
            // iteration order. A requested node and one of its own descendants can both appear,
            // each as a separate top-level entry.
            LinkedHashMap<String, Tree<DictDataItem>> treeMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees);
            trees.clear();
            for (String key : treeMap.keySet()) {
                Tree<DictDataItem> dictDataItemTree = treeMap.get(key);
                if (rootItemCode.contains(dictDataItemTree.getData().getItemCode())) {
                    trees.add(dictDataItemTree);
                    // Dropping the code after its first match means each requested code gives at
                    // most one node even if itemCodes repeat. This changes the list the caller
                    // passed in.
                    rootItemCode.remove(dictDataItemTree.getData().getItemCode());
                }
            }
        }

        //5.是否移除根节点
        removeRoot(displayRoot, trees);

        // A list emptied by re-rooting or by removeRoot gives an empty response here.
        if (CollectionUtils.isEmpty(trees)) {
            return result;
        }

        // From here on, the expand, title and content stamping is the same as in outGetTree, run
        // over the map of the current top-level trees.
        LinkedHashMap<String, Tree<DictDataItem>> treeMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees);
        //6.构建树结构
        for (String key : treeMap.keySet()) {
            Tree<DictDataItem> dictDataItemTree = treeMap.get(key);
            if (dictDataItemTree.getLevel() <= openLevel) {
                dictDataItemTree.setExpand(!dictDataItemTree.getLeaf());
            }
            if (merge) {
                dictDataItemTree.setTitle(dictDataItemTree.getData().getItemName() + "(" + dictDataItemTree.getData().getItemCode() + ")");
            }
            StringBuffer content = new StringBuffer(dictDataItemTree.getData().getItemName());
            content.append(dictDataItemTree.getData().getItemCode());
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getItemAbbreviation())) {
                content.append(dictDataItemTree.getData().getItemAbbreviation());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getItemInitials())) {
                content.append(dictDataItemTree.getData().getItemInitials());
                content.append(dictDataItemTree.getData().getItemInitials().toLowerCase());
                content.append(dictDataItemTree.getData().getItemInitials().toUpperCase());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getExtAbbreviation1())) {
                content.append(dictDataItemTree.getData().getExtAbbreviation1());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getExtAbbreviation2())) {
                content.append(dictDataItemTree.getData().getExtAbbreviation2());
            }
            dictDataItemTree.getData().put("content", content.toString());

        }
        trees.forEach(dictDataItemTree -> {
            OutGetRadioListResponse outGetTreeResponse = new OutGetRadioListResponse();
            outGetTreeResponse.setId(dictDataItemTree.getId());
            outGetTreeResponse.setTitle(dictDataItemTree.getTitle());
            outGetTreeResponse.setExpand(dictDataItemTree.getExpand());
            outGetTreeResponse.setSelected(dictDataItemTree.getSelected());
            outGetTreeResponse.setLeaf(dictDataItemTree.getLeaf());
            outGetTreeResponse.setLevel(dictDataItemTree.getLevel());
            // The radio payload adds the itemCode as a third field next to the content string.
            outGetTreeResponse.setData(new com.belvefen.kduck.module.datadictionary.web.json.pack20.DataData(
                    null,
                    dictDataItemTree.getData().getValueAsString("content"),
                    dictDataItemTree.getData().getItemCode()
            ));
            outGetTreeResponse.setChildren(buildChildrenRadio(dictDataItemTree.getChildren()));
            // The cast depends on singleTreeBuilder having produced SingleTree nodes; any other
            // Tree type here would throw ClassCastException.
            outGetTreeResponse.setDisabled(((SingleTree)dictDataItemTree).getDisabled());
            result.add(outGetTreeResponse);
        });

        return result;
    }

    /**
     * 处理根节点
     *
     * @param displayRoot 是否展示根节点
     * @param trees       树数据
     */
    private void removeRoot(Boolean displayRoot, List<Tree<DictDataItem>> trees) {
        // With displayRoot false, each top-level node is replaced by its direct children and nodes
        // without children vanish. For example, [A(A1, A2), B] becomes [A1, A2]. With displayRoot
        // true, or an empty list, nothing changes.
        if (!CollectionUtils.isEmpty(trees)) {
            if (!displayRoot) {
                // The copy is needed because the same list is cleared and then refilled; walking
                // trees itself while adding to it would break the iteration.
                List<Tree<DictDataItem>> treeList = new ArrayList<>(trees);
                trees.clear();
                for (Tree<DictDataItem> tree : treeList) {
                    if (!CollectionUtils.isEmpty(tree.getChildren())) {
                        trees.addAll(tree.getChildren());
                    }
                }
            }
        }
    }


    /**
     * Recursively converts the nodes into radio ChildrenData, carrying pid, the content string,
     * the itemCode and the SingleTree disabled flag. A null or empty list gives an empty list,
     * which ends the recursion at leaves.
     */
    private List<com.belvefen.kduck.module.datadictionary.web.json.pack20.ChildrenData> buildChildrenRadio(List<Tree<DictDataItem>> trees) {
        List<com.belvefen.kduck.module.datadictionary.web.json.pack20.ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                com.belvefen.kduck.module.datadictionary.web.json.pack20.ChildrenData childrenData = new com.belvefen.kduck.module.datadictionary.web.json.pack20.ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                childrenData.setExpand(tree.getExpand());
                childrenData.setData(new com.belvefen.kduck.module.datadictionary.web.json.pack20.DataData(
                        null,
                        tree.getData().getValueAsString("content"),
                        tree.getData().getItemCode()
                ));
                childrenData.setChildren(buildChildrenRadio(tree.getChildren()));
                // Each child is cast to SingleTree as well, so the builder must have created
                // SingleTree nodes at every depth.
                childrenData.setDisabled(((SingleTree)tree).getDisabled());

                children.add(childrenData);
            });
        }

        return children;
    }

    /**多选树*/
    @Override
    public List<OutGetCheckboxListResponse> outGetCheckboxList(String dictCode, Boolean merge, Boolean displayRoot, Integer openLevel,
                                                               List<String> rootItemCode) throws JsonException {

        // Multi-select version of the tree pipeline. Nodes carry disabledCheck and checked from
        // MultipleTree, and the rules for re-rooting, root removal, expand, title and content
        // match outGetRadioList.
        List<OutGetCheckboxListResponse> result = new ArrayList<>();
        merge = merge == null ? true : merge;
        displayRoot = displayRoot == null ? true : displayRoot;
        //1.根据dictCode查询字典
        ValueMap dict = defaultService.get("K_DICT_DATA", "dictCode", dictCode, null);
        DictData dictData = dict == null ? null : dict.convert(DictData::new);
        if (dictData == null) {
            return result;
        }
        if (openLevel == null) {
            openLevel = dictData.getOpenLevel() == null ? 0 : dictData.getOpenLevel();
        }
        //2.树的数据
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").set("dictDataId", dictData.getDictDataId()).toMapBean(ValueMap::new);
        List<DictDataItem> list = dictDataItemService.listDictDataItem(paramMap, null).convertList(DictDataItem::new);

        //多选树
        List<Tree<DictDataItem>> trees = ApiTreeBuilder.multipleTreeBuilder().buildMultipleTree(list, DictDataItem::getDictItemId,
                DictDataItem::getItemName, DictDataItem::getParentId, dictDataItemTree -> !Integer.valueOf(1).equals(dictDataItemTree.getData().getCanSelect()),
                null);

        //3.停用的从树种移除掉
        Set<String> disabledIds = list.stream()
                .filter(dictDataItem -> dictDataItem.getState().equals(DictDataItem.StateEnum.DISABLED.getValue()))
                .map(DictDataItem::getDictItemId)
                .collect(Collectors.toSet());
        // In the buildMultipleTree call above, the canSelect predicate (true unless canSelect is
        // 1) is the fifth argument and null the sixth, the opposite order to the buildSingleTree
        // call in outGetRadioList.
        removeDisabled(trees, disabledIds);

        if (CollectionUtils.isEmpty(trees)) {
            return result;
        }

        //4.是否需要从某一个层级开始
        if (!CollectionUtils.isEmpty(rootItemCode)) {
            // Several codes are allowed here too: each matched node becomes a top-level tree, and
            // each code is taken out of the caller's list after its first match.
            LinkedHashMap<String, Tree<DictDataItem>> treeMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees);
            trees.clear();
            for (String key : treeMap.keySet()) {
                Tree<DictDataItem> dictDataItemTree = treeMap.get(key);
                if (rootItemCode.contains(dictDataItemTree.getData().getItemCode())) {
                    trees.add(dictDataItemTree);
                    rootItemCode.remove(dictDataItemTree.getData().getItemCode());
                }
            }
        }

        //5.是否移除根节点
        removeRoot(displayRoot, trees);

        if (CollectionUtils.isEmpty(trees)) {
            return result;
        }
        // The map covers the trees left after re-rooting and removeRoot, so only nodes still in
        // the output are stamped.
        LinkedHashMap<String, Tree<DictDataItem>> treeMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(trees);
        //6.构建树结构
        for (String key : treeMap.keySet()) {
            Tree<DictDataItem> dictDataItemTree = treeMap.get(key);
            if (dictDataItemTree.getLevel() <= openLevel) {
                dictDataItemTree.setExpand(!dictDataItemTree.getLeaf());
            }
            if (merge) {
                dictDataItemTree.setTitle(dictDataItemTree.getData().getItemName() + "(" + dictDataItemTree.getData().getItemCode() + ")");
            }
            StringBuffer content = new StringBuffer(dictDataItemTree.getData().getItemName());
            content.append(dictDataItemTree.getData().getItemCode());
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getItemAbbreviation())) {
                content.append(dictDataItemTree.getData().getItemAbbreviation());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getItemInitials())) {
                content.append(dictDataItemTree.getData().getItemInitials());
                content.append(dictDataItemTree.getData().getItemInitials().toLowerCase());
                content.append(dictDataItemTree.getData().getItemInitials().toUpperCase());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getExtAbbreviation1())) {
                content.append(dictDataItemTree.getData().getExtAbbreviation1());
            }
            if (!StringUtils.isEmpty(dictDataItemTree.getData().getExtAbbreviation2())) {
                content.append(dictDataItemTree.getData().getExtAbbreviation2());
            }
            dictDataItemTree.getData().put("content", content.toString());

        }
        trees.forEach(dictDataItemTree -> {
            OutGetCheckboxListResponse outGetTreeResponse = new OutGetCheckboxListResponse();
            outGetTreeResponse.setId(dictDataItemTree.getId());
            outGetTreeResponse.setTitle(dictDataItemTree.getTitle());
            outGetTreeResponse.setExpand(dictDataItemTree.getExpand());
            outGetTreeResponse.setSelected(dictDataItemTree.getSelected());
            outGetTreeResponse.setLeaf(dictDataItemTree.getLeaf());
            outGetTreeResponse.setLevel(dictDataItemTree.getLevel());
            outGetTreeResponse.setData(new com.belvefen.kduck.module.datadictionary.web.json.pack21.DataData(
                    null,
                    dictDataItemTree.getData().getValueAsString("content"),
                    dictDataItemTree.getData().getItemCode()
            ));
            outGetTreeResponse.setChildren(buildChildrenMultiple(dictDataItemTree.getChildren()));
            // disabledCheck and checked are read from the MultipleTree node; the cast requires
            // multipleTreeBuilder to have created MultipleTree instances.
            outGetTreeResponse.setDisabledCheck(((MultipleTree)dictDataItemTree).getDisabledCheck());
            outGetTreeResponse.setChecked(((MultipleTree)dictDataItemTree).getChecked());
            result.add(outGetTreeResponse);
        });

        return result;
    }


    /**
     * Returns a flat code/title list of the active items of a dictionary, restricted to the direct
     * children of itemCode when one is given. Unlike the tree endpoints, an unknown dictCode or
     * itemCode raises JsonException.
     */
    @Override
    public List<OutGetListResponse> outGetList(String dictCode, String itemCode, Boolean merge) throws JsonException {
        // Sorting by ascending orderNum is set first; the other filters are added to the same map
        // below.
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").toMapBean(ValueMap::new);
        DictData dictData = defaultService.getForBean("K_DICT_DATA", "dictCode", dictCode, DictData::new);
        if (dictData == null) {
            throw new JsonException("dictCode不存在");
        }

        if (!StringUtils.isEmpty(itemCode)) {
            // The item is looked up by itemCode within this dictionary. When it is found, only
            // its direct children are listed.
            DictDataItem dictDataItem = dictDataItemService.getDictDataItemByCode(dictCode, itemCode, null);
            // A null or empty item counts as not found; otherwise its dictItemId becomes the
            // parentId filter.
            if (CollectionUtils.isEmpty(dictDataItem)) {
                throw new JsonException("itemCode不存在");
            }
            paramMap.put("parentId", dictDataItem.getDictItemId());
        }
        // The dictionary filter and the active-state filter are set on every path, so disabled
        // items never appear. Without an itemCode, no parentId filter is set at all.
        paramMap.put("dictDataId", dictData.getDictDataId());
        //只获取启用的数据
        paramMap.put("state", DictDataItem.StateEnum.ACTIVE.getValue());

        return dictDataItemService.listDictDataItem(paramMap, null).convertList(DictDataItem::new)
                .stream().map(dictDataItem -> {
                    String title = dictDataItem.getItemName();
                    // Here a null merge means plain names, while the tree endpoints treat null as
                    // true; only an explicit true gives "Red(R01)".
                    if (merge != null && merge) {
                        title = dictDataItem.getItemName() + "(" + dictDataItem.getItemCode() + ")";
                    }
                    OutGetListResponse outGetListResponse = new OutGetListResponse(dictDataItem.getItemCode(), title);
                    return outGetListResponse;
                }).collect(Collectors.toList());
    }


    /**
     * Recursively copies plain-tree nodes into ChildrenData, with pid and only the content string
     * as data. It relies on the stamping loop in outGetTree having stored "content" on every node
     * first.
     */
    private List<com.belvefen.kduck.module.datadictionary.web.json.pack19.ChildrenData> buildChildren2(List<Tree<DictDataItem>> trees) {
        List<com.belvefen.kduck.module.datadictionary.web.json.pack19.ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                com.belvefen.kduck.module.datadictionary.web.json.pack19.ChildrenData childrenData = new com.belvefen.kduck.module.datadictionary.web.json.pack19.ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                childrenData.setExpand(tree.getExpand());
                childrenData.setData(new DataData(
                        null,
                        tree.getData().getValueAsString("content")));
                // Recursion follows getChildren, so the output is as deep as the node tree; a
                // leaf's null or empty children list gives an empty list.
                childrenData.setChildren(buildChildren2(tree.getChildren()));

                children.add(childrenData);
            });
        }

        return children;
    }

    /**
     * 去除各层中停用的数据
     */
    private void removeDisabled(List<Tree<DictDataItem>> trees, Set<String> disabledIds) {
        // Removes, at every depth, the nodes whose id is in disabledIds, using the iterator's
        // remove so the list can shrink during the walk. Only kept nodes are searched further.
        if (!CollectionUtils.isEmpty(trees)) {
            Iterator<Tree<DictDataItem>> iterator = trees.iterator();
            while (iterator.hasNext()) {
                Tree<DictDataItem> next = iterator.next();
                // For A(B(C)) with B disabled, B is removed from A's children and C goes with it,
                // since the walk never descends into a removed node.
                if (disabledIds.contains(next.getId())) {
                    iterator.remove();
                } else {
                    removeDisabled(next.getChildren(), disabledIds);
                }
            }
        }
    }

    /**
     * Looks up one item by dictionary code and item code and returns its name. If the item is null
     * or empty, the response is built with no arguments instead of an error.
     */
    @Override
    public OutGetDictItemResponse outGetDictItem(String dictCode, String itemCode) throws JsonException {
        DictDataItem dictDataItemByCode = dictDataItemService.getDictDataItemByCode(dictCode, itemCode, null);
        if (!CollectionUtils.isEmpty(dictDataItemByCode)) {
            return new OutGetDictItemResponse(dictDataItemByCode.getItemName());
        }
        return new OutGetDictItemResponse();
    }

    /**
     * Returns one page of dictionaries matching the optional group, code, name, openLevel and
     * itemTotal filters, sorted by ascending dictCode. The Page object is passed to the service
     * unchanged.
     */
    @Override
    public List<GetDataDictListResponse> getDataDictList(String dictGroupId, String dictCode, String dictName, Integer openLevel, Integer itemTotal, Page page) throws JsonException {

        List<GetDataDictListResponse> result = new ArrayList<>();

        ValueMap query = ParamMap.create("dictGroupId", dictGroupId)
                .set("dictCode", dictCode)
                .set("dictName", dictName)
                .set("openLevel", openLevel)
                .set("itemTotal", itemTotal)
                .set("dictCodeSort", "ASC")
                .toMapBean(ValueMap::new);

        // Each row is converted to DictData and only the id, code, name, openLevel and itemTotal
        // are copied into the response.
        dictDataService.listDictData(query, page).forEach(valueMap -> {
            DictData dictData = valueMap.convert(DictData::new);
            result.add(new GetDataDictListResponse(dictData.getDictDataId(), dictData.getDictCode(), dictData.getDictName(), dictData.getOpenLevel(), dictData.getItemTotal()));
        });
        return result;
    }

    /**
     * Lists the groups a dictionary could be moved to: every group except the one it is in now.
     */
    @Override
    public List<GitDictGroupListResponse> gitDictGroupList(String dictDataId) throws JsonException {
        List<GitDictGroupListResponse> result = new ArrayList<>();

        //1.当前字典所在分组
        DictData dictData = defaultService.getForBean("K_DICT_DATA", dictDataId, DictData::new);
        // The current group is read from the dictionary row looked up by dictDataId.
        String dictGroupId = dictData.getDictGroupId();

        // Groups are requested in ascending orderNum order; the stream then drops any group whose
        // dictGroupId equals the current one and maps the rest to name, id and type.
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").toMapBean(ValueMap::new);
        List<ValueMap> valueMaps = dictGroupService.listDictGroup(paramMap, null);
        //不含 当前 分组的所有分组
        valueMaps.stream().filter(valueMap -> !valueMap.getValueAsString("dictGroupId").equals(dictGroupId))
                .forEach(valueMap -> {
                    DictGroup dictGroup = valueMap.convert(DictGroup::new);
                    result.add(new GitDictGroupListResponse(dictGroup.getGroupName(), dictGroup.getDictGroupId(), dictGroup.getGroupType()));
                });

        return result;
    }

    /**
     * Moves a dictionary to another group. The DictData passed to updateDictData has only
     * dictDataId and dictGroupId set, and the response is true whenever the update does not throw.
     */
    @Override
    public ChangeDictGroupResponse changeDictGroup(ChangeDictGroupModel changeDictGroupModel) throws JsonException {
        DictData dictData = new DictData();
        dictData.setDictDataId(changeDictGroupModel.getDictDataId());
        dictData.setDictGroupId(changeDictGroupModel.getDictGroupId());
        dictDataService.updateDictData(dictData);
        return new ChangeDictGroupResponse(true);
    }

    /**
     * Lists one page of items for the editor, either the top-level items of a dictionary or the
     * children of one item, with optional filters on the item fields.
     */
    @Override
    public List<GetDictItemListResponse> getDictItemList(String dictDataId, String dictItemId, String itemCode, String itemName,
                                                         String itemAbbreviation, Integer canSelect, Integer state, String itemInitials,
                                                         String extAbbreviation1, String extAbbreviation2, Page page) throws JsonException {

        List<GetDictItemListResponse> result = new ArrayList<>();
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").toMapBean(ValueMap::new);
        // 选中的是字典本身时，查询顶级字典项
        if (dictDataId.equals(dictItemId)) {
            // getDictItemTree gives its root node the dictionary id, so selecting that root sends
            // dictDataId as dictItemId; clearing it here turns the request into a query for
            // top-level items.
            dictItemId = null;
        }
        paramMap.put("dictDataId", dictDataId);
        // With no parent id, the parentIdIsNull flag is set; otherwise parentId filters for direct
        // children of the selected item.
        if (StringUtils.isEmpty(dictItemId)) {
            paramMap.put("parentIdIsNull", "parentIdIsNull");
        } else {
            paramMap.put("parentId", dictItemId);
        }
        // Each filter is put into the map even when it is null; how null filters are treated is up
        // to listDictDataItem.
        paramMap.put("itemCode", itemCode);
        paramMap.put("itemName", itemName);
        paramMap.put("itemAbbreviation", itemAbbreviation);
        paramMap.put("canSelect", canSelect);
        paramMap.put("state", state);
        paramMap.put("itemInitials", itemInitials);
        paramMap.put("extAbbreviation1", extAbbreviation1);
        paramMap.put("extAbbreviation2", extAbbreviation2);

        dictDataItemService.listDictDataItem(paramMap, page).forEach(valueMap -> {
            DictDataItem dictDataItem = valueMap.convert(DictDataItem::new);
            result.add(new GetDictItemListResponse(dictDataItem.getDictItemId(), dictDataItem.getDictDataId(),
                    dictDataItem.getParentId(), dictDataItem.getItemCode(), dictDataItem.getItemName(),
                    dictDataItem.getItemAbbreviation(), dictDataItem.getCanSelect(), dictDataItem.getState(),
                    dictDataItem.getItemInitials(), dictDataItem.getExtAbbreviation1(), dictDataItem.getExtAbbreviation2()));
        });

        return result;
    }


    /**
     * Adds an item built from the model's properties. The parent id is adjusted for top-level
     * items, and any exception is rethrown as JsonException with the same message.
     */
    @Override
    public AddDictItemResponse addDictItem(AddDictItemModel addDictItemModel) throws JsonException {

        try {
            DictDataItem dictDataItem = new DictDataItem(BeanMapUtils.toMap(addDictItemModel));
            //顶级字典项 父id 为空
            if (dictDataItem.getDictDataId().equals(dictDataItem.getParentId())) {
                // A parentId equal to the dictionary id means the user chose the dictionary's root
                // node from getDictItemTree; it is stored as a null parent, which is what
                // getDictItemList's parentIdIsNull query looks for.
                dictDataItem.setParentId(null);
            }
            dictDataItemService.addDictDataItem(dictDataItem);
        } catch (Exception e) {
            // The stack trace is printed before wrapping, since only the message goes into the
            // JsonException.
            e.printStackTrace();
            throw new JsonException(e.getMessage());
        }

        return new AddDictItemResponse(true);
    }

    /**
     * Updates an item from the model's properties as a map and returns true when the service does
     * not throw. Unlike addDictItem, the parentId is not adjusted here.
     */
    @Override
    public UpdateDictItemResponse updateDictItem(UpdateDictItemModel updateDictItemModel) throws JsonException {
        dictDataItemService.updateDictDataItem(new DictDataItem(BeanMapUtils.toMap(updateDictItemModel)));
        return new UpdateDictItemResponse(true);
    }

    /**
     * Reads one item row by id from K_DICT_DATA_ITEM and copies its fields, including orderNum and
     * both extra abbreviations, into the response.
     */
    @Override
    public GetDictItemResponse getDictItem(String dictItemId) throws JsonException {
        ValueMap valueMap = defaultService.get("K_DICT_DATA_ITEM", dictItemId);
        DictDataItem dictDataItem = valueMap.convert(DictDataItem::new);

        GetDictItemResponse getDictItemResponse = new GetDictItemResponse(
                dictDataItem.getDictItemId(), dictDataItem.getParentId(), dictDataItem.getItemCode(),
                dictDataItem.getItemName(), dictDataItem.getItemInitials(), dictDataItem.getItemAbbreviation(),
                dictDataItem.getCanSelect(), dictDataItem.getState(), dictDataItem.getOrderNum(),
                dictDataItem.getDictDataId(),
                dictDataItem.getExtAbbreviation1(), dictDataItem.getExtAbbreviation2());

        return getDictItemResponse;
    }

    /**
     * Hands the source and target item ids to updateOrder, which does the reordering.
     */
    @Override
    public DictItemSortResponse dictItemSort(DictItemSortModel dictItemSortModel) throws JsonException {
        dictDataItemService.updateOrder(dictItemSortModel.getSourceId(), dictItemSortModel.getTargetId());
        return new DictItemSortResponse(true);
    }

    /**
     * The list of ids is turned into an array for the service's bulk delete.
     */
    @Override
    public DeleteDictItemResponse deleteDictItem(List<String> dictItemIds) throws JsonException {
        dictDataItemService.deleteByIds(dictItemIds.toArray(new String[]{}));
        return new DeleteDictItemResponse(true);
    }

    /**
     * The incoming state is mapped through StateEnum.getState before all listed items are updated
     * in one call.
     */
    @Override
    public ChangeDictItemStateResponse changeDictItemState(ChangeDictItemStateModel changeDictItemStateModel) throws JsonException {
        dictDataItemService.updateState(changeDictItemStateModel.getDictItemIds().toArray(new String[]{}), DictDataItem.StateEnum.getState(changeDictItemStateModel.getState()));
        return new ChangeDictItemStateResponse(true);
    }

    /**
     * Creates a dictionary from the model. Only the addDictData call is inside the try, so errors
     * while converting the model propagate unwrapped, while service errors become JsonException
     * with their message.
     */
    @Override
    public AddDictResponse addDict(AddDictModel addDictModel) throws JsonException {
        DictData dictData = new DictData(BeanMapUtils.toMap(addDictModel));
        try {
            dictDataService.addDictData(dictData);
        } catch (Exception e) {
            throw new JsonException(e.getMessage());
        }
        return new AddDictResponse(true);
    }

    /**
     * Updates a dictionary from all of the model's properties and returns true when the service
     * does not throw.
     */
    @Override
    public UpdateDictResponse updateDict(UpdateDictModel updateDictModel) throws JsonException {
        DictData dictData = new DictData(BeanMapUtils.toMap(updateDictModel));
        dictDataService.updateDictData(dictData);
        return new UpdateDictResponse(true);
    }

    /**
     * Reads one dictionary row by id from K_DICT_DATA and returns its id, group, name, code,
     * openLevel and itemTotal.
     */
    @Override
    public GetDictInfoResponse getDictInfo(String dictDataId) throws JsonException {
        ValueMap valueMap = defaultService.get("K_DICT_DATA", dictDataId);
        DictData dictData = valueMap.convert(DictData::new);
        GetDictInfoResponse getDictInfoResponse = new GetDictInfoResponse(
                dictData.getDictDataId(), dictData.getDictGroupId(),
                dictData.getDictName(), dictData.getDictCode(),
                dictData.getOpenLevel(), dictData.getItemTotal());
        return getDictInfoResponse;
    }

    /**
     * Deletes the listed dictionaries in one bulk call, passing the ids as an array.
     */
    @Override
    public DeleteDictResponse deleteDict(List<String> dictDataIds) throws JsonException {
        dictDataService.deleteByIds(dictDataIds.toArray(new String[]{}));
        return new DeleteDictResponse(true);
    }

    /**
     * Returns every dictionary group as a one-level tree, sorted by ascending orderNum.
     */
    @Override
    public List<GetGroupTreeResponse> getGroupTree() throws JsonException {
        List<GetGroupTreeResponse> result = new ArrayList<>();
        ValueMap valueMap = ParamMap.create("orderNumSort", "ASC").toMapBean(ValueMap::new);

        List<DictGroup> groups = dictGroupService.listDictGroup(valueMap, null).convertList(DictGroup::new);
        // Each group becomes a node with fixed flags, level 1, its groupType as data and an empty
        // children list, so no node has descendants.
        groups.forEach(dictGroup ->
            result.add(new GetGroupTreeResponse(
                    dictGroup.getDictGroupId(), dictGroup.getGroupName(), null,
                    false, false, true,
                    1, new com.belvefen.kduck.module.datadictionary.web.json.pack17.DataData(dictGroup.getGroupType()),
                    Collections.EMPTY_LIST)));

        return result;
    }

    /**
     * Builds the editor tree for one dictionary: a single root node for the dictionary itself,
     * with all of its items nested below it.
     */
    @Override
    public List<GetDictItemTreeResponse> getDictItemTree(String dictDataId) throws JsonException {
        //1.查询该字典下的 字典项
        ValueMap paramMap = ParamMap.create("orderNumSort", "ASC").set("dictDataId", dictDataId).toMapBean(ValueMap::new);
        // No state filter and no removeDisabled call are used here, so disabled items stay in the
        // editor tree.
        List<DictDataItem> list = dictDataItemService.listDictDataItem(paramMap, null).convertList(DictDataItem::new);
        List<Tree<DictDataItem>> trees = ApiTreeBuilder.baseTreeBuilder().buildBaseTree(list, DictDataItem::getDictItemId, DictDataItem::getItemName, DictDataItem::getParentId);

        List<GetDictItemTreeResponse> result = new ArrayList<>();
        //2.复制dictData 字段信息给第一个 节点
        ValueMap dictDataMap = defaultService.get("K_DICT_DATA", dictDataId);
        // If the dictionary row is missing, the items already loaded are discarded and an empty
        // list is returned.
        if (dictDataMap != null) {
            DictData dictData = dictDataMap.convert(DictData::new);
            GetDictItemTreeResponse getDictItemTreeResponse = new GetDictItemTreeResponse();
            // The root node's id is the dictDataId, not an item id; getDictItemList and
            // addDictItem rely on this when they map it back to top level.
            getDictItemTreeResponse.setId(dictData.getDictDataId());
            getDictItemTreeResponse.setTitle(dictData.getDictName());
            getDictItemTreeResponse.setExpand(true);
            getDictItemTreeResponse.setSelected(true);
            getDictItemTreeResponse.setLeaf(false);
            getDictItemTreeResponse.setLevel(1);
            //tree 直接封装成 对象
            getDictItemTreeResponse.setChildren(buildChildren(trees));
            result.add(getDictItemTreeResponse);
        }
        return result;
    }

    /**
     * Recursively converts item nodes for the editor tree, ignoring any stamped "content" and
     * building the data text directly from name and code.
     */
    private List<com.belvefen.kduck.module.datadictionary.web.json.pack18.ChildrenData> buildChildren(List<Tree<DictDataItem>> trees) {
        List<com.belvefen.kduck.module.datadictionary.web.json.pack18.ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                com.belvefen.kduck.module.datadictionary.web.json.pack18.ChildrenData childrenData = new com.belvefen.kduck.module.datadictionary.web.json.pack18.ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                // Every non-leaf item is expanded here whatever its depth, since this path has no
                // openLevel.
                childrenData.setExpand(!tree.getLeaf());
                // The data text is "name(code)", for example "Red(R01)", regardless of any merge
                // setting.
                childrenData.setData(new com.belvefen.kduck.module.datadictionary.web.json.pack18.DataData(null, tree.getData().getItemName() + "(" + tree.getData().getItemCode() + ")"));
                childrenData.setChildren(buildChildren(tree.getChildren()));

                children.add(childrenData);
            });
        }

        return children;
    }

    /**
     * Recursively converts checkbox-tree nodes, carrying pid, the content string, the itemCode and
     * the MultipleTree disabledCheck and checked flags.
     */
    private List<com.belvefen.kduck.module.datadictionary.web.json.pack21.ChildrenData> buildChildrenMultiple(List<Tree<DictDataItem>> trees) {
        List<com.belvefen.kduck.module.datadictionary.web.json.pack21.ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                com.belvefen.kduck.module.datadictionary.web.json.pack21.ChildrenData childrenData = new com.belvefen.kduck.module.datadictionary.web.json.pack21.ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                childrenData.setExpand(tree.getExpand());
                childrenData.setData(new com.belvefen.kduck.module.datadictionary.web.json.pack21.DataData(
                        null,
                        tree.getData().getValueAsString("content"),
                        tree.getData().getItemCode()));
                childrenData.setChildren(buildChildrenMultiple(tree.getChildren()));
                // Children are cast to MultipleTree at every depth, so a node of any other Tree
                // type would throw ClassCastException here.
                childrenData.setDisabledCheck(((MultipleTree)tree).getDisabledCheck());
                childrenData.setChecked(((MultipleTree)tree).getChecked());

                children.add(childrenData);
            });
        }

        return children;
    }
}
