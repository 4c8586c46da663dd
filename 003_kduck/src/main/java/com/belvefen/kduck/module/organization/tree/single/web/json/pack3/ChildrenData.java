/*
 * Holds one node of an organization tree in the same shape as the pack1 ChildrenData: eight scalar
 * fields, a DataData of extra attributes and a list of further ChildrenData below it. Values go in
 * through the full constructor or the setters. Reading any of the eight scalar fields while it is
 * null throws a RuntimeException, so a node must be fully filled before its getters are used. data
 * and children are returned as stored, null included.
 */
package com.belvefen.kduck.module.organization.tree.single.web.json.pack3;

import java.util.List;

public class ChildrenData {

    private String id;

    private String title;

    private String pid;

    private Integer level;

    private Boolean selected;

    private Boolean expand;

    private Boolean leaf;

    private Boolean disabled;

    /**
     * Extra attributes of this node; its getter performs no null check.
     */
    private DataData data;

    /**
     * Nested child nodes of the same type; the getter hands back null or an empty list unchanged.
     */
    private List<ChildrenData> children;

    /**
     * Leaves every field null, so each checked getter throws until its setter has run.
     */
    public ChildrenData() {
    }

    /**
     * Stores each argument without checks; the children list is kept by reference, so changes made
     * to it later by the caller also change this node.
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
     * Throws a RuntimeException on null instead of returning it; title, pid, level, selected,
     * expand, leaf and disabled use the same guard.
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
     * The guard applies to the parent id too, so every node of this type needs one set before it
     * is read.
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
