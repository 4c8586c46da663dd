/*
 * Builds a display tree that mixes organizations with their positions and position users. It
 * collects a flat list of OrgTreeNode entries, each holding an id, a name, a node type and a
 * parent id. TreeNodeUtils then links the entries into a tree through those parent ids.
 * Organizations are always loaded first, as the full subtree under the given parent. Positions and
 * users are then fetched only for the organizations that survived filtering, depending on the
 * requested tree type. ignoreType and ignoreIds drop nodes of one type whose ids are listed.
 */
package com.belvefen.kduck.module.organization.service.impl;

import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationQuery;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.module.organization.service.OrganizationTreeService;
import com.belvefen.kduck.module.organization.service.tree.OrgTreeNode;
import com.belvefen.kduck.module.organization.service.tree.OrgTreeType;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionService;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrganizationTreeServiceImpl implements OrganizationTreeService {

    @Autowired
    private PositionService positionService;

    @Autowired
    private PositionUserService positionUserService;

    @Autowired
    private OrganizationService organizationService;

    @Override
    public List<TreeNodeUtils.Node<OrgTreeNode>> getTree(String parentId, OrgTreeType treeType, OrgTreeNode.NodeType ignoreType, String[] ignoreIds) {
        List<OrgTreeNode> treeNodes = new ArrayList<>();

        // A null ignore list becomes an empty array so the Arrays.asList checks in the filters
        // work.
        if(ignoreIds == null){
            ignoreIds = emptyArray();
        }

        //机构
        List<OrgTreeNode> orgNodes = getOrgNodes(parentId, ignoreType, ignoreIds);
        treeNodes.addAll(orgNodes);
        switch (treeType){
            case ORG_POST:
                //岗位
                treeNodes.addAll(getPostNodes(orgNodes.stream().map(node -> node.getId()).collect(Collectors.toList()).toArray(emptyArray()),ignoreType,ignoreIds));
                break;
            case ORG_POST_USER:
                //岗位
                List<OrgTreeNode> postNodes = getPostNodes(orgNodes.stream().map(node -> node.getId()).collect(Collectors.toList()).toArray(new String[0]),ignoreType,ignoreIds);
                treeNodes.addAll(postNodes);
                //人员
                treeNodes.addAll(getPostUserNodes(postNodes.stream().map(node -> node.getId()).collect(Collectors.toList()).toArray(new String[0]),ignoreType,ignoreIds));
                break;
            case ORG_USER:
                // Users attach directly to their organization, with the position level skipped.
                treeNodes.addAll(getOrgUserNodes(orgNodes.stream().map(node -> node.getId()).collect(Collectors.toList()).toArray(new String[0]),ignoreType,ignoreIds));
                break;
            // Any other tree type yields organization nodes only.
            default:
                break;
        }

        // The flat list is linked by parentId. Nodes whose parent is absent, such as the top
        // organizations below parentId, become roots.
        return TreeNodeUtils.formatTreeNode(treeNodes, OrgTreeNode::getId, OrgTreeNode::getName, OrgTreeNode::getParentId);
    }

    private List<OrgTreeNode> getOrgNodes(String parentId, OrgTreeNode.NodeType ignoreType, String[] ignoreIds) {
        List<OrgTreeNode> nodeList = new ArrayList<>();
        OrganizationQuery query = new OrganizationQuery();
        query.setIsDrill(true);
        // A node is dropped only when ignoreType is ORG and its id is listed. Any other ignoreType
        // keeps every organization.
        List<Organization> orgList = organizationService.listOrganization(parentId, query, null)
                .stream().filter(org -> !OrgTreeNode.NodeType.ORG.equals(ignoreType) || !Arrays.asList(ignoreIds).contains(org.getOrgId()))
                .collect(Collectors.toList());

        orgList.forEach(org -> {
            nodeList.add(new OrgTreeNode(org.getOrgId(), org.getOrgName(), OrgTreeNode.NodeType.ORG, org.getParentId()));
        });
        return nodeList;
    }

    private List<OrgTreeNode> getPostNodes(String[] orgIds, OrgTreeNode.NodeType ignoreType, String[] ignoreIds) {
        return positionService.listByOrgIds(orgIds).stream()
                .filter(orgPost -> !OrgTreeNode.NodeType.POST.equals(ignoreType) || !Arrays.asList(ignoreIds).contains(orgPost.getPositionId()))
                .map(orgPost ->
                    new OrgTreeNode(orgPost.getPositionId(), orgPost.getPositionName(), OrgTreeNode.NodeType.POST, orgPost.getOrgId())
                ).collect(Collectors.toList());
    }

    private List<OrgTreeNode> getPostUserNodes(String[] postIds, OrgTreeNode.NodeType ignoreType, String[] ignoreIds) {
        // Position users carry node type POSITION, so ignoreType POSITION with position-user ids
        // filters users, not positions.
        return positionUserService.listByPositionIds(postIds).stream()
                .filter(postUser -> !OrgTreeNode.NodeType.POSITION.equals(ignoreType) || !Arrays.asList(ignoreIds).contains(postUser.getPositionUserId()))
                .map(postUser -> new OrgTreeNode(postUser.getPositionUserId(), postUser.getUserName(),
                        OrgTreeNode.NodeType.POSITION, postUser.getPositionId()))
                .collect(Collectors.toList());
    }

    private List<OrgTreeNode> getOrgUserNodes(String[] orgIds, OrgTreeNode.NodeType ignoreType, String[] ignoreIds) {
        List<Position> positionList = positionService.listByOrgIds(orgIds);

        // Returns early when the organizations have no positions, so no user lookup runs.
        if(positionList.isEmpty()){
            return Collections.emptyList();
        }

        // Each user node's parent is the organization of that user's position, found by matching
        // the position id against positionList.
        return positionUserService.listByPositionIds(positionList.stream().map(Position::getPositionId).collect(Collectors.toList()).toArray(new String[0]))
                .stream()
                .filter(postUser -> !OrgTreeNode.NodeType.POSITION.equals(ignoreType) || !Arrays.asList(ignoreIds).contains(postUser.getPositionUserId()))
                .map(postUser -> new OrgTreeNode(postUser.getPositionUserId(), postUser.getUserName(),
                OrgTreeNode.NodeType.POSITION,positionList.stream().filter(item -> item.getPositionId().equals(postUser.getPositionId())).findFirst().get().getOrgId()))
                .collect(Collectors.toList());
    }

    private static final String[] emptyArray(){
        return new String[0];
    }
}
