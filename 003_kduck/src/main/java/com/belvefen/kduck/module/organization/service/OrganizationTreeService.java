package com.belvefen.kduck.module.organization.service;

import com.belvefen.kduck.module.organization.service.tree.OrgTreeNode;
import com.belvefen.kduck.module.organization.service.tree.OrgTreeType;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.List;

/**
 * <p>
 *     定义机构树接口
 * </p>
 */
public interface OrganizationTreeService {

    /**
     * 获取机构树
     * @param parentId 上级机构id
     * @param treeType 树类型
     * @return 树
     */
    default List<TreeNodeUtils.Node<OrgTreeNode>> getTree(String parentId, OrgTreeType treeType){

        // Null nodeType and nodeIds ask for the tree without naming any node to expand.
        // Implementations of the four-argument form must accept both as null.
        return getTree(parentId, treeType, null, null);
    }

    /**
     * 获取机构树
     * @param parentId 上级机构id
     * @param treeType 树类型
     * @param nodeType 指定应当展开的节点类型
     * @param nodeIds 指定应当展开的节点id
     * @return 树
     */
    List<TreeNodeUtils.Node<OrgTreeNode>> getTree(String parentId, OrgTreeType treeType, OrgTreeNode.NodeType nodeType, String[] nodeIds);
}
