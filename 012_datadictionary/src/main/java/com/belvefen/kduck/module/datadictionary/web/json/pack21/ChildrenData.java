/*
 * Models one node of a nested checkbox list. It has the tree fields plus disabled, disabledCheck
 * and checked flags, and its child nodes are of this same class. Only six getters check for null:
 * id, title, selected, expand, leaf and level throw a RuntimeException when unset. The three
 * checkbox flags, along with pid, data and children, are returned as stored. Callers must
 * therefore treat a null flag as its own case, not assume true or false.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack21;

import java.util.List;

public class ChildrenData {

    //id
    private String id;

    //名称
    private String title;

    //父级id
    private String pid;

    //为true选中
    private Boolean selected;

    //是否展开
    private Boolean expand;

    //是否叶子节点
    private Boolean leaf;

    //当前层级
    private Integer level;

    //表单原始内容
    private DataData data;

    //子节点
    private List<ChildrenData> children;

    //是否禁用
    private Boolean disabled;

    //是否只读
    private Boolean disabledCheck;

    //是否选中
    private Boolean checked;

    /**
     * Leaves all fields null, so the six checked getters throw until set and the rest return null.
     */
    public ChildrenData() {
    }

    /**
     * Takes twelve arguments in field order, with two runs of three Boolean parameters (selected,
     * expand, leaf, and disabled, disabledCheck, checked). A misordered call within either run
     * still compiles.
     */
    public ChildrenData(String id, String title, String pid, Boolean selected, Boolean expand, Boolean leaf, Integer level, DataData data, List<ChildrenData> children, Boolean disabled, Boolean disabledCheck, Boolean checked) {
        this.id = id;
        this.title = title;
        this.pid = pid;
        this.selected = selected;
        this.expand = expand;
        this.leaf = leaf;
        this.level = level;
        this.data = data;
        this.children = children;
        this.disabled = disabled;
        this.disabledCheck = disabledCheck;
        this.checked = checked;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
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
        return children;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public Boolean getDisabled() {
        // Returns null when unset, unlike the disabled getter in pack20's node, which throws.
        return disabled;
    }

    public void setDisabledCheck(Boolean disabledCheck) {
        this.disabledCheck = disabledCheck;
    }

    public Boolean getDisabledCheck() {
        return disabledCheck;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public Boolean getChecked() {
        // Has no null check, so an unset checked value arrives as null, not false. Unboxing it
        // into a boolean would throw a NullPointerException.
        return checked;
    }
}
