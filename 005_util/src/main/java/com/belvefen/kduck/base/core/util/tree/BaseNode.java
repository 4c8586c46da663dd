/*
 * Base tree node for UI tree widgets. A subclass supplies the node's identity, its parent id,
 * title, sort order and the wrapped data. The base class holds the child list and display flags
 * such as expand, select, check and disable. Leaf status is derived from the child list, unless a
 * subclass returns the isLeaf field instead.
 */
package com.belvefen.kduck.base.core.util.tree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseNode<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    public abstract String getId();

    public abstract String getPid();

    public abstract String getTitle();

    public abstract Integer getSortNum();

    /**
     * 节点关联的原数据
     *
     * @return
     */
    public abstract T getData();

    /**
     * Children are held as T, the same type as the data, not as BaseNode.
     */
    private List<T> children = new ArrayList<>();
    /**
     * 展开节点。
     */
    private Boolean expand = false;
    private Boolean selected = false;
    private Boolean check = false;
    private Boolean disabled = false;
    /**
     * This flag starts true, while the other flags start false and disableCheckbox starts null.
     */
    private Boolean checkDisabled = true;
    private Boolean checkable = false;
    private Boolean disableCheckbox;
    private String icon;
    private String type;

    /**
     * The base getIsLeaf ignores this field. It is read only by subclasses that override
     * getIsLeaf.
     */
    protected Boolean isLeaf = false;

    /**
     * 增加子节点
     *
     * @param childNode
     */
    public void addChild(T childNode) {
        children.add(childNode);
    }

    public Boolean getIsLeaf() {
        // A node counts as a leaf when its child list is null or empty, so a new node starts as a
        // leaf.
        return CollectionUtils.isEmpty(children);
    }

    public List<T> getChildren() {
        return children;
    }

    public Boolean getExpand() {
        return expand;
    }

    public Boolean getSelected() {
        return selected;
    }

    public Boolean getCheck() {
        return check;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public Boolean getCheckDisabled() {
        return checkDisabled;
    }

    public Boolean getCheckable() {
        return checkable;
    }

    public Boolean getDisableCheckbox() {
        return disableCheckbox;
    }

    public String getIcon() {
        return icon;
    }

    public String getType() {
        return type;
    }

    public void setChildren(List<T> children) {
        // Stores the caller's list itself, so addChild then appends to that list.
        this.children = children;
    }

    public void setExpand(Boolean expand) {
        this.expand = expand;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setDisabled(Boolean disabled) {
        this.disabled = disabled;
    }

    public void setCheckDisabled(Boolean checkDisabled) {
        this.checkDisabled = checkDisabled;
    }

    public void setCheckable(Boolean checkable) {
        this.checkable = checkable;
    }

    public void setDisableCheckbox(Boolean disableCheckbox) {
        this.disableCheckbox = disableCheckbox;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsLeaf(Boolean isLeaf) {
        this.isLeaf = isLeaf;
    }
}
