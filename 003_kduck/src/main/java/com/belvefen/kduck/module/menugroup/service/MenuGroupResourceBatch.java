/*
 * Plain bean that pairs one selected menu resource, by ID and name, with the MenuGroupResource
 * entries chosen for it.
 */
package com.belvefen.kduck.module.menugroup.service;

/**
 * 功能关联资源分组后,功能选中的资源分组项的批量实体
 */
public class MenuGroupResourceBatch {

    /**
     * 选中的资源项ID
     */
    private String menuResId;

    /**
     * The display name is kept beside menuResId and is never taken from the groups array.
     */
    private String menuResName;

    /**
     * 选中的资源分组
     */
    private MenuGroupResource[] groups;

    /**
     * Returns the field's array itself, so changes made to its elements through it show in this
     * batch.
     */
    public MenuGroupResource[] getGroups() {
        return groups;
    }

    public void setGroups(MenuGroupResource[] groups) {
        this.groups = groups;
    }

    public String getMenuResId() {
        return menuResId;
    }

    public void setMenuResId(String menuResId) {
        this.menuResId = menuResId;
    }

    public String getMenuResName() {
        return menuResName;
    }

    public void setMenuResName(String menuResName) {
        this.menuResName = menuResName;
    }
}
