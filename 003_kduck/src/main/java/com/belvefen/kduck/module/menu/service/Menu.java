/*
 * Holds one menu row as a ValueMap. The attribute-name constants are private, so outside code
 * reaches attributes through the typed getter/setter pairs. A menu's place in the tree is kept
 * twice: parentId names the direct parent, and dataPath holds the chain that starts at the root
 * marker "-1". orderNum reads as Integer and the rest read as String.
 */
package com.belvefen.kduck.module.menu.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 菜单（K_MENU）
 */
public class Menu extends ValueMap {

    /**
     * 菜单主键
     */
    private static final String MENU_ID = "menuId";
    /**
     * 上级菜单主键（根菜单为"-1"）
     */
    private static final String PARENT_ID = "parentId";
    /**
     * 菜单名称
     */
    private static final String MENU_NAME = "menuName";
    /**
     * 菜单编码
     */
    private static final String MENU_CODE = "menuCode";
    /**
     * 菜单图标
     */
    private static final String MENU_ICON = "menuIcon";
    /**
     * 打开方式
     */
    private static final String OPEN_TYPE = "openType";
    /**
     * 页面地址
     */
    private static final String PAGE_URL = "pageUrl";
    /**
     * 数据路径（/-1/id1/id2/）
     */
    private static final String DATA_PATH = "dataPath";
    /**
     * 排序号
     */
    private static final String ORDER_NUM = "orderNum";

    public Menu() {
    }

    /**
     * Wraps an existing map of attribute values, keyed by the constant names.
     */
    public Menu(Map<String, Object> values) {
        super(values);
    }

    public void setMenuId(String menuId) {
        super.setValue(MENU_ID, menuId);
    }

    public String getMenuId() {
        return super.getValueAsString(MENU_ID);
    }

    /**
     * Root menus use "-1" as their parent, the same marker that opens dataPath.
     */
    public void setParentId(String parentId) {
        super.setValue(PARENT_ID, parentId);
    }

    public String getParentId() {
        return super.getValueAsString(PARENT_ID);
    }

    public void setMenuName(String menuName) {
        super.setValue(MENU_NAME, menuName);
    }

    public String getMenuName() {
        return super.getValueAsString(MENU_NAME);
    }

    public void setMenuCode(String menuCode) {
        super.setValue(MENU_CODE, menuCode);
    }

    public String getMenuCode() {
        return super.getValueAsString(MENU_CODE);
    }

    public void setMenuIcon(String menuIcon) {
        super.setValue(MENU_ICON, menuIcon);
    }

    public String getMenuIcon() {
        return super.getValueAsString(MENU_ICON);
    }

    public void setOpenType(String openType) {
        super.setValue(OPEN_TYPE, openType);
    }

    public String getOpenType() {
        return super.getValueAsString(OPEN_TYPE);
    }

    public void setPageUrl(String pageUrl) {
        super.setValue(PAGE_URL, pageUrl);
    }

    public String getPageUrl() {
        return super.getValueAsString(PAGE_URL);
    }

    /**
     * The setter stores the slash-delimited path exactly as given; the caller builds it.
     */
    public void setDataPath(String dataPath) {
        super.setValue(DATA_PATH, dataPath);
    }

    public String getDataPath() {
        return super.getValueAsString(DATA_PATH);
    }

    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    /**
     * Returns null when unset; otherwise ValueMap converts the stored value to Integer.
     */
    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }
}
