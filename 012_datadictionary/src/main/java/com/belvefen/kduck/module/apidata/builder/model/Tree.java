/*
 * One node of a built tree, holding display fields, the source object and its child nodes. The
 * builders create nodes through a supplier and append children to the list directly.
 */
package com.belvefen.kduck.module.apidata.builder.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：id、标题、父节点id、层级（根为 1）、是否叶子、是否展开、是否选中、原始数据和子节点。
 */
public class Tree<T> {

    private String id;

    private String title;

    private String pid;

    /**
     * Null until a builder runs; after that each generation is one deeper than its parent.
     */
    private Integer level;

    /**
     * Null until built. The builder sets it to true exactly when the node has no children at build
     * time, and later changes to the children do not update it.
     */
    private Boolean leaf;

    private Boolean expand = false;

    private Boolean selected = false;

    private T data;

    /**
     * Starts as an empty mutable list, which the builder appends to.
     */
    private List<Tree<T>> children = new ArrayList<>();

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

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(Boolean leaf) {
        this.leaf = leaf;
    }

    public Boolean getExpand() {
        return expand;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<Tree<T>> getChildren() {
        return children;
    }

    public void setChildren(List<Tree<T>> children) {
        this.children = children;
    }
}
