package com.belvefen.kduck.module.menu.service;

import com.belvefen.kduck.module.resource.service.ResourceOperate;

import java.util.List;
import java.util.Map;

/**
 * 菜单资源服务
 */
public interface MenuResourceService {

    /**
     * 菜单的资源（带资源操作的operatePath、method）
     */
    List<MenuResource> listRes(String menuId);

    /**
     * 多个菜单的资源（带资源操作的operatePath、method）
     * @param menuIds 菜单ID
     * @param name 资源名称，可为null
     */
    List<MenuResource> listRes(String[] menuIds, String name);

    /**
     * 为菜单添加资源操作（菜单下已有的操作跳过）
     */
    void addBatchMenuRes(String menuId, String[] operateIds);

    /**
     * 拥有这些菜单资源的菜单
     * @param rootMenuId 根菜单ID，可为null
     */
    List<Menu> listMenuByRes(String[] menuResIds, String rootMenuId);

    /**
     * 拥有这些菜单分组的菜单
     * @param rootMenuId 根菜单ID，可为null
     */
    List<Menu> listMenuByGroup(String[] menuGroupIds, String rootMenuId);

    /**
     * 菜单资源按一级菜单ID分组
     */
    Map<String, List<MenuResource>> listAllMenuRes(String[] menuResIds);

    /**
     * 菜单资源对应的已启用的资源操作
     */
    List<ResourceOperate> listOperates(String[] menuResIds);

    /**
     * 菜单分组对应的已启用的资源操作
     */
    List<ResourceOperate> listOperatesByMenuGroupIds(String[] menuGroupIds);
}
