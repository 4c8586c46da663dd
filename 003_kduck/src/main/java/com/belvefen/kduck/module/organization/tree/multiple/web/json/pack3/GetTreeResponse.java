/*
 * Represents the root node of the tree of departments a person belongs to, and nests this
 * package's ChildrenData nodes below it. Seven properties are guarded: reading id, title,
 * selected, expand, leaf, disabledCheck or checked while null throws a RuntimeException. The
 * getters for pid, level, data and children return nulls unchanged, so a root may carry no parent
 * or level. Setters and the constructor accept any value, so a required field left unset is caught
 * only when its getter is read. Its fields and checks match GetDetailResponse, but the two types
 * are not interchangeable.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web.json.pack3;

import java.util.List;

/**
 * 查询人员所属部门树结构
 */
public class GetTreeResponse {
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
     * All fields default to null, so the guarded getters throw until populated.
     */
    public GetTreeResponse() {
    }

    /**
     * Assigns the arguments without checks; the given children list is kept by reference.
     */
    public GetTreeResponse(String id, String title, String pid, Integer level, Boolean selected, Boolean expand, Boolean leaf, Boolean disabledCheck, Boolean checked, DataData data, List<ChildrenData> children) {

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
     * Throws rather than returning null, so any read of an id-less root fails at this point.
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
     * Returns null instead of throwing, unlike getPid on ChildrenData, which lets a root have no
     * parent.
     */
    public String getPid() {

        return pid;

    }

    public void setLevel(Integer level) {

        this.level = level;

    }

    /**
     * Unguarded: unboxing a null result to int raises a NullPointerException.
     */
    public Integer getLevel() {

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

    /**
     * Leaf status is stored on its own and is not computed from the children list.
     */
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

    public DataData getData() {

        return data;

    }

    public void setChildren(List<ChildrenData> children) {

        this.children = children;

    }

    public List<ChildrenData> getChildren() {

        // Returns the internal list, or null when none was set; changes through it alter the tree
        // in place.
        return children;

    }

}
