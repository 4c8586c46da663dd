/*
 * Builds the organization-and-position tree from the V_ORG_POSITION view, in which a row stands
 * for an organization on its own or for one of its positions. The private list method runs every
 * query and maps each row to a PositionTree node. getTree collects the root, a set number of child
 * levels and the branch that leads to a selected node, removes duplicates, and passes the result
 * to buildTree, which links the nodes and sets leaf flags. searchTree and getDetail reuse list and
 * getTree to answer search and path requests.
 */
package com.belvefen.kduck.module.position.tree.web.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.apidata.builder.tree.SingleTreeBuilder;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.organization.tree.ToBeanList;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.tree.web.PositionSingleTreeControllerProxy;
import com.belvefen.kduck.module.position.tree.web.json.pack1.GetTreeResponse;
import com.belvefen.kduck.module.position.tree.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.position.tree.web.json.pack3.GetDetailResponse;
import com.belvefen.kduck.module.position.tree.web.model.GetDetailModel;
import com.belvefen.kduck.module.position.tree.web.model.GetTreeModel;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class PositionSingleTreeImpl implements PositionSingleTreeControllerProxy {

    @Autowired
    private OrganizationService organizationService;
    @Autowired
    private PositionService positionService;

    @Autowired
    private DefaultService defaultService;

    /**
     * Entity name under which DefaultService looks up the definition of the combined view, and
     * with it the column list.
     */
    private final String VIEW_ORG_POSITION = "V_ORG_POSITION";

    /**
     * showRoot defaults to true and level to 1. If rootId matches no row, get(0) throws, and so
     * does the later lookup of selectId.
     */
    @Override
    public List<GetTreeResponse> getTree(GetTreeModel getTreeModel) throws JsonException {

        Integer level = getTreeModel.getLevel();
        String rootId = getTreeModel.getRootId();
        Boolean showRoot = getTreeModel.getShowRoot();
        String selectId = getTreeModel.getSelectId();

        showRoot = (showRoot == null || showRoot == true);
        level = level == null ? 1 : level;
        List<PositionTree> dataList = new ArrayList<>();
        List<String> parentIds = new ArrayList<>();

        //获取根节点
        PositionTree positionTree = list(rootId, null,null,null,null).get(0);
        // The root is added first and seeds the first set of parents to expand.
        dataList.add(positionTree);
        parentIds.add(rootId);

        // Each pass loads every child organization and position of the current parents and then
        // keeps only the organization ids as the next parents. With level 2, pass one loads the
        // root's children and pass two loads the children of those organizations. The loop ends
        // early once a pass finds no organizations.
        for (int i = 0; i < level && parentIds.size() > 0; i++) {

            List<PositionTree> datas = this.list(null, null,null,parentIds,null);
            if (!CollectionUtils.isEmpty(datas)) {
                dataList.addAll(datas);
            }
            parentIds.clear();
            List<String> pids = datas.stream().filter(p -> p.getNodeType().equals("organization")).map(PositionTree::getId)
                    .collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(pids)) {
                parentIds.addAll(pids);
            }
        }

        //处理选中节点
        if (!StringUtils.isEmpty(selectId) && !rootId.equals(selectId)) {
            parentIds.clear();

            PositionTree ptree = list(selectId,  null,null,null,null).get(0);
            // This check stops a selected node outside the root's subtree. The RuntimeException is
            // not a JsonException, so the controller's handler does not catch it.
            if (!ptree.getDataPath().startsWith(positionTree.getDataPath())) {
                throw new RuntimeException("选中数据 不在查询范围内");
            }

            // Cutting the root's path from the selected node's path leaves the ids in between. For
            // root path "r/" and selected path "r/a/b/", the remainder "a/b/" splits into
            // ["a","b"], because split drops the trailing empty string. The children of a and b
            // are then loaded.
            parentIds.addAll(Arrays.asList(ptree.getDataPath().replace(positionTree.getDataPath(), "").
                    split("/")));
            List<PositionTree> datas = this.list(null,  null,null,parentIds,null);
            if (!CollectionUtils.isEmpty(datas)) {
                dataList.addAll(datas);
                parentIds.clear();
            }

        }

        // Nodes from the level loop and the selected branch can overlap. The filter keeps the
        // first node with each id and removes that id from the set, so ids [A,B,A] become [A,B].
        Set<String> orgIds = dataList.stream().map(PositionTree::getId).collect(Collectors.toSet());
        //防止重复数据，导致树多个子节点
        dataList = dataList.stream().filter(org -> {
                 boolean contains = orgIds.contains(org.getId());
                orgIds.remove(org.getId());
                return contains;
        }).collect(Collectors.toList());

        // With showRoot false, the root row is removed and its children are left with no parent in
        // the list.
        if(!showRoot) {
            dataList=dataList.stream().filter(org->!org.getId().equals(rootId)).collect(Collectors.toList());
        }

        List<Tree<PositionTree>> trees = buildTree(dataList, selectId);

        return ToBeanList.toBeanList(trees, new TypeReference<List<GetTreeResponse>>() {
        });
    }

    /**
     * Links the flat nodes by id and parent id into trees and marks selectId as selected. Each
     * tree node then gets a leaf flag and children set to null for leaves or to a non-null list
     * for inner nodes.
     */
    private List<Tree<PositionTree>> buildTree(List<PositionTree> dataList, String selectId) {

        SingleTreeBuilder singleTreeBuilder = ApiTreeBuilder.singleTreeBuilder();
        List<Tree<PositionTree>> trees = singleTreeBuilder
                .buildSingleTree(dataList, PositionTree::getId, PositionTree::getTitle,
                        PositionTree::getParentId, selectId, tree1 -> false);


        // The map reaches every node in the built trees by id, so flags can be changed in place on
        // the returned trees.
        LinkedHashMap<String, Tree<PositionTree>> treeMap = ApiTreeBuilder.singleTreeBuilder().getTreeMap(trees);

        //处理叶子节点
        List<Tree<PositionTree>> leafTree = treeMap.keySet().stream()
                .filter(id -> treeMap.get(id).getLeaf() && treeMap.get(id).getData().getNodeType().equals("organization"))
                .map(id -> treeMap.get(id)).collect(Collectors.toList());
        // An organization with no loaded children may still have unloaded ones. A single query for
        // children of all such nodes collects the parent ids it finds. Only nodes that appear
        // among those parents stop being leaves.
        if (!CollectionUtils.isEmpty(leafTree)) {
            Set<String> notLeafSet = list(null, null,null
                    ,leafTree.stream().map(Tree::getId).collect(Collectors.toList()),null)
                    .stream().map(PositionTree::getParentId).collect(Collectors.toSet());

            leafTree.forEach(tree1 -> tree1.setLeaf(!notLeafSet.contains(tree1.getId())));
        }

        // Leaves get null children. Inner nodes whose children were not loaded get an empty list
        // instead of null.
        treeMap.forEach((s,tree)->{
            if(tree.getLeaf()) {
                tree.setChildren(null);
            }else{
                tree.setChildren(tree.getChildren()==null? Collections.EMPTY_LIST : tree.getChildren());
            }
        });

        return trees;
    }

    /**
     * Each argument narrows the query: id picks one node, dataPath keeps a subtree, title searches
     * names, and parentIds returns children. page is passed to the query for paging, and null
     * values are passed on unchanged. Rows are sorted by order_num1 and then order_num.
     */
    private List<PositionTree> list(String id,String dataPath,String title,List<String> parentIds,Page page){
        Map<String,Object> paramMap=ParamMap.create().set("id", id)
                .set("dataPath", dataPath)
                .set("title", title)
                .set("parentIds",parentIds)
                .toMap();

        // The view definition supplies the table and the full field list to select.
        BeanEntityDef vorgp=defaultService.getEntityDef(VIEW_ORG_POSITION);

        SelectBuilder selectBuilder = new SelectBuilder(paramMap);
        selectBuilder.bindFields("", vorgp.getFieldList());
        selectBuilder.from("", vorgp);

        SelectConditionBuilder where = selectBuilder.where();
        where.and("data_path", ConditionBuilder.ConditionType.BEGIN_WITH,"dataPath")
                .groupBegin("org_name",ConditionBuilder.ConditionType.CONTAINS,"title")
                .or("short_name",ConditionBuilder.ConditionType.CONTAINS,"title")
                .or("position_name",ConditionBuilder.ConditionType.CONTAINS,"title")
                .groupEnd();
        // An id can name an organization, which is its row with no position, or a position, which
        // is matched on position_id.
        if(StringUtils.hasText(id)){
            where.groupBegin("org_id",ConditionBuilder.ConditionType.EQUALS,"id")
                    .and("position_id",ConditionBuilder.ConditionType.IS_NULL)
                    .or("position_id",ConditionBuilder.ConditionType.EQUALS,"id")
                    .groupEnd();
        }
        //通过parentId查询,parentId在岗位/机构都有可能存在
        if(!CollectionUtils.isEmpty(parentIds)){
            where.groupBegin("parent_id",ConditionBuilder.ConditionType.IN,"parentIds")
                    .and("position_id",ConditionBuilder.ConditionType.IS_NULL)
                    .or("org_id",ConditionBuilder.ConditionType.IN,"parentIds")
                    .and("position_id",ConditionBuilder.ConditionType.IS_NOT_NULL)
                    .groupEnd();
        }
        where.orderBy().asc("order_num1").asc("order_num");

        // Each row becomes one node. A row with a position id becomes a position node under its
        // organization, and any other row becomes an organization node under its parent
        // organization.
        List<PositionTree> resultList=defaultService.list(selectBuilder.build(),page)
                .stream().map(valueMap -> {
                    PositionTree positionTree = new PositionTree();

                    String positionId = valueMap.getValueAsString("positionId");

                    positionTree.setOrgName(valueMap.getValueAsString( "orgName"));

                    String dpth=valueMap.getValueAsString("dataPath");

                    if (StringUtils.hasText(positionId)) {
                        positionTree.setId(positionId);
                        positionTree.setTitle("[岗位] "+valueMap.getValueAsString( "positionName"));
                        positionTree.setNodeType("position");
                        positionTree.setParentId(valueMap.getValueAsString( "orgId"));
                        // A position's path is its organization's path with the position id
                        // appended. For organization path "r/a/" and position p, the path is
                        // "r/a/p/", so prefix checks in getTree also work for positions.
                        positionTree.setDataPath(dpth+ positionId+'/');
                    }else{
                        positionTree.setId(valueMap.getValueAsString( "orgId"));
                        positionTree.setTitle("[机构] "+valueMap.getValueAsString( "shortName"));
                        positionTree.setNodeType("organization");
                        positionTree.setParentId(valueMap.getValueAsString( "parentId"));
                        positionTree.setDataPath(dpth);
                    }
                    return positionTree;
                }).collect(Collectors.toList());
        return resultList;
    }

    /**
     * The search stays inside the subtree whose root is the organization given by rootId, found by
     * its data path. Each title gets the organization name in full-width parentheses, for example
     * "[岗位] X（Org）".
     */
    @Override
    public List<SearchTreeResponse> searchTree(String rootId, String title, Page page) throws JsonException {

        String dataPath = organizationService.getOrganization(rootId).getDataPath();

        return list(null,dataPath,title,null,page)
                .stream().map(positionTree ->{
                    SearchTreeResponse response=new SearchTreeResponse();
                    response.setDataPath(positionTree.getDataPath());
                    response.setId(positionTree.getId());
                    response.setNodeType(positionTree.getNodeType());
                    response.setTitle(positionTree.getTitle()+ "（"+ positionTree.getOrgName()+ "）");
                    return response;
                }).collect(Collectors.toList());
    }

    /**
     * Builds the path to a node by reusing getTree with startId as the root, id as the selection
     * and the root hidden. The level is left unset, so it defaults to 1. The resulting trees are
     * then converted into detail beans.
     */
    @Override
    public List<GetDetailResponse> getDetail(GetDetailModel getDetailModel) throws JsonException {

        GetTreeModel getTreeModel=new GetTreeModel();
        getTreeModel.setRootId(getDetailModel.getStartId());
        getTreeModel.setSelectId(getDetailModel.getId());
        getTreeModel.setShowRoot(false);

        //查询结果为tree或者列表
        List<GetTreeResponse> trees=this.getTree(getTreeModel);

        if(!CollectionUtils.isEmpty(trees)){
            //将查询结果根据层级，组装为列表
            return ToBeanList.toBeanList(trees, new TypeReference<List<GetDetailResponse>>() {});
        }

        // An empty result returns an empty list, not null.
        return Collections.EMPTY_LIST;
    }


}
