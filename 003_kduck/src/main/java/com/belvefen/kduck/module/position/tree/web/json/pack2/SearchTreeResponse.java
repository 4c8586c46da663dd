/*
 * Flat search hit in the organization-position tree, holding id, title, nodeType and dataPath with
 * plain accessors. Unlike GetTreeResponse, it has no parent, level or children fields and no
 * getter throws on null, so each hit stands alone.
 */
package com.belvefen.kduck.module.position.tree.web.json.pack2;

/**
 * 机构岗位树查询结果
 */
public class SearchTreeResponse {

    /**
     * 节点Id（机构或岗位）
     */
    private String id;

    /**
     * 标题：节点名称（机构名称）
     */
    private String title;

    /**
     * 节点类型：organization 机构，position 岗位
     */
    private String nodeType;

    /**
     * 数据路径
     */
    private String dataPath;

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

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
