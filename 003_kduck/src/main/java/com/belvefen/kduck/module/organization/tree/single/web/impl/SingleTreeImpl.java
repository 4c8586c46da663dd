/*
 * Builds organization trees from the organization service for the single-select tree endpoints.
 * getTree collects the root plus a set number of descendant levels and the branch leading to a
 * selected node, removes duplicates and optionally the root, and passes the flat list to
 * buildTree. getDetail collects the children of the ancestors of one node below a start node and
 * also uses buildTree. buildTree nests the nodes, corrects leaf flags with one extra child query
 * and normalizes children lists. ToBeanList converts the trees to response beans, while searchTree
 * returns a flat paged search.
 */
package com.belvefen.kduck.module.organization.tree.single.web.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.apidata.builder.tree.SingleTreeBuilder;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.impl.OrganizationServiceImpl;
import com.belvefen.kduck.module.organization.tree.ToBeanList;
import com.belvefen.kduck.module.organization.tree.single.web.SingleTreeControllerProxy;
import com.belvefen.kduck.module.organization.tree.single.web.json.pack1.GetTreeResponse;
import com.belvefen.kduck.module.organization.tree.single.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.organization.tree.single.web.json.pack3.GetDetailResponse;
import com.belvefen.kduck.module.organization.tree.single.web.model.GetDetailModel;
import com.belvefen.kduck.module.organization.tree.single.web.model.GetTreeModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Component
public class SingleTreeImpl implements SingleTreeControllerProxy {


  @Autowired
  private OrganizationServiceImpl organizationService;

  @Override
  public List<GetTreeResponse> getTree(GetTreeModel getTreeModel) throws JsonException {
    List<String> disabledOrgTypes = getTreeModel.getDisabledOrgTypes();
    Integer level = getTreeModel.getLevel();
    String rootId = getTreeModel.getRootId();
    // A blank root id is rejected before any query, since every later step starts from the root
    // organization.
    if (!StringUtils.hasText(rootId)) {
      throw new RuntimeException("传入rootId为空，无法构建组织机构树");
    }
    Boolean showRoot = getTreeModel.getShowRoot();
    String selectId = getTreeModel.getSelectId();
    // Applies the defaults the request model only documents: show the root, and load one level
    // below it.
    showRoot = showRoot == null ? true : showRoot;
    level = level == null ? 1 : level;
    List<Organization> orgList = new ArrayList<>();
    List<String> parentIds = new ArrayList<>();

    Organization organization = organizationService.getOrganization(rootId);
    orgList.add(organization);
    parentIds.add(rootId);
    // Each pass loads the children of the ids in parentIds, then replaces parentIds with those
    // children. For example, level 2 loads the root's children, then their children. A level that
    // returns nothing empties parentIds and ends the loop early, and a level of 0 or less loads
    // only the root.
    for (int i = 0; i < level && parentIds.size() > 0; i++) {//需要展示几级 根据需要展示级别循环查询
      OrganizationQuery organizationQuery = new OrganizationQuery();
      organizationQuery.setParentIds(parentIds.toArray(new String[]{}));
      List<Organization> organizations = organizationService.listOrganization(organizationQuery, null);
      parentIds.clear();
      if (!CollectionUtils.isEmpty(organizations)) {
        orgList.addAll(organizations);
        parentIds.addAll(organizations.stream().map(e -> e.getOrgId()).collect(Collectors.toList()));
      }
    }
    // Skipped when nothing is selected or the root itself is selected, since the root's own level
    // is already loaded.
    if (!StringUtils.isEmpty(selectId) && !rootId.equals(selectId)) {
      parentIds.clear();
      Organization serviceOrganization = organizationService.getOrganization(selectId);
      // The selected node's data path must begin with the root's data path, meaning it lies under
      // the root; otherwise the request fails.
      if (!serviceOrganization.getDataPath().startsWith(organization.getDataPath())) {
        throw new RuntimeException("选中组织 不在查询范围内");
      }
      // The path segments left after removing the root's path become parent ids. One query then
      // loads the children of every node on the way to the selection, so that branch is present in
      // the list.
      parentIds.addAll(Arrays.asList(serviceOrganization.getDataPath().replace(organization.getDataPath(), "").split("/")));
      OrganizationQuery organizationQuery = new OrganizationQuery();
      organizationQuery.setParentIds(parentIds.toArray(new String[]{}));
      List<Organization> organizations = organizationService.listOrganization(organizationQuery,null);
      if (!CollectionUtils.isEmpty(organizations)) {
        orgList.addAll(organizations);
        parentIds.clear();
      }
    }
    //解决重复添加问题
    Set<String> orgIds = orgList.stream().map(e -> e.getOrgId()).collect(Collectors.toSet());
    // The set starts with every id, and the first org seen with an id removes that id from the
    // set, so later copies are dropped and order is kept. Example: ids A, B, A give {A, B}; the
    // first A is kept and removed, B is kept, and the second A is filtered out.
    orgList = orgList.stream().filter(org -> {
      boolean contains = orgIds.contains(org.getOrgId());
      orgIds.remove(org.getOrgId());
      return contains;
    }).collect(Collectors.toList());
    if(!showRoot){
      orgList=orgList.stream().filter(org -> !org.getOrgId().equals(rootId)).collect(Collectors.toList());
    }
    // The selected id and the disabled types are handed to the builder along with the flat list.
    List<Tree<Organization>> trees = buildTree(orgList,selectId,disabledOrgTypes);
    List<GetTreeResponse> children=ToBeanList.toBeanList(trees,new TypeReference<List<GetTreeResponse>>(){});
    return children;
  }

  /**
   * Shared by getTree and getDetail. It changes the short names of the organizations it receives
   * and marks leaves using one extra child query.
   */
  private List<Tree<Organization>> buildTree(List<Organization> orgList, String selectId, List<String> disabledOrgTypes) {
    SingleTreeBuilder singleTreeBuilder = ApiTreeBuilder.singleTreeBuilder();
    Set<String> disabledOrgTypeset = new HashSet<>();
    if(!CollectionUtils.isEmpty(disabledOrgTypes)){
      disabledOrgTypeset.addAll(disabledOrgTypes);
    }
    // An empty short name is replaced by the full name on the Organization objects themselves, so
    // the builder's label accessor always has text.
    orgList.forEach(e->e.setShortName(StringUtils.isEmpty(e.getShortName())?e.getOrgName():e.getShortName()));
    // The last argument marks a node when its org type is in the disabled set. With no disabled
    // types the set is empty, so no node is marked.
    List<Tree<Organization>> trees = singleTreeBuilder.buildSingleTree(orgList, Organization::getOrgId, Organization::getShortName, Organization::getParentId, selectId, (o) -> disabledOrgTypeset.contains(o.getData().getOrgType()));
    LinkedHashMap<String, Tree<Organization>> treeMap = ApiTreeBuilder.singleTreeBuilder().getTreeMap(trees);
    // Nodes the builder flags as leaves may only lack children in the loaded list, so they are
    // rechecked below.
    List<Tree<Organization>> leafTree = treeMap.keySet().stream().filter(e -> treeMap.get(e).getLeaf()).map(f -> treeMap.get(f)).collect(Collectors.toList());
    //查询是否有子节点
    if (!CollectionUtils.isEmpty(leafTree)) {
      // One query loads orgs whose parent is any flagged leaf. Every parent id it returns clears
      // that node's leaf flag. Example: with leaves A and B, if only A has a child, A becomes
      // non-leaf and B stays a leaf.
      OrganizationQuery organizationQuery = new OrganizationQuery();
      organizationQuery.setParentIds(leafTree.stream().map(e -> e.getId()).collect(Collectors.toList()).toArray(new String[]{}));
      Set<String> notLeafSet = organizationService.listOrganization(organizationQuery, null).stream().map(e -> e.getParentId()).collect(Collectors.toSet());
      leafTree.forEach(f -> f.setLeaf(!notLeafSet.contains(f.getId())));
    }
    // Leaves get null children. A non-leaf with no loaded children gets an empty list, so its
    // children are never null.
    treeMap.forEach((s, organizationTree) -> {
      if (organizationTree.getLeaf()) {
        organizationTree.setChildren(null);
      } else {
        organizationTree.setChildren(organizationTree.getChildren() == null ? Collections.EMPTY_LIST : organizationTree.getChildren());
      }
    });

    return trees;
  }

  /**
   * Searches below rootId by title with drill-down enabled, paging through the given page, and
   * maps each match to a flat result.
   */
  @Override
  public List<SearchTreeResponse> searchTree(String rootId, String title, Page page) throws JsonException {

    OrganizationQuery organizationQuery=new OrganizationQuery();
    organizationQuery.setIsDrill(true);
    organizationQuery.setTitle(title);
    List<SearchTreeResponse> list = organizationService.listOrganization(rootId,organizationQuery, page).stream().map(org -> {
      SearchTreeResponse searchTreeResponse = new SearchTreeResponse();
      searchTreeResponse.setId(org.getOrgId());
      if(StringUtils.isEmpty(org.getShortName())){
        org.setShortName(org.getOrgName());
      }
      // The title combines the short and full names. With an empty short name and the full name
      // Sales, the fallback above gives Sales（Sales）.
      searchTreeResponse.setTitle(org.getShortName()+"（"+org.getOrgName()+"）");
      searchTreeResponse.setDataPath(org.getDataPath());
      return searchTreeResponse;
    }).collect(Collectors.toList());
    return list;

  }

  /**
   * Loads the target node, finds its ancestors from the start node downward, loads their children,
   * and builds them into a tree with the target selected.
   */
  @Override
  public List<GetDetailResponse> getDetail(GetDetailModel getDetailModel) throws JsonException {
    Organization organization = organizationService.getOrganization(getDetailModel.getId());
    //从startId开始收集数据路径上的祖先节点
    String[] ids= organization.getDataPath().split("/");
    List<String> parentIds =new ArrayList<>();
    // Index 0 and the last index are skipped, so the target's own id is never collected. Ids are
    // added from the start id onward. Example: for a path split into "", R, S, X, Y with start id
    // S, R is skipped, and S and X are added.
    for (int i=1;i<ids.length-1;i++){
      if(parentIds.size()>0 || ids[i].equals(getDetailModel.getStartId())) {
        parentIds.add(ids[i]);
      }
    }
    // If the start id is not an ancestor on the path, parentIds stays empty and nothing is
    // queried.
    if(!CollectionUtils.isEmpty(parentIds)){
      OrganizationQuery organizationQuery = new OrganizationQuery();
      organizationQuery.setParentIds(parentIds.toArray(new String[]{}));
      List<Organization> orgList = organizationService.listOrganization(organizationQuery, null);
      if (!CollectionUtils.isEmpty(orgList)) {
        // Passing the target id as the selected id marks the requested node in the built tree.
        List<Tree<Organization>> trees = buildTree(orgList, getDetailModel.getId(), getDetailModel.getDisabledOrgTypes());
        List<GetDetailResponse> children = ToBeanList.toBeanList(trees, new TypeReference<List<GetDetailResponse>>() {
        });
        return children;
      }
    }
    // Reached when there are no ancestors to expand or the query finds no children; the caller
    // then gets an empty list.
    return Collections.EMPTY_LIST;
  }
}
