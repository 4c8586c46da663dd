/*
 * Carries out the authorization data operations by writing straight to the database through the
 * menu, menu-resource and menu-group services, plus a direct batch insert into
 * K_MENU_GROUP_RESOURCE. Nothing is staged, so each add takes effect when the call is made. Reads
 * go to the same services unchanged. The diff and cache-clear operations have no staged state to
 * act on here.
 */
package com.belvefen.kduck.module.handover.service.dataoperate;

import com.belvefen.kduck.module.handover.service.AuthDataOperateService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.MenuGroupService;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description AuthDataOperateService接口实现 ->直接操作数据库
 */
@Service("authDataBase")
public class AuthDataBaseServiceImpl extends DefaultService implements AuthDataOperateService {

    @Autowired
    private MenuService menuService;

    @Autowired
    private MenuResourceService menuResourceService;

    @Autowired
    private MenuGroupService menuGroupService;

    @Override
    public String addMenu(Menu data) {
        menuService.addMenu(data);
        // The id is read from data after the service call, so any id the service assigned to the
        // object is the one returned.
        return data.getMenuId();
    }

    @Override
    public void batchAddMenuResGroup(Menu menu, List<ValueMap> menuGroupResourceList) {
        // The menu argument is not used; the group-resource rows are inserted exactly as given,
        // through DefaultService.batchAdd.
        super.batchAdd("K_MENU_GROUP_RESOURCE",menuGroupResourceList);
    }

    @Override
    public void deleteRes(String menuId, List<MenuResource> menuResources) {
        //不做任何操作
    }

    @Override
    public void addBatchMenuRes(String menuId, String[] opereateIds) {
        menuResourceService.addBatchMenuRes(menuId,opereateIds);
    }

    @Override
    public void addResourceGroup(ResourceGroup resourceGroup) {
        menuGroupService.addResourceGroup(resourceGroup);
    }

    @Override
    public List<Menu> getMenusByParentId() {
        // Passes a null parent id to the menu service and converts each returned row into a Menu.
        ValueMapList menuMapList = menuService.getMenusByParentId(null);
        return menuMapList.convertList(Menu::new);
    }
    @Override
    public List<MenuResource> listRes(String menuId) {
        return menuResourceService.listRes(menuId);
    }

    @Override
    public List<LinkedHashMap> getDiffInfo() {
        // This implementation keeps no pending changes, so it reports no diff and returns null.
        return null;
    }

    @Override
    public void clearCache() {

    }
}
