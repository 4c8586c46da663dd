/*
 * Forms the root of a checkbox list reply, carrying the same twelve fields as pack21's
 * ChildrenData and holding those nodes as its children. Getters for id, title, selected, expand,
 * leaf and level throw a RuntimeException on null. Getters for disabled, disabledCheck, checked,
 * pid, data and children return whatever is stored, null included. The root and nested nodes
 * therefore follow one rule set. A caller building a full reply must set at least the six checked
 * fields on each node whose getters will be called.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack21;

import java.util.List;

public class OutGetCheckboxListResponse {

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

    //层级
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

    public OutGetCheckboxListResponse() {
    }

    /**
     * Matches the parameter order of pack21 ChildrenData's constructor, and the values within each
     * run of three Booleans can be swapped without a compile error.
     */
    public OutGetCheckboxListResponse(String id, String title, String pid, Boolean selected, Boolean expand, Boolean leaf, Integer level, DataData data, List<ChildrenData> children, Boolean disabled, Boolean disabledCheck, Boolean checked) {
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
        // selected is checked while checked is not, so these two similar flags differ in how a
        // missing value surfaces.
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
        // Returns null when unset, so callers unboxing to boolean get a NullPointerException.
        // pack20's root throws a RuntimeException from this getter instead.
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
        // Is unchecked like disabled and disabledCheck, so an absent value is a third state beside
        // true and false.
        return checked;
    }
}
