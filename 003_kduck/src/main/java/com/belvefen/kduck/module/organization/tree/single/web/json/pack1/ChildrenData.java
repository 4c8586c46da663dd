/*
 * Holds one node of an organization tree. Eight scalar fields describe the node, a DataData
 * carries further organization attributes, and children nests more ChildrenData to any depth.
 * Values go in through the full constructor or the setters. The getters for the eight scalar
 * fields throw a RuntimeException while their field is still null, so each of them must be set
 * before it is read. The data and children getters return whatever is stored, null included.
 */
package com.belvefen.kduck.module.organization.tree.single.web.json.pack1;

import java.util.List;

public class ChildrenData {

    /**
     * 机构Id
     */
    private String id;

    /**
     * 项目名称
     */
    private String title;

    /**
     * 父机构Id
     */
    private String pid;

    /**
     * 机构等级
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

    /**
     * Extra attributes of this node; unlike the scalar fields, its getter returns null without
     * complaint.
     */
    private DataData data;

    /**
     * Child nodes of the same type, which lets the tree nest to any depth; null or an empty list
     * is returned unchanged by the getter.
     */
    private List<ChildrenData> children;

    /**
     * Leaves every field null, so each checked getter throws until its setter has run.
     */
    public ChildrenData() {
    }

    /**
     * Stores each argument as given, with no null checks; the children list is kept by reference,
     * so later changes to the caller's list show up in this node.
     */
    public ChildrenData(String id, String title, String pid, Integer level, Boolean selected, Boolean expand,Boolean leaf, Boolean disabled, DataData data, List<ChildrenData> children) {
        this.id = id;
        this.title = title;
        this.pid = pid;
        this.level = level;
        this.selected = selected;
        this.expand = expand;
        this.leaf = leaf;
        this.disabled = disabled;
        this.data = data;
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Fails fast with a RuntimeException instead of returning null; the same check guards title,
     * pid, level, selected, expand, leaf and disabled.
     */
    public String getId() {
        if(this.id == null){
            throw new RuntimeException("id不能为null");
        }
        return this.id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        if(this.title == null){
            throw new RuntimeException("title不能为null");
        }
        return this.title;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Throws on null here, so every node of this type needs a parent id before getPid is read.
     */
    public String getPid() {
        if(this.pid == null){
            throw new RuntimeException("pid不能为null");
        }
        return this.pid;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        if(this.level == null){
            throw new RuntimeException("level不能为null");
        }
        return this.level;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getSelected() {
        if(this.selected == null){
            throw new RuntimeException("selected不能为null");
        }
        return this.selected;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    public Boolean getExpand() {
        if(this.expand == null){
            throw new RuntimeException("expand不能为null");
        }
        return this.expand;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public Boolean getLeaf() {
        if(this.leaf == null){
            throw new RuntimeException("leaf不能为null");
        }
        return this.leaf;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getDisabled() {
        if(this.disabled == null){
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
