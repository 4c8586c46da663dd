/*
 * Typed view over a ValueMap row of K_MENU_RESOURCE: each setter stores its argument under one of
 * the private key constants, and each getter reads the same key back through getValueAsString.
 * Columns added by joins stay in the map and can be read only through the inherited ValueMap
 * accessors. MenuResourceServiceImpl's queries add operatePath and method this way.
 */
package com.belvefen.kduck.module.menu.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 菜单资源（K_MENU_RESOURCE），关联查询时带有资源操作的operatePath、method
 */
public class MenuResource extends ValueMap {

    /**
     * 菜单资源主键
     */
    private static final String MENU_RES_ID = "menuResId";
    /**
     * 菜单主键
     */
    private static final String MENU_ID = "menuId";
    /**
     * 资源操作主键
     */
    private static final String OPERATE_ID = "operateId";
    /**
     * 名称
     */
    private static final String NAME = "name";
    /**
     * 编码
     */
    private static final String CODE = "code";

    /**
     * Empty resource, filled through the setters; addBatchMenuRes builds its new rows this way
     * before batchAdd.
     */
    public MenuResource() {
    }

    /**
     * Builds a resource from an existing map of column values keyed like the constants above.
     */
    public MenuResource(Map<String, Object> values) {
        super(values);
    }

    public void setMenuResId(String menuResId) {
        super.setValue(MENU_RES_ID, menuResId);
    }

    public String getMenuResId() {
        return super.getValueAsString(MENU_RES_ID);
    }

    public void setMenuId(String menuId) {
        super.setValue(MENU_ID, menuId);
    }

    public String getMenuId() {
        return super.getValueAsString(MENU_ID);
    }

    public void setOperateId(String operateId) {
        super.setValue(OPERATE_ID, operateId);
    }

    public String getOperateId() {
        return super.getValueAsString(OPERATE_ID);
    }

    public void setName(String name) {
        super.setValue(NAME, name);
    }

    public String getName() {
        return super.getValueAsString(NAME);
    }

    public void setCode(String code) {
        super.setValue(CODE, code);
    }

    public String getCode() {
        return super.getValueAsString(CODE);
    }
}
