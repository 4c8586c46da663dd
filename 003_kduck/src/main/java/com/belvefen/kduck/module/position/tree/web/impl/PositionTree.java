/*
 * Flat row for one node of the organization-position tree, with plain accessors and no validation.
 * parentId refers to another node's id, which lets a flat list of these rows be linked into a
 * tree, and nodeType tells organization rows from position rows.
 */
package com.belvefen.kduck.module.position.tree.web.impl;

/**
 * 机构岗位树的节点数据：机构节点（nodeType "organization"）或岗位节点（nodeType "position"）
 */
public class PositionTree {

    private String id;

    private String title;

    private String nodeType;

    private String parentId;

    /**
     * Path string of the node; no format is enforced here.
     */
    private String dataPath;

    private String orgName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }
}
