/*
 * Plain bean, not map-backed, that pairs one menu ID with the array of MenuGroup entries chosen
 * for it. An array of these batches lets many menus be saved in one call.
 */
package com.belvefen.kduck.module.menugroup.service;

/**
 * 功能分组保存批量实体
 */
public class MenuGroupBatch {

    /**
     * 功能ID
     */
    private String menuId;
    /**
     * 选中的功能分组ID
     */
    private MenuGroup[] menuGroups;

    public MenuGroup[] getMenuGroups() {
        return menuGroups;
    }

    public void setMenuGroups(MenuGroup[] menuGroups) {
        this.menuGroups = menuGroups;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
}
