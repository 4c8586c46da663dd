/*
 * Serves the multi-select organization tree. getTree loads a root, a number of levels below it,
 * and the children along the paths to any preselected orgs. searchTree returns a paged,
 * title-filtered flat list. getDetail loads the children of each segment on one org's path from a
 * start id downward. getTree and getDetail both pass their flat organization lists through
 * buildTree, which links them into trees, marks disabled and checked nodes, and asks the service
 * once more which leaf-looking nodes really have children; the trees are then converted into
 * response beans.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.belvefen.kduck.module.apidata.builder.ApiTreeBuilder;
import com.belvefen.kduck.module.apidata.builder.model.Tree;
import com.belvefen.kduck.module.apidata.builder.tree.MultipleTreeBuilder;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.impl.OrganizationServiceImpl;
import com.belvefen.kduck.module.organization.tree.ToBeanList;
import com.belvefen.kduck.module.organization.tree.multiple.web.MultipleTreeControllerProxy;
import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack1.GetTreeResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack2.SearchTreeResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.json.pack3.GetDetailResponse;
import com.belvefen.kduck.module.organization.tree.multiple.web.model.GetDetailModel;
import com.belvefen.kduck.module.organization.tree.multiple.web.model.GetTreeModel;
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
public class MultipleTreeImpl implements MultipleTreeControllerProxy {

    /**
     * Concrete service class injected by field; every query in this class goes through it.
     */
    @Autowired
    private OrganizationServiceImpl organizationService;

    /**
     * Missing showRoot defaults to true and missing level to 1. The root is fetched and added
     * first, so after deduplication it stays at the head of the list.
     */
    @Override
    public List<GetTreeResponse> getTree(GetTreeModel getTreeModel) throws JsonException {
        List<String> disabledOrgTypes = getTreeModel.getDisabledOrgTypes();
        Integer level = getTreeModel.getLevel();
        String rootId = getTreeModel.getRootId();
        Boolean showRoot = getTreeModel.getShowRoot();
        List<String> selectId = getTreeModel.getSelectId();
        showRoot = showRoot == null ? true : showRoot;
        level = level == null ? 1 : level;
        List<Organization> orgList = new ArrayList<>();
        List<String> parentIds = new ArrayList<>();
        Organization organization = organizationService.getOrganization(rootId);
        orgList.add(organization);
        parentIds.add(rootId);
        // Breadth-first load: each pass queries the children of the previous pass's ids and makes
        // them the next parents. For example, level 2 loads the root's children and then their
        // children; the loop stops early once a pass finds none, and level 0 loads only the root.
        for (int i = 0; i < level && parentIds.size() > 0; i++) {
            OrganizationQuery organizationQuery = new OrganizationQuery();
            organizationQuery.setParentIds(parentIds.toArray(new String[0]));
            List<Organization> organizations = organizationService.listOrganization(organizationQuery, null);
            parentIds.clear();
            if (!CollectionUtils.isEmpty(organizations)) {
                orgList.addAll(organizations);
                parentIds.addAll(organizations.stream().map(Organization::getOrgId).collect(Collectors.toList()));
            }
        }
        // Selected ids are queried as org ids; the children of every org on their paths are loaded
        // below.
        if (!CollectionUtils.isEmpty(selectId)) {
            parentIds.clear();
            parentIds.addAll(selectId);
            OrganizationQuery organizationQuery = new OrganizationQuery();
            List<Organization> selectOrgs = organizationService.listOrganization(parentIds.toArray(new String[0]));
            for (Organization org : selectOrgs) {
                if (!org.getOrgId().equals(rootId)) {
                    // Each selected org other than the root must lie under the root's data path.
                    // Otherwise the whole request fails with a RuntimeException, which the
                    // controller does not catch.
                    if (!org.getDataPath().startsWith(organization.getDataPath())) {
                        throw new RuntimeException("选中组织 不在查询范围内");
                    }
                    // The part of the selected org's path below the root is split into ids and
                    // added. Besides the selected orgs themselves, the orgs between the root and
                    // them then get their children loaded, so the tree reaches each selection.
                    parentIds.addAll(Arrays.asList(org.getDataPath().replace(organization.getDataPath(), "").split("/")));
                }
            }
            // Paths of several selections can share ancestors; distinct keeps each parent id once
            // in the query.
            parentIds = parentIds.stream().distinct().collect(Collectors.toList());
            if (parentIds.size() > 0) {
                organizationQuery.setParentIds(parentIds.toArray(new String[0]));
                List<Organization> organizations = organizationService.listOrganization(organizationQuery, null);
                if (!CollectionUtils.isEmpty(organizations)) {
                    orgList.addAll(organizations);
                    parentIds.clear();
                }
            }
        }
        // 按组织id去重，保留首次出现的顺序
        Set<String> orgIds = orgList.stream().map(Organization::getOrgId).collect(Collectors.toSet());
        // The filter removes each id from the set the first time it is kept, so later copies fail
        // the check. Duplicates arise because the level loop and the selection query can return
        // the same orgs.
        orgList = orgList.stream().filter(org -> {
            boolean contains = orgIds.contains(org.getOrgId());
            orgIds.remove(org.getOrgId());
            return contains;
        }).collect(Collectors.toList());
        // Dropping the root leaves its loaded children without their parent in the list passed to
        // buildTree.
        if (!showRoot) {
            orgList = orgList.stream().filter(org -> !org.getOrgId().equals(rootId)).collect(Collectors.toList());
        }
        List<Tree<Organization>> trees = buildTree(orgList, selectId, disabledOrgTypes);
        // The TypeReference carries the generic target type List<GetTreeResponse> into the
        // conversion of the built trees.
        return (List) ToBeanList.toBeanList(trees, new TypeReference<List<GetTreeResponse>>() {
        });
    }

    @Override
    public List<SearchTreeResponse> searchTree(String rootId, String title, Page page) throws JsonException {
        OrganizationQuery organizationQuery = new OrganizationQuery();
        // Drill mode with a title filter under rootId; the page goes through to the service query
        // unchanged.
        organizationQuery.setIsDrill(true);
        organizationQuery.setTitle(title);
        return organizationService.listOrganization(rootId, organizationQuery, page).stream().map(org -> {
            SearchTreeResponse searchTreeResponse = new SearchTreeResponse();
            searchTreeResponse.setId(org.getOrgId());
            // An empty short name is replaced by the full name on the returned entity. The title
            // then reads 'X（X）' for an org named X with no short name, with full-width parentheses
            // around the full name.
            if (StringUtils.isEmpty(org.getShortName())) {
                org.setShortName(org.getOrgName());
            }
            searchTreeResponse.setTitle(org.getShortName() + "（" + org.getOrgName() + "）");
            searchTreeResponse.setDataPath(org.getDataPath());
            return searchTreeResponse;
        }).collect(Collectors.toList());
    }

    @Override
    public List<GetDetailResponse> getDetail(GetDetailModel getDetailModel) throws JsonException {
        Organization organization = organizationService.getOrganization(getDetailModel.getId());
        // Example: a path split into [p0, p1, p2, p3] leaves p1 and p2 to check, because the loop
        // skips the first and last segments. With startId p1 both are collected, and with startId
        // p2 only p2. If startId is neither, the list stays empty and an empty list is returned.
        String[] ids = organization.getDataPath().split("/");
        List<String> parentIds = new ArrayList<>();
        for (int i = 1; i < ids.length - 1; i++) {
            // Once startId has been found, every later segment is taken, because the list is no
            // longer empty.
            if (parentIds.size() > 0 || ids[i].equals(getDetailModel.getStartId())) {
                parentIds.add(ids[i]);
            }
        }
        if (!CollectionUtils.isEmpty(parentIds)) {
            OrganizationQuery organizationQuery = new OrganizationQuery();
            organizationQuery.setParentIds(parentIds.toArray(new String[0]));
            // One query loads the children of every collected segment, that is, each level from
            // startId down the path. The requested org is passed as the only selected id.
            List<Organization> orgList = organizationService.listOrganization(organizationQuery, null);
            if (!CollectionUtils.isEmpty(orgList)) {
                List<Tree<Organization>> trees = buildTree(orgList, Arrays.asList(getDetailModel.getId()), getDetailModel.getDisabledOrgTypes());
                return (List) ToBeanList.toBeanList(trees, new TypeReference<List<GetDetailResponse>>() {
                });
            }
        }
        // A raw empty list is returned when no path segment matched startId or when the query
        // found no children.
        return Collections.EMPTY_LIST;
    }

    /**
     * A null or empty selection list or disabled-type list becomes an empty set, so in that case
     * no node is checked or disabled.
     */
    private List<Tree<Organization>> buildTree(List<Organization> orgList, List<String> selectIds, List<String> disabledOrgTypes) {
        MultipleTreeBuilder multipleTreeBuilder = ApiTreeBuilder.multipleTreeBuilder();
        Set<String> selectIdSet = new HashSet<>();
        if (!CollectionUtils.isEmpty(selectIds)) {
            selectIdSet.addAll(selectIds);
        }
        Set<String> disabledOrgCategoryset = new HashSet<>();
        if (!CollectionUtils.isEmpty(disabledOrgTypes)) {
            disabledOrgCategoryset.addAll(disabledOrgTypes);
        }
        // Empty short names are filled from the org name on the entities themselves, because the
        // short name is used as the node title.
        orgList.forEach(organization -> organization.setShortName(StringUtils.isEmpty(organization.getShortName()) ? organization.getOrgName() : organization.getShortName()));
        // Node id, title and parent come from the org. A node is disabled when its org type is in
        // the disabled set, and checked when its id is selected.
        List<Tree<Organization>> trees = multipleTreeBuilder.buildMultipleTree(
                orgList, Organization::getOrgId, Organization::getShortName, Organization::getParentId,
                organizationTree -> disabledOrgCategoryset.contains(((Organization) organizationTree.getData()).getOrgType()),
                organizationTree -> selectIdSet.contains(organizationTree.getId()));
        LinkedHashMap<String, Tree<Organization>> treeMap = ApiTreeBuilder.singleTreeBuilder().getTreeMap(trees);

        // 对当前标记为叶子的节点再查一次是否存在下级组织
        List<Tree<Organization>> leafTree = treeMap.keySet().stream().filter(id -> treeMap.get(id).getLeaf()).map(id -> treeMap.get(id)).collect(Collectors.toList());
        // The builder's leaf flag only reflects the loaded list, so a node whose children were not
        // loaded looks like a leaf. One query over all such node ids collects the parent ids that
        // do have children, and those nodes are switched to non-leaf.
        if (!CollectionUtils.isEmpty(leafTree)) {
            OrganizationQuery organizationQuery = new OrganizationQuery();
            organizationQuery.setParentIds(leafTree.stream().map(tree -> tree.getId()).collect(Collectors.toList()).toArray(new String[0]));
            Set<String> notLeafSet = organizationService.listOrganization(organizationQuery, null).stream().map(organization1 -> organization1.getParentId()).collect(Collectors.toSet());
            leafTree.forEach(organizationTree -> organizationTree.setLeaf(!notLeafSet.contains(organizationTree.getId())));
        }
        // Leaves end with null children, while non-leaf nodes always carry a list. That list is
        // empty for nodes whose children were not loaded in this request.
        treeMap.forEach((s, organizationTree) -> {
            if (organizationTree.getLeaf()) {
                organizationTree.setChildren(null);
            } else {
                organizationTree.setChildren(organizationTree.getChildren() == null ? Collections.EMPTY_LIST : organizationTree.getChildren());
            }
        });
        return trees;
    }

}
