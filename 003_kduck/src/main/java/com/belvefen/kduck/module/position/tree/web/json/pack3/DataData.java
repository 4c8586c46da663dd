package com.belvefen.kduck.module.position.tree.web.json.pack3;

/**
 * 机构岗位树节点的附加数据
 */
public class DataData {

    /**
     * 节点类型：organization 机构，position 岗位
     */
    private String nodeType;

    /**
     * 机构名称（岗位节点为所属机构）
     */
    private String orgName;

    /**
     * 数据路径
     */
    private String dataPath;

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeType() {
        return this.nodeType;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgName() {
        return this.orgName;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getDataPath() {
        return this.dataPath;
    }
}
