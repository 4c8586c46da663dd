/*
 * Declares the operations that import authorization data uses for menus, menu resources and
 * resource groups. It also covers listing differences and clearing the cache. The factory in this
 * package hands out an implementation by a confirm flag.
 */
package com.belvefen.kduck.module.handover.service;

import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.service.ValueMap;

import java.util.LinkedHashMap;
import java.util.List;

public interface AuthDataOperateService {

    String addMenu(Menu menu);

    void batchAddMenuResGroup(Menu menu, List<ValueMap> menuResourceGroupList);

    void deleteRes(String menuId, List<MenuResource> resources);

    List<MenuResource> listRes(String menuId);

    void addBatchMenuRes(String menuId, String[] createResourceIds);

    void addResourceGroup(ResourceGroup resourceGroup);

    List<Menu> getMenusByParentId();

    List<LinkedHashMap> getDiffInfo();

    void clearCache();
}
