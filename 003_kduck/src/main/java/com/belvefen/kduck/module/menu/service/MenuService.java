/*
 * Declares the menu tree operations: deletion and addition with their checks, update and lookup,
 * two kinds of reordering, moving under another parent, flat and path listings, and tree views.
 * Only deleteMenu declares a checked exception, so whatever addMenu throws on a duplicate must be
 * unchecked.
 */
package com.belvefen.kduck.module.menu.service;

import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.TreeNodeUtils;

import java.util.List;
import java.util.Map;

/**
 * 菜单服务
 */
public interface MenuService {

    /**
     * 删除菜单（菜单下有资源操作或子菜单时抛出异常）
     */
    boolean deleteMenu(String[] menuIds) throws Exception;

    /**
     * 添加菜单（同级菜单编码或名称重复时抛出异常）
     */
    boolean addMenu(Menu menu);

    void updateMenu(Menu menu);

    Menu getMenu(String menuId);

    /**
     * 按menuIds的顺序设置从menuId开始的菜单排序号
     */
    void updateOrder(String menuId, String[] menuIds);

    /**
     * 拖拽排序
     * @param sourceId 移动的菜单ID
     * @param targetId 目标位置的菜单ID
     */
    void updateOrder(String sourceId, String targetId);

    /**
     * 移动菜单到目标菜单下
     * @param currentKey 移动的菜单ID
     * @param targetKey 目标上级菜单ID
     */
    void menuMoves(String currentKey, String targetKey);

    /**
     * Paged variant: paramMap and page come on top of the id, name and parent filters that the
     * shorter overload below also takes.
     */
    List<Menu> listMenu(String[] menuIds, String menuName, String[] parentId, Map paramMap, Page page);

    List<Menu> listMenu(String[] menuIds, String menuName, String[] parentId);

    /**
     * 菜单及其数据路径上的所有上级菜单
     */
    List<Menu> listPathMenus(String[] menuIds);

    /**
     * treeMenu is overloaded on String[] and String, so a bare null argument does not compile
     * without a cast. The same holds for the two updateOrder overloads.
     */
    List<TreeNodeUtils.Node<Menu>> treeMenu(String[] menuIds);

    List<TreeNodeUtils.Node<ValueMap>> treeMenu(String menuCode);

    ValueMapList getMenusByParentId(String menuCode);

    List<TreeNodeUtils.Node<ValueMap>> treeManageMenu(String menuCode);
}
