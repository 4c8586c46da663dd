/*
 * Serves as the root of a tree reply, with the same fields and null checks as pack19's
 * ChildrenData. Its children are ChildrenData objects, so every level below the root uses that
 * type instead of this one. Getters for id, title, selected, expand, leaf and level throw a
 * RuntimeException on null, while pid, data and children return null freely. Fields left unset
 * after the no-argument constructor make those six getters fail.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack19;

import java.util.List;

public class OutGetTreeResponse {

    //id
    private String id;

    //名称
    private String title;

    //父级id
    private String pid;

    //是否选中
    private Boolean selected;

    //是否展开
    private Boolean expand;

    //是否叶子节点
    private Boolean leaf;

    //当前节点层级
    private Integer level;

    //表单原始内容
    private DataData data;

    //子节点
    private List<ChildrenData> children;

    public OutGetTreeResponse() {
    }

    /**
     * Keeps the children list by reference without copying or checking it, so a null list is
     * stored as null.
     */
    public OutGetTreeResponse(String id, String title, String pid, Boolean selected, Boolean expand, Boolean leaf, Integer level, DataData data, List<ChildrenData> children) {
        this.id = id;
        this.title = title;
        this.pid = pid;
        this.selected = selected;
        this.expand = expand;
        this.leaf = leaf;
        this.level = level;
        this.data = data;
        this.children = children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        // Throws instead of returning null, so a caller reading the id learns of a missing value
        // at once.
        if(id == null){
            throw new RuntimeException("id不能为null");
        }
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        if(title == null){
            throw new RuntimeException("title不能为null");
        }
        return title;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public Boolean getSelected() {
        if(selected == null){
            throw new RuntimeException("selected不能为null");
        }
        return selected;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    public Boolean getExpand() {
        if(expand == null){
            throw new RuntimeException("expand不能为null");
        }
        return expand;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public Boolean getLeaf() {
        if(leaf == null){
            throw new RuntimeException("leaf不能为null");
        }
        return leaf;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevel() {
        if(level == null){
            throw new RuntimeException("level不能为null");
        }
        return level;
    }

    public void setData(DataData data) {
        this.data = data;
    }

    public DataData getData() {
        return data;
    }

    public void setChildren(List<ChildrenData> children) {
        this.children = children;
    }

    public List<ChildrenData> getChildren() {
        // Returns the stored list itself, so changes a caller makes to it alter this root's
        // children.
        return children;
    }
}
