/*
 * Serves the data dictionary web API by reading dictionaries (K_DICT_DATA) and their items
 * (K_DICT_DATA_ITEM) through the injected services and turning them into response objects. The
 * three public out* tree methods run the same pipeline. They look up the dictionary by code, load
 * its items ordered by orderNum, and build a tree with ApiTreeBuilder. They then prune disabled
 * items with removeDisabled and can cut the tree down to one item's subtree. Last, they set expand
 * state, titles and a search string on each node, and a recursive buildChildren* helper copies the
 * nodes into responses. The other methods map request models to DictData or DictDataItem beans for
 * the services, or copy fetched records into responses; the class keeps no state besides the
 * injected services.
 */
package com.belvefen.kduck.module.datadictionary.web.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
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
import com.belvefen.kduck.module.datadictionary.web.json.AddDictItemRespones;
import com.belvefen.kduck.module.datadictionary.web.json.AddDictRespones;
import com.belvefen.kduck.module.datadictionary.web.json.ChangeDictGroupRespones;
import com.belvefen.kduck.module.datadictionary.web.json.ChangeDictItemStateRespones;
import com.belvefen.kduck.module.datadictionary.web.json.ChildrenData;
import com.belvefen.kduck.module.datadictionary.web.json.DataData;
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
 * 数据字典接口服务
 */
@Component
public class DictControllerImpl implements DictControllerProxy {

    /**
     * Used for listing, adding, updating and deleting whole dictionaries, and for moving a
     * dictionary to another group.
     */
    @Autowired
    private DictDataService dictDataService;

    /**
     * Used for every item read and write: listing items, adding, updating, reordering, deleting
     * and changing state.
     */
    @Autowired
    private DictDataItemService dictDataItemService;

    /**
     * Generic entity access by table name, used for single-row lookups and for the entity
     * definitions that outGetDictItem's join query needs.
     */
    @Autowired
    private DefaultService defaultService;

    /**
     * Lists the dictionary groups for gitDictGroupList and getGroupTree.
     */
    @Autowired
    private DictGroupService dictGroupService;

    /**
     * Returns the enabled items of the dictionary named by dictCode as a plain tree. The result is
     * an empty list when no dictionary matches, when every item is disabled, or when rootItemCode
     * matches nothing. The nodes carry no selection flags, unlike the radio and checkbox variants.
     */
    @Override
    public List<OutGetTreeRespones> outGetTree(String dictCode, Boolean merge, Boolean displayRoot, Integer openLevel, String rootItemCode) throws JsonException {
        List<OutGetTreeRespones> result = new ArrayList<>();
        // A null flag defaults to true, so a caller that omits merge gets "name(code)" titles, and
        // one that omits displayRoot keeps the matched root node itself.
        merge = merge==null?true:merge;
        displayRoot = displayRoot==null?true:displayRoot;
        // Looks up one K_DICT_DATA row by its dictCode column; a null row means the code is
        // unknown, and the method then returns the empty list built above.
        ValueMap dict = defaultService.get("K_DICT_DATA","dictCode",dictCode,null);
        DictData dictData = dict == null ? null : dict.convert(DictData::new);
        if (dictData == null) return result;
        // When the caller gives no openLevel, the dictionary's own setting is used, and 0 if that
        // is unset too; the level check further down then expands only nodes whose level is 0 or
        // less.
        if(openLevel==null){
            openLevel = dictData.getOpenLevel()==null?0:dictData.getOpenLevel();
        }

        // Loads every item of the dictionary, disabled ones included, with orderNumSort set to ASC
        // and a null page. The order of this flat list is the order the builder receives the items
        // in.
        List<DictDataItem> dataItemList = dictDataItemService.listDictDataItem(ParamMap.create("orderNumSort","ASC").set("dictDataId",dictData.getDictDataId()).toMapBean(ValueMap::new),null).convertList(DictDataItem::new);
        // Links the flat items into a forest by dictItemId and parentId, with itemName as each
        // node's default title.
        List<Tree<DictDataItem>> dictDataItemTree = ApiTreeBuilder.baseTreeBuilder().buildBaseTree(dataItemList, DictDataItem::getDictItemId, DictDataItem::getItemName,
                DictDataItem::getParentId);
        //去掉禁用的项
        Set<String> disabledIds = dataItemList.stream().filter(dictDataItem -> dictDataItem.getState().equals(DictDataItem.StateEnum.DISABLED.getValue()))
                .map(DictDataItem::getDictItemId).collect(Collectors.toSet());
        // The disabled ids come from the flat list, so pruning a disabled item also drops its
        // enabled descendants. Example: enabled A with disabled child B and enabled grandchild C
        // leaves just A.
        removeDisabled(dictDataItemTree,disabledIds);

        // Returns early when pruning removed every top-level node, so the rootItemCode search
        // never runs on an empty tree.
        if(CollectionUtils.isEmpty(dictDataItemTree))return result;

        // Narrows the result to one item chosen by code. Example: A (code "a") with children B and
        // C. rootItemCode "a" with displayRoot true gives [A with B and C]; with displayRoot false
        // it gives [B, C]; an unknown code leaves the list empty.
        if(!StringUtils.isEmpty(rootItemCode)){
            // The map is built before the list is cleared, because after the clear the nodes can
            // be reached only through this map.
            LinkedHashMap<String, Tree<DictDataItem>> dictDataItemMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree);
            // Reuses the builder's list as the output; it is refilled below with the matched node
            // or its children.
            dictDataItemTree.clear();
            for (String key : dictDataItemMap.keySet()) {
                Tree<DictDataItem> dictDataItemTree1 = dictDataItemMap.get(key);
                String itemCode = dictDataItemTree1.getData().getItemCode();
                if(rootItemCode.equals(itemCode)){
                    if(displayRoot){
                        dictDataItemTree.add(dictDataItemTree1);
                    }else if(!CollectionUtils.isEmpty(dictDataItemTree1.getChildren())){
                        dictDataItemTree.addAll(dictDataItemTree1.getChildren());
                    }
                    // Stops at the first node in map order whose itemCode matches, so if two items
                    // share a code only that first one is used.
                    break;
                }
            }
        }
        // Checked again because narrowing can empty the list, either with an unknown code or with
        // a matched leaf when displayRoot is false.
        if(CollectionUtils.isEmpty(dictDataItemTree))return result;

        // The map is rebuilt from the narrowed list, so the attribute loop below touches only
        // nodes that will be returned.
        LinkedHashMap<String, Tree<DictDataItem>> dictDataItemMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree);

        //设置树属性
        for (String key : dictDataItemMap.keySet()) {
            Tree<DictDataItem> dictDataItemTree1 = dictDataItemMap.get(key);
            // Expands branch nodes whose level is within openLevel. Example: with openLevel 2,
            // branches at levels 1 and 2 get expand true, while deeper nodes keep whatever expand
            // value the builder gave them.
            if(dictDataItemTree1.getLevel()<=openLevel){
                // Leaves get expand false even inside openLevel, because a leaf has nothing to
                // open.
                dictDataItemTree1.setExpand(!dictDataItemTree1.getLeaf());
            }
            if(merge){
                // Replaces the builder's title. Example: itemName "Red" and itemCode "R01" give
                // the title "Red(R01)"; with merge false the title stays "Red".
                dictDataItemTree1.setTitle(dictDataItemTree1.getData().getItemName()+"("+dictDataItemTree1.getData().getItemCode()+")");
            }
            //设置搜索字段
            StringBuffer content = new StringBuffer(dictDataItemTree1.getData().getItemName());
            // The search text joins name, code and the non-empty abbreviation fields with no
            // separator. Example: name "Red", code "R01" and initials "Hs" give "RedR01HshsHS".
            content.append(dictDataItemTree1.getData().getItemCode());
            // Each optional field is appended only when StringUtils.isEmpty says it has text, so
            // null fields add nothing to the search string.
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getItemAbbreviation())){
                content.append(dictDataItemTree1.getData().getItemAbbreviation());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getItemInitials())){
                content.append(dictDataItemTree1.getData().getItemInitials());
                // The initials go in three times, as stored, in lower case and in upper case, so
                // the search text holds them in either case.
                content.append(dictDataItemTree1.getData().getItemInitials().toLowerCase());
                content.append(dictDataItemTree1.getData().getItemInitials().toUpperCase());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getExtAbbreviation1())){
                content.append(dictDataItemTree1.getData().getExtAbbreviation1());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getExtAbbreviation2())){
                content.append(dictDataItemTree1.getData().getExtAbbreviation2());
            }
            // Stored in the item's own map under "content", which the conversion step below reads
            // back with getValueAsString.
            dictDataItemTree1.getData().put("content",content.toString());
        }
        //转换树
        dictDataItemTree.forEach(tree->{
            // Only the top-level nodes are turned into OutGetTreeRespones here; all deeper nodes
            // go through buildChildren2.
            OutGetTreeRespones outGetTreeRespones = new OutGetTreeRespones();
            outGetTreeRespones.setId(tree.getId());
            outGetTreeRespones.setTitle(tree.getTitle());
            outGetTreeRespones.setExpand(tree.getExpand());
            outGetTreeRespones.setSelected(tree.getSelected());
            outGetTreeRespones.setLeaf(tree.getLeaf());
            outGetTreeRespones.setLevel(tree.getLevel());
            // DataData gets null as its first argument and the search string built above as its
            // second.
            outGetTreeRespones.setData(new DataData(null,tree.getData().getValueAsString("content")));
            // Null or empty children become an empty list, not null, because buildChildren2 always
            // returns a new list.
            outGetTreeRespones.setChildren(buildChildren2(tree.getChildren()));
            result.add(outGetTreeRespones);
        });
        return result;
    }

    /**
     * Same pipeline as outGetTree, but on a single-select tree. Selectability is computed from
     * canSelect, and each node's disabled flag is copied into the response. The empty-list cases
     * are the same as in outGetTree.
     */
    @Override
    public List<OutGetRadioListRespones> outGetRadioList(String dictCode, Boolean merge, Boolean displayRoot, Integer openLevel, String rootItemCode) throws JsonException {
        List<OutGetRadioListRespones> result = new ArrayList<>();
        merge = merge==null?true:merge;
        displayRoot = displayRoot==null?true:displayRoot;
        ValueMap dict = defaultService.get("K_DICT_DATA","dictCode",dictCode,null);
        DictData dictData = dict == null ? null : dict.convert(DictData::new);
        if (dictData == null) return result;
        if(openLevel==null){
            openLevel = dictData.getOpenLevel()==null?0:dictData.getOpenLevel();
        }

        List<DictDataItem> dataItemList = dictDataItemService.listDictDataItem(ParamMap.create("orderNumSort","ASC").set("dictDataId",dictData.getDictDataId()).toMapBean(ValueMap::new),null).convertList(DictDataItem::new);
        // The predicate passed last is true only when canSelect is exactly 1;
        // Integer.valueOf(1).equals gives false for a null canSelect instead of throwing. The
        // builder's verdict comes back through SingleTree.getDisabled during conversion.
        List<Tree<DictDataItem>> dictDataItemTree = ApiTreeBuilder.singleTreeBuilder().buildSingleTree(dataItemList, DictDataItem::getDictItemId, DictDataItem::getItemName,
                DictDataItem::getParentId, null,dictDataItemTree1 -> Integer.valueOf(1).equals(dictDataItemTree1.getData().getCanSelect()));

        //去掉禁用的项
        Set<String> disabledIds = dataItemList.stream().filter(dictDataItem -> dictDataItem.getState().equals(DictDataItem.StateEnum.DISABLED.getValue()))
                .map(DictDataItem::getDictItemId).collect(Collectors.toSet());
        // Pruning runs after the single tree is built, so the disabled flags of the nodes that
        // remain have already been set by the builder.
        removeDisabled(dictDataItemTree,disabledIds);

        if(CollectionUtils.isEmpty(dictDataItemTree))return result;

        if(!StringUtils.isEmpty(rootItemCode)){
            // Narrows to the item whose code is rootItemCode, with the same displayRoot rules and
            // first-match rule as in outGetTree.
            LinkedHashMap<String, Tree<DictDataItem>> dictDataItemMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree);
            dictDataItemTree.clear();
            for (String key : dictDataItemMap.keySet()) {
                Tree<DictDataItem> dictDataItemTree1 = dictDataItemMap.get(key);
                String itemCode = dictDataItemTree1.getData().getItemCode();
                if(rootItemCode.equals(itemCode)){
                    if(displayRoot){
                        dictDataItemTree.add(dictDataItemTree1);
                    }else if(!CollectionUtils.isEmpty(dictDataItemTree1.getChildren())){
                        dictDataItemTree.addAll(dictDataItemTree1.getChildren());
                    }
                    break;
                }
            }
        }
        // Narrowing can leave nothing, for example an unknown code, so this second empty check
        // returns before the map is built.
        if(CollectionUtils.isEmpty(dictDataItemTree))return result;

        // Rebuilt from the narrowed list so that only the nodes being returned get titles and
        // search strings.
        LinkedHashMap<String, Tree<DictDataItem>> dictDataItemMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree);

        //设置树属性
        for (String key : dictDataItemMap.keySet()) {
            Tree<DictDataItem> dictDataItemTree1 = dictDataItemMap.get(key);
            // Same openLevel rule as in outGetTree: branches at or above the level are opened,
            // leaves are closed.
            if(dictDataItemTree1.getLevel()<=openLevel){
                dictDataItemTree1.setExpand(!dictDataItemTree1.getLeaf());
            }
            if(merge){
                // Same merged "name(code)" title as in outGetTree when merge is true or omitted.
                dictDataItemTree1.setTitle(dictDataItemTree1.getData().getItemName()+"("+dictDataItemTree1.getData().getItemCode()+")");
            }
            //设置搜索字段
            StringBuffer content = new StringBuffer(dictDataItemTree1.getData().getItemName());
            // Builds the same separator-free search text as in outGetTree from name, code and the
            // non-empty abbreviations.
            content.append(dictDataItemTree1.getData().getItemCode());
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getItemAbbreviation())){
                content.append(dictDataItemTree1.getData().getItemAbbreviation());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getItemInitials())){
                content.append(dictDataItemTree1.getData().getItemInitials());
                content.append(dictDataItemTree1.getData().getItemInitials().toLowerCase());
                content.append(dictDataItemTree1.getData().getItemInitials().toUpperCase());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getExtAbbreviation1())){
                content.append(dictDataItemTree1.getData().getExtAbbreviation1());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getExtAbbreviation2())){
                content.append(dictDataItemTree1.getData().getExtAbbreviation2());
            }
            // Kept under "content" so the conversion below and buildChildrenRadio can read it
            // back.
            dictDataItemTree1.getData().put("content",content.toString());
        }
          //转换树
        dictDataItemTree.forEach(tree->{
            // Top-level nodes only; descendants are converted by buildChildrenRadio so they carry
            // the disabled flag too.
            OutGetRadioListRespones outGetTreeRespones = new OutGetRadioListRespones();
            outGetTreeRespones.setId(tree.getId());
            outGetTreeRespones.setTitle(tree.getTitle());
            outGetTreeRespones.setExpand(tree.getExpand());
            outGetTreeRespones.setSelected(tree.getSelected());
            outGetTreeRespones.setLeaf(tree.getLeaf());
            outGetTreeRespones.setLevel(tree.getLevel());
            outGetTreeRespones.setData(new DataData(null,tree.getData().getValueAsString("content")));
            // Recurses through buildChildrenRadio, which also copies pid, unlike this top-level
            // response.
            outGetTreeRespones.setChildren(buildChildrenRadio(tree.getChildren()));
            //这里是强制类型转换可能出异常
            outGetTreeRespones.setDisabled(((SingleTree<DictDataItem>) tree).getDisabled());
            result.add(outGetTreeRespones);
        });
        return result;
    }

    /**
     * Copies a list of radio-tree nodes, and their subtrees by recursion, into ChildrenData with
     * the disabled flag. A null or empty list gives a new empty list, which is what every leaf
     * ends with.
     */
    private List<ChildrenData> buildChildrenRadio(List<Tree<DictDataItem>> trees) {
        List<ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                ChildrenData childrenData = new ChildrenData();
                // Each child keeps the builder's id, title, pid, level, leaf, selected and expand
                // values, and these are set on the tree before this copy runs.
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                childrenData.setExpand(tree.getExpand());
                // Reads the "content" search string that the calling method stored on each item
                // before converting.
                childrenData.setData(new DataData(null,tree.getData().getValueAsString("content")));
                // Recursion depth equals the depth of the tree; each level gets its own new list.
                childrenData.setChildren(buildChildrenRadio(tree.getChildren()));
                //这里是强制类型转换可能出异常
                childrenData.setDisabled(((SingleTree<DictDataItem>) tree).getDisabled());
                children.add(childrenData);
            });
        }
        return children;
    }


    /**
     * Same pipeline as outGetTree, but on a multi-select tree, with each node's disabledCheck and
     * checked flags copied into the response. Empty results arise in the same cases as in
     * outGetTree.
     */
    @Override
    public List<OutGetCheckboxListRespones> outGetCheckboxList(String dictCode, Boolean merge, Boolean displayRoot, Integer openLevel, String rootItemCode) throws JsonException {
        List<OutGetCheckboxListRespones> result = new ArrayList<>();
        merge = merge==null?true:merge;
        displayRoot = displayRoot==null?true:displayRoot;
        ValueMap dict = defaultService.get("K_DICT_DATA","dictCode",dictCode,null);
        DictData dictData = dict == null ? null : dict.convert(DictData::new);
        if (dictData == null) return result;
        if(openLevel==null){
            openLevel = dictData.getOpenLevel()==null?0:dictData.getOpenLevel();
        }

        List<DictDataItem> dataItemList = dictDataItemService.listDictDataItem(ParamMap.create("orderNumSort","ASC").set("dictDataId",dictData.getDictDataId()).toMapBean(ValueMap::new),null).convertList(DictDataItem::new);
        // The canSelect predicate is the fifth argument here, with null last, whereas the single
        // tree takes null fifth and the predicate last. A canSelect other than 1, including null,
        // makes the predicate false.
        List<Tree<DictDataItem>> dictDataItemTree = ApiTreeBuilder.multipleTreeBuilder().buildMultipleTree(dataItemList, DictDataItem::getDictItemId, DictDataItem::getItemName,
                DictDataItem::getParentId,dictDataItemTree1 -> Integer.valueOf(1).equals(dictDataItemTree1.getData().getCanSelect()),null);

        //去掉禁用的项
        Set<String> disabledIds = dataItemList.stream().filter(dictDataItem -> dictDataItem.getState().equals(DictDataItem.StateEnum.DISABLED.getValue()))
                .map(DictDataItem::getDictItemId).collect(Collectors.toSet());
        // Pruning comes after building, so the checkbox flags on the nodes that remain are those
        // the builder set.
        removeDisabled(dictDataItemTree,disabledIds);

        if(CollectionUtils.isEmpty(dictDataItemTree))return result;

        if(!StringUtils.isEmpty(rootItemCode)){
            // Narrows to the rootItemCode item, with the same displayRoot handling and first-match
            // rule as the other two tree methods.
            LinkedHashMap<String, Tree<DictDataItem>> dictDataItemMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree);
            dictDataItemTree.clear();
            for (String key : dictDataItemMap.keySet()) {
                Tree<DictDataItem> dictDataItemTree1 = dictDataItemMap.get(key);
                String itemCode = dictDataItemTree1.getData().getItemCode();
                if(rootItemCode.equals(itemCode)){
                    if(displayRoot){
                        dictDataItemTree.add(dictDataItemTree1);
                    }else if(!CollectionUtils.isEmpty(dictDataItemTree1.getChildren())){
                        dictDataItemTree.addAll(dictDataItemTree1.getChildren());
                    }
                    break;
                }
            }
        }
        // Returns the empty list when narrowing left no node.
        if(CollectionUtils.isEmpty(dictDataItemTree))return result;

        // Rebuilt from the narrowed list so only the returned nodes are decorated.
        LinkedHashMap<String, Tree<DictDataItem>> dictDataItemMap = ApiTreeBuilder.baseTreeBuilder().getTreeMap(dictDataItemTree);

        //设置树属性
        for (String key : dictDataItemMap.keySet()) {
            Tree<DictDataItem> dictDataItemTree1 = dictDataItemMap.get(key);
            // Opens branches within openLevel; leaves within it get expand false, and deeper nodes
            // keep the builder's value.
            if(dictDataItemTree1.getLevel()<=openLevel){
                dictDataItemTree1.setExpand(!dictDataItemTree1.getLeaf());
            }
            if(merge){
                // Merged "name(code)" title, as in the other tree methods, when merge is true or
                // omitted.
                dictDataItemTree1.setTitle(dictDataItemTree1.getData().getItemName()+"("+dictDataItemTree1.getData().getItemCode()+")");
            }
            //设置搜索字段
            StringBuffer content = new StringBuffer(dictDataItemTree1.getData().getItemName());
            // Same search text as in outGetTree: name, code, then the non-empty abbreviation
            // fields with the initials in three cases.
            content.append(dictDataItemTree1.getData().getItemCode());
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getItemAbbreviation())){
                content.append(dictDataItemTree1.getData().getItemAbbreviation());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getItemInitials())){
                content.append(dictDataItemTree1.getData().getItemInitials());
                content.append(dictDataItemTree1.getData().getItemInitials().toLowerCase());
                content.append(dictDataItemTree1.getData().getItemInitials().toUpperCase());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getExtAbbreviation1())){
                content.append(dictDataItemTree1.getData().getExtAbbreviation1());
            }
            if(!StringUtils.isEmpty(dictDataItemTree1.getData().getExtAbbreviation2())){
                content.append(dictDataItemTree1.getData().getExtAbbreviation2());
            }
            // Stored under "content" for the conversion below and for buildChildrenMultiple.
            dictDataItemTree1.getData().put("content",content.toString());
        }
        //转换树
        dictDataItemTree.forEach(tree->{
            // Converts only the top-level nodes; descendants go through buildChildrenMultiple.
            OutGetCheckboxListRespones outGetTreeRespones = new OutGetCheckboxListRespones();
            outGetTreeRespones.setId(tree.getId());
            outGetTreeRespones.setTitle(tree.getTitle());
            outGetTreeRespones.setExpand(tree.getExpand());
            outGetTreeRespones.setSelected(tree.getSelected());
            outGetTreeRespones.setLeaf(tree.getLeaf());
            outGetTreeRespones.setLevel(tree.getLevel());
            outGetTreeRespones.setData(new DataData(null,tree.getData().getValueAsString("content")));
            // Recurses so that every descendant also carries its disabledCheck and checked flags.
            outGetTreeRespones.setChildren(buildChildrenMultiple(tree.getChildren()));
            //这里是强制类型转换可能出异常
            outGetTreeRespones.setDisabledCheck(((MultipleTree<DictDataItem>) tree).getDisabledCheck());
            // The checked value is read from the same MultipleTree node, so it reflects whatever
            // the builder set, since the pipeline above never changes it.
            outGetTreeRespones.setChecked(((MultipleTree<DictDataItem>) tree).getChecked());

            result.add(outGetTreeRespones);
        });
        return result;
    }

    /**
     * Copies multi-select nodes, and their subtrees by recursion, into ChildrenData with the
     * disabledCheck and checked flags. A null or empty list gives an empty list.
     */
    private List<ChildrenData> buildChildrenMultiple(List<Tree<DictDataItem>> trees) {
        List<ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                ChildrenData childrenData = new ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                childrenData.setExpand(tree.getExpand());
                // Reads the "content" string that outGetCheckboxList stored on each item
                // beforehand.
                childrenData.setData(new DataData(null,tree.getData().getValueAsString("content")));
                childrenData.setChildren(buildChildrenMultiple(tree.getChildren()));
                //这里是强制类型转换可能出异常
                childrenData.setDisabledCheck(((MultipleTree<DictDataItem>) tree).getDisabledCheck());
                childrenData.setChecked(((MultipleTree<DictDataItem>) tree).getChecked());

                children.add(childrenData);
            });
        }
        return children;
    }

    /**
     * Plain recursive copy used by outGetTree. It makes no cast, so it accepts any Tree node; a
     * null or empty list gives an empty list.
     */
    private List<ChildrenData> buildChildren2(List<Tree<DictDataItem>> trees) {
        List<ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                ChildrenData childrenData = new ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                childrenData.setExpand(tree.getExpand());
                // The data text is the search string stored under "content" by outGetTree.
                childrenData.setData(new DataData(null,tree.getData().getValueAsString("content")));
                childrenData.setChildren(buildChildren2(tree.getChildren()));
                children.add(childrenData);
            });
        }
        return children;
    }

    /**
     * 去除禁用项
     * @param trees
     * @param disabledIds
     */
    private void removeDisabled(List<Tree<DictDataItem>> trees,Set<String> disabledIds){
        // Removes the entries of the given list whose id is in disabledIds. It uses the iterator
        // so entries can be removed during the walk, which means the list must support removal.
        // Removing an entry takes its subtree with it; the children of the entries kept are
        // checked the same way. A null or empty list is left alone.
        if(!CollectionUtils.isEmpty(trees)){
            Iterator<Tree<DictDataItem>> iterator = trees.iterator();
            while (iterator.hasNext()){
                Tree<DictDataItem> next = iterator.next();
                // Example: with disabledIds {B}, the list [A[B[C]], D] becomes [A, D], and C goes
                // with B without ever being checked.
                if(disabledIds.contains(next.getId())){
                    iterator.remove();
                }else {
                    // Only entries that stay are descended into, so a removed subtree is never
                    // walked.
                    removeDisabled(next.getChildren(), disabledIds);
                }
            }
        }
    }

    @Override
    public List<OutGetListRespones> outGetList(String dictCode, Boolean merge, Boolean displayRoot, Integer openLevel, String rootItemCode) throws JsonException {
        return null;
    }

    /**
     * Returns the name of the item with itemCode in the dictionary with dictCode, using one join
     * query. When nothing matches, it returns a response built with the no-argument constructor.
     */
    @Override
    public OutGetDictItemRespones outGetDictItem(String dictCode, String itemCode) throws JsonException {
        // The map holds the named parameters that the where clause below refers to as "dictCode"
        // and "itemCode".
        SelectBuilder selectBuilder = new SelectBuilder(ParamMap.create("dictCode",dictCode).set("itemCode",itemCode).toMap());

        // Selects only the item table's fields, under alias ddi, so each row maps onto a
        // DictDataItem.
        selectBuilder.bindFields("ddi",defaultService.getEntityDef("K_DICT_DATA_ITEM").getFieldList());
        // Joins the dictionary (alias dd) to its items on the dictDataId field.
        selectBuilder.from("dd",defaultService.getEntityDef("K_DICT_DATA")).innerJoinOn("ddi",defaultService.getEntityDef("K_DICT_DATA_ITEM"),"dictDataId");
        selectBuilder.where("dd.DICT_CODE", ConditionBuilder.ConditionType.EQUALS,"dictCode").and("ddi.ITEM_CODE", ConditionBuilder.ConditionType.EQUALS,"itemCode");

        List<DictDataItem> dataItems = defaultService.listForBean(selectBuilder.build(), DictDataItem::new);
        // If several rows match, the first row's itemName is returned.
        if (!CollectionUtils.isEmpty(dataItems)) {
            return new OutGetDictItemRespones(dataItems.get(0).getItemName());
        }
        return new OutGetDictItemRespones();
    }

    /**
     * Lists the dictionaries of one group, sorted by dictCode ascending and paged by the given
     * page. Each row becomes a response with id, code, name, openLevel and itemTotal.
     */
    @Override
    public List<GetDataDictListRespones> getDataDictList(String dictGroupId, Page page) throws JsonException {
        List<GetDataDictListRespones> result = new ArrayList<>();
        //获取数据字典列表
        dictDataService.listDictData(ParamMap.create("dictGroupId",dictGroupId).set("dictCodeSort","ASC").toMapBean(ValueMap::new),page).forEach(valueMap -> {
            DictData dictData = valueMap.convert(DictData::new);
            result.add(new GetDataDictListRespones(dictData.getDictDataId(),dictData.getDictCode(),dictData.getDictName()
                    ,dictData.getOpenLevel(),dictData.getItemTotal()));
        });

        return result;
    }

    /**
     * Lists every dictionary group except the one that currently holds the given dictionary,
     * ordered by orderNum with no paging. This gives the choice of target groups that
     * changeDictGroup accepts.
     */
    @Override
    public List<GitDictGroupListRespones> gitDictGroupList(String dictDataId) throws JsonException {
        List<GitDictGroupListRespones> result = new ArrayList<>();
        //获取数据字典组信息
        DictData dictData = defaultService.getForBean("K_DICT_DATA", dictDataId, DictData::new);
        // The group id is read first so the stream below can skip that group by string comparison.
        String dictGroupId = dictData.getDictGroupId();

        dictGroupService.listDictGroup(ParamMap.create("orderNumSort","ASC").toMapBean(ValueMap::new),null).stream().
                filter(valueMap -> !valueMap.getValueAsString("dictGroupId").equals(dictGroupId)).
                forEach(valueMap -> {
                    DictGroup dictGroup = valueMap.convert(DictGroup::new);
                    result.add(new GitDictGroupListRespones(dictGroup.getGroupName(),dictGroup.getDictGroupId(),dictGroup.getGroupType()));
                });
        return result;
    }

    /**
     * Moves a dictionary to another group. It builds a DictData holding only the id and the new
     * group id and hands it to updateDictData, then returns true unless the service throws.
     */
    @Override
    public ChangeDictGroupRespones changeDictGroup(ChangeDictGroupModel changeDictGroupModel) throws JsonException {
        DictData dictData = new DictData();
        dictData.setDictDataId(changeDictGroupModel.getDictDataId());
        dictData.setDictGroupId(changeDictGroupModel.getDictGroupId());
        dictDataService.updateDictData(dictData);
        return new ChangeDictGroupRespones(true);
    }

    /**
     * Lists the direct children of one node in a dictionary's item tree, ordered by orderNum and
     * paged.
     */
    @Override
    public List<GetDictItemListRespones> getDictItemList(String dictDataId, String dictItemId, Page page) throws JsonException {
        List<GetDictItemListRespones> result = new ArrayList<>();
        //拼接参数
        ValueMap paramMap = ParamMap.create("orderNumSort","ASC").toMapBean(ValueMap::new);

        //前端上一级传过来的dictItemId等于dictDataId表明是目录下的第一层
        if(dictDataId.equals(dictItemId)){
            dictItemId=null;
        }
        paramMap.put("dictDataId",dictDataId);
        // Example: dictDataId "d1" with dictItemId "d1" or an empty one sets parentIdIsNull and
        // lists top-level items, while dictItemId "i5" sets parentId "i5" and lists the children
        // of i5.
        if(StringUtils.isEmpty(dictItemId)){
            paramMap.put("parentIdIsNull","parentIdIsNull");
        }else{
            paramMap.put("parentId",dictItemId);
        }

        dictDataItemService.listDictDataItem(paramMap,page).forEach(valueMap -> {
            DictDataItem dictDataItem = valueMap.convert(DictDataItem::new);
            result.add(new GetDictItemListRespones(dictDataItem.getDictItemId(),dictDataItem.getDictDataId(),
                    dictDataItem.getParentId(),dictDataItem.getItemCode(),dictDataItem.getItemName(),dictDataItem.getItemAbbreviation(),
                    dictDataItem.getCanSelect(),dictDataItem.getState(),dictDataItem.getItemInitials()
                    ,dictDataItem.getExtAbbreviation1(),dictDataItem.getExtAbbreviation2()));
        });
        return result;
    }


    /**
     * Adds an item built from every property of the request model. Any exception, including one
     * from the bean mapping, is printed and rethrown as a JsonException carrying its message.
     */
    @Override
    public AddDictItemRespones addDictItem(AddDictItemModel addDictItemModel) throws JsonException {
        DictDataItem dictDataItem;
        try {
            dictDataItem = new DictDataItem(BeanMapUtils.toMap(addDictItemModel));
            //判断父id和数据字典id是否相等，如果相等赋值为null
            if(dictDataItem.getDictDataId().equals(dictDataItem.getParentId())){
               dictDataItem.setParentId(null);
            }
            // Runs after the parent fix-up, so top-level items are stored with a null parentId.
            dictDataItemService.addDictDataItem(dictDataItem);
        } catch (Exception e) {
            e.printStackTrace();
            throw new JsonException(e.getMessage());
        }
        return new AddDictItemRespones(true);
    }

    /**
     * Maps every property of the model onto a DictDataItem and passes it to the service;
     * exceptions are not wrapped here, unlike in addDictItem.
     */
    @Override
    public UpdateDictItemRespones updateDictItem(UpdateDictItemModel updateDictItemModel) throws JsonException {
        DictDataItem dictDataItem = new DictDataItem(BeanMapUtils.toMap(updateDictItemModel));
        dictDataItemService.updateDictDataItem(dictDataItem);
        return new UpdateDictItemRespones(true);
    }

    /**
     * Loads one K_DICT_DATA_ITEM row by id and copies its fields into the response, including
     * orderNum and the two extra abbreviations.
     */
    @Override
    public GetDictItemRespones getDictItem(String dictItemId) throws JsonException {
        DictDataItem dictDataItem = defaultService.get("K_DICT_DATA_ITEM",dictItemId).convert(DictDataItem::new);
        return new GetDictItemRespones(dictDataItem.getDictItemId(),dictDataItem.getParentId(),dictDataItem.getItemCode()
                ,dictDataItem.getItemName(),dictDataItem.getItemInitials(),dictDataItem.getItemAbbreviation()
                ,dictDataItem.getCanSelect(),dictDataItem.getState(),dictDataItem.getOrderNum(),dictDataItem.getDictDataId(),dictDataItem.getExtAbbreviation1(),dictDataItem.getExtAbbreviation2());
    }

    /**
     * Hands the reordering to updateOrder with the dragged item's id and the target id; this
     * method returns true whenever no exception is thrown.
     */
    @Override
    public DictItemSortRespones dictItemSort(DictItemSortModel dictItemSortModel) throws JsonException {
        dictDataItemService.updateOrder(dictItemSortModel.getSourceId(),dictItemSortModel.getTargetId());
        return new DictItemSortRespones(true);
    }

    /**
     * Converts the id list to an array and deletes those items in one service call.
     */
    @Override
    public DeleteDictItemRespones deleteDictItem(List<String> dictItemIds) throws JsonException {
        dictDataItemService.deleteByIds(dictItemIds.toArray(new String[]{}));
        return new DeleteDictItemRespones(true);
    }

    /**
     * Converts the requested state value into the enum value with StateEnum.getState before the
     * bulk update of the listed item ids.
     */
    @Override
    public ChangeDictItemStateRespones changeDictItemState(ChangeDictItemStateModel changeDictItemStateModel) throws JsonException {
        dictDataItemService.updateState(changeDictItemStateModel.getDictItemIds().toArray(new String[]{}),DictDataItem.StateEnum.getState(changeDictItemStateModel.getState()));
        return new ChangeDictItemStateRespones(true);
    }

    /**
     * Creates a dictionary from the model's properties. Service exceptions become a JsonException
     * with the same message; the bean mapping runs before the try, so its failures are not
     * wrapped.
     */
    @Override
    public AddDictRespones addDict(AddDictModel addDictModel) throws JsonException {
        DictData dictData = new DictData(BeanMapUtils.toMap(addDictModel));
        try {
            dictDataService.addDictData(dictData);
        } catch (Exception e) {
            throw new JsonException(e.getMessage());
        }
        return new AddDictRespones(true);
    }

    /**
     * Maps the whole model onto a DictData and passes it to updateDictData, then returns true
     * unless an exception is thrown.
     */
    @Override
    public UpdateDictRespones updateDict(UpdateDictModel updateDictModel) throws JsonException {
        DictData dictData = new DictData(BeanMapUtils.toMap(updateDictModel));
        dictDataService.updateDictData(dictData);
        return new UpdateDictRespones(true);
    }

    /**
     * Loads one K_DICT_DATA row by id and copies id, group id, name, code, openLevel and itemTotal
     * into the response.
     */
    @Override
    public GetDictInfoRespones getDictInfo(String dictDataId) throws JsonException {
        DictData dictData = defaultService.get("K_DICT_DATA", dictDataId).convert(DictData::new);
        return new GetDictInfoRespones(dictData.getDictDataId(), dictData.getDictGroupId(),
                dictData.getDictName(), dictData.getDictCode(), dictData.getOpenLevel(), dictData.getItemTotal());
    }

    /**
     * Converts the id list to an array and deletes those dictionaries in one service call.
     */
    @Override
    public DeleteDictRespones deleteDict(List<String> dictDataIds) throws JsonException {
        dictDataService.deleteByIds(dictDataIds.toArray(new String[]{}));
        return new DeleteDictRespones(true);
    }

    /**
     * Returns every dictionary group, ordered by orderNum, as a flat list of nodes. Each node
     * passes the groupType as DataData's first argument and an empty list as the last constructor
     * argument.
     */
    @Override
    public List<GetGroupTreeRespones> getGroupTree() throws JsonException {
        List<GetGroupTreeRespones> result = new ArrayList<>();
        // No paging (null page), so every group is returned.
        List<ValueMap> list = dictGroupService.listDictGroup(ParamMap.create("orderNumSort","ASC").toMapBean(ValueMap::new),null);
        List<DictGroup> dictGroups = list.stream().map(valueMap -> valueMap.convert(DictGroup::new)).collect(Collectors.toList());
        dictGroups.forEach(dictGroup -> {
            result.add(new GetGroupTreeRespones(dictGroup.getDictGroupId(),dictGroup.getGroupName(),null,false,false,
                    true,1, new DataData(dictGroup.getGroupType(), null), Collections.EMPTY_LIST));
        });
        return result;
    }

    /**
     * Builds the management tree for one dictionary: all its items, disabled ones included because
     * no pruning is done, under one extra root node that stands for the dictionary itself.
     */
    @Override
    public List<GetDictItemTreeRespones> getDictItemTree(String dictDataId) throws JsonException{
        ValueMap paramMap = ParamMap.create("orderNumSort","ASC").set("dictDataId",dictDataId).toMapBean(ValueMap::new);
        List<DictDataItem> dataItemList = dictDataItemService.listDictDataItem(paramMap,null).
                convertList(DictDataItem::new);
        // Items are linked by dictItemId and parentId; items with a null parentId end up under the
        // root added below.
        List<Tree<DictDataItem>> dictDataItemTree = ApiTreeBuilder.baseTreeBuilder().buildBaseTree(dataItemList, DictDataItem::getDictItemId, DictDataItem::getItemName,
                DictDataItem::getParentId);
        List<GetDictItemTreeRespones> result = new ArrayList<>();
        //获取数据字典信息
        DictData dictData = defaultService.get("K_DICT_DATA", dictDataId).convert(DictData::new);
        //外层加一个数据字典节点作为根
        GetDictItemTreeRespones addDictTree = new GetDictItemTreeRespones();
        // The root node's id is the dictionary id; a click on it sends that id back, which
        // getDictItemList and addDictItem read as meaning top level.
        addDictTree.setId(dictData.getDictDataId());
        addDictTree.setTitle(dictData.getDictName());
        addDictTree.setExpand(true);
        addDictTree.setSelected(true);
        addDictTree.setLeaf(false);
        // The root is always level 1, expanded and selected, so the dictionary node opens by
        // default.
        addDictTree.setLevel(1);
        // The item forest goes under the root unchanged, with the builder's own levels.
        List<ChildrenData> children = buildChildren(dictDataItemTree);
        addDictTree.setChildren(children);
        result.add(addDictTree);
        return result;
    }



    /**
     * Recursive copy for getDictItemTree. Unlike buildChildren2, it expands every branch whatever
     * its depth and uses "name(code)" as the data text instead of a search string. A null or empty
     * list gives an empty list.
     */
    private List<ChildrenData> buildChildren(List<Tree<DictDataItem>> trees) {
        List<ChildrenData> children = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trees)) {
            trees.forEach(tree -> {
                ChildrenData childrenData = new ChildrenData();
                childrenData.setId(tree.getId());
                childrenData.setTitle(tree.getTitle());
                childrenData.setPid(tree.getPid());
                childrenData.setLeaf(tree.getLeaf());
                childrenData.setLevel(tree.getLevel());
                childrenData.setSelected(tree.getSelected());
                // Each non-leaf node is expanded, so the whole item tree opens at once.
                childrenData.setExpand(!tree.getLeaf());
                // Example: itemName "Red" with itemCode "R01" gives the data text "Red(R01)",
                // while the title stays the builder's itemName.
                childrenData.setData(new DataData(null,tree.getData().getItemName()+"("+tree.getData().getItemCode()+")"));
                childrenData.setChildren(buildChildren(tree.getChildren()));
                children.add(childrenData);
            });
        }
        return children;
    }

}
