package com.belvefen.kduck.module.position.tree.web.json.pack3;

import java.util.List;

/**
 * 机构岗位树的下级节点：pid 与 level 必须有值
 */
public class ChildrenData {

    /**
     * 节点Id（机构或岗位）
     */
    private String id;

    /**
     * 节点名称：[机构] 简称 或 [岗位] 岗位名称
     */
    private String title;

    /**
     * 上级节点Id
     */
    private String pid;

    /**
     * 节点层级
     */
    private Integer level;

    /**
     * 是否被选中
     */
    private Boolean selected;

    /**
     * 是否展开
     */
    private Boolean expand;

    /**
     * 是否为底层节点
     */
    private Boolean leaf;

    /**
     * 是否禁用
     */
    private Boolean disabled;

    private DataData data;

    private List<ChildrenData> children;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        if (this.id == null) {
            throw new RuntimeException("id不能为null");
        }
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        if (this.title == null) {
            throw new RuntimeException("title不能为null");
        }
        return this.title;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        if (this.pid == null) {
            throw new RuntimeException("pid不能为null");
        }
        return this.pid;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        if (this.level == null) {
            throw new RuntimeException("level不能为null");
        }
        return this.level;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getSelected() {
        if (this.selected == null) {
            throw new RuntimeException("selected不能为null");
        }
        return this.selected;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    public Boolean getExpand() {
        if (this.expand == null) {
            throw new RuntimeException("expand不能为null");
        }
        return this.expand;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public Boolean getLeaf() {
        if (this.leaf == null) {
            throw new RuntimeException("leaf不能为null");
        }
        return this.leaf;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getDisabled() {
        if (this.disabled == null) {
            throw new RuntimeException("disabled不能为null");
        }
        return this.disabled;
    }

    public void setData(DataData data) {
        this.data = data;
    }

    public DataData getData() {
        return this.data;
    }

    public void setChildren(List<ChildrenData> children) {
        this.children = children;
    }

    public List<ChildrenData> getChildren() {
        return this.children;
    }
}
