/*
 * Models one node of the tree of departments a person belongs to, with the same shape as the
 * like-named class in pack1. It is still a separate type, so nodes cannot be passed between the
 * two packages without copying. Each node nests children of this same type and carries a DataData
 * holder. Getters for id, title, pid, level and the five Boolean flags throw a RuntimeException on
 * a null field. The getters for data and children return the stored value as is. Nothing validates
 * on write, so a node must be fully populated before a guarded getter reads it.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web.json.pack3;

import java.util.List;

/**
 * 查询人员所属部门树结构
 */
public class ChildrenData {
    // 部门id
    private String id;

    // 部门名称
    private String title;

    // 父部门id
    private String pid;

    // 部门级别
    private Integer level;

    // 是否选中的复选框
    private Boolean selected;

    // 是否展开
    private Boolean expand;

    // 是否为叶子节点（无子部门）
    private Boolean leaf;

    // 是否禁用复选框
    private Boolean disabledCheck;

    // 是否勾选
    private Boolean checked;

    // 数据结构
    private DataData data;

    // 子部门
    private List<ChildrenData> children;

    /**
     * Starts with every field null; a guarded read before the matching setter throws.
     */
    public ChildrenData() {
    }

    /**
     * Assigns all eleven values unchecked, keeping the caller's children list reference rather
     * than a copy.
     */
    public ChildrenData(String id, String title, String pid, Integer level, Boolean selected, Boolean expand, Boolean leaf, Boolean disabledCheck, Boolean checked, DataData data, List<ChildrenData> children) {

        this.id = id;

        this.title = title;

        this.pid = pid;

        this.level = level;

        this.selected = selected;

        this.expand = expand;

        this.leaf = leaf;

        this.disabledCheck = disabledCheck;

        this.checked = checked;

        this.data = data;

        this.children = children;

    }

    public void setId(String id) {

        this.id = id;

    }

    /**
     * Fails fast with a message naming the field when id is null; the other guarded getters behave
     * the same way.
     */
    public String getId() {

        if(id == null) {

            throw new RuntimeException("id不能为null");

        }

        return id;

    }

    public void setTitle(String title) {

        this.title = title;

    }

    public String getTitle() {

        if(title == null) {

            throw new RuntimeException("title不能为null");

        }

        return title;

    }

    public void setPid(String pid) {

        this.pid = pid;

    }

    /**
     * Unlike the root types in this package, a child node must have a parent id, or this getter
     * throws.
     */
    public String getPid() {

        if(pid == null) {

            throw new RuntimeException("pid不能为null");

        }

        return pid;

    }

    public void setLevel(Integer level) {

        this.level = level;

    }

    /**
     * Null is rejected here, so the result can be unboxed to int without a further check.
     */
    public Integer getLevel() {

        if(level == null) {

            throw new RuntimeException("level不能为null");

        }

        return level;

    }

    public void setSelected(Boolean selected) {

        this.selected = selected;

    }

    public Boolean getSelected() {

        if(selected == null) {

            throw new RuntimeException("selected不能为null");

        }

        return selected;

    }

    public void setExpand(Boolean expand) {

        this.expand = expand;

    }

    public Boolean getExpand() {

        if(expand == null) {

            throw new RuntimeException("expand不能为null");

        }

        return expand;

    }

    public void setLeaf(Boolean leaf) {

        this.leaf = leaf;

    }

    public Boolean getLeaf() {

        if(leaf == null) {

            throw new RuntimeException("leaf不能为null");

        }

        return leaf;

    }

    public void setDisabledCheck(Boolean disabledCheck) {

        this.disabledCheck = disabledCheck;

    }

    public Boolean getDisabledCheck() {

        if(disabledCheck == null) {

            throw new RuntimeException("disabledCheck不能为null");

        }

        return disabledCheck;

    }

    public void setChecked(Boolean checked) {

        this.checked = checked;

    }

    public Boolean getChecked() {

        if(checked == null) {

            throw new RuntimeException("checked不能为null");

        }

        return checked;

    }

    public void setData(DataData data) {

        this.data = data;

    }

    /**
     * May return null, since no check guards this property.
     */
    public DataData getData() {

        return data;

    }

    public void setChildren(List<ChildrenData> children) {

        this.children = children;

    }

    /**
     * Hands back the internal list, so callers that add or remove elements change this node's
     * subtree directly.
     */
    public List<ChildrenData> getChildren() {

        return children;

    }

}
