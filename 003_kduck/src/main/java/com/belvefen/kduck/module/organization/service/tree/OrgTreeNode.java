/*
 * Immutable node of the organization tree. Every field is final and set once by the constructor,
 * and a node points to its parent by parentId instead of holding children, so a tree is put
 * together by grouping nodes on that id.
 */
package com.belvefen.kduck.module.organization.service.tree;

/**
 * 机构树节点：机构、岗位或岗位用户
 */
public class OrgTreeNode {

    /**
     * 节点类型：ORG 机构，POST 岗位，POSITION 岗位用户（职位）
     */
    public enum NodeType {
        ORG, POST, POSITION
    }

    private final String id;

    private final String name;

    private final NodeType nodeType;

    private final String parentId;

    public OrgTreeNode(String id, String name, NodeType nodeType, String parentId) {
        this.id = id;
        this.name = name;
        this.nodeType = nodeType;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public NodeType getNodeType() {
        return nodeType;
    }

    public String getParentId() {
        return parentId;
    }
}
