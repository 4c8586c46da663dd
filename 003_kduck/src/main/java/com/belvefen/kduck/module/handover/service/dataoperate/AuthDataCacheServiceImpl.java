/*
 * Stages authorization changes in the cache instead of the database. getMenusByParentId and
 * listRes copy the database state into the "menuList" and "menuResource" caches. addMenu,
 * addBatchMenuRes and deleteRes then tag entries with an "operate" value, and batchAddMenuResGroup
 * stores comma-joined group codes under "menuGroupResource". getDiffInfo reads all three caches
 * back and returns only the menus that carry changes, and clearCache empties the caches. addMenu
 * and deleteRes only record anything once the matching cache has been loaded, so the list calls
 * must run first. Each write uses a 600-second lifetime.
 */
package com.belvefen.kduck.module.handover.service.dataoperate;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.handover.service.AuthDataOperateService;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.menu.service.MenuService;
import com.belvefen.kduck.module.menugroup.service.ResourceGroup;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.service.ValueMapList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service("authDataCache")
public class AuthDataCacheServiceImpl implements AuthDataOperateService {

    @Autowired
    private MenuService menuService;

    @Autowired
    private MenuResourceService menuResourceService;

    @Autowired
    private ResourceService resourceService;

    @Override
    public String addMenu(Menu data) {
        Object menuList = CacheHelper.get("menuList");
        // If getMenusByParentId has not loaded "menuList", the new menu is not recorded anywhere.
        if(menuList!=null){
            List<LinkedHashMap> menus = (List<LinkedHashMap>) menuList;
            // A random UUID stands in for the database id, and operate=add is what makes
            // getDiffInfo report the menu.
            data.setMenuId(UUID.randomUUID().toString());
            data.setValue("operate","add");
            menus.add(new LinkedHashMap(data));
        }
        CacheHelper.put("menuList",menuList,600L);
        // Callers get null, not the generated UUID.
        return null;
    }

    @Override
    public void batchAddMenuResGroup(Menu menu, List<ValueMap> menuGroupResourceList) {
        // Groups rows by menuResId and joins their groupCode values with commas. For example, rows
        // (r1,A), (r1,B) and (r2,C) give r1→"A,B" and r2→"C". The menu argument is not used.
        Map<String, String> collect = menuGroupResourceList.stream().collect(Collectors.groupingBy(p -> p.getValueAsString("menuResId"),
                Collectors.mapping(p -> p.getValueAsString("groupCode"), Collectors.joining(","))));
        for (Map.Entry<String, String> entry : collect.entrySet()) {
            // Each resource's joined codes replace any value already cached for that resource.
            CacheHelper.put("menuGroupResource",entry.getKey(),entry.getValue(),600L);
        }
    }

    @Override
    public void deleteRes(String menuId, List<MenuResource> menuResources) {
        Object object = CacheHelper.getByCacheName("menuResource", menuId);
        if(object!=null){
            Set<String> menuResourceIds = menuResources.stream().map(MenuResource::getMenuResId).collect(Collectors.toSet());
            List<LinkedHashMap> menuResourceList1 = (List<LinkedHashMap>)object;
            // Matching rows stay in the list but are tagged operate=delete, so getDiffInfo can
            // report them as removals.
            menuResourceList1.stream().filter(p -> menuResourceIds.contains(p.get("menuResId").toString())).forEach(p->p.put("operate","delete"));
            // Writing the list back also restarts its 600-second lifetime.
            CacheHelper.put("menuResource",menuId,menuResourceList1,600L);
        }


    }

    @Override
    public void addBatchMenuRes(String menuId, String[] opereateIds) {
        Object object = CacheHelper.getByCacheName("menuResource", menuId);
        // Each looked-up operate resource gets a fresh UUID as menuResId and operate=add.
        List<ResourceOperate> resourceOperateList = resourceService.getResourceOperate(opereateIds);

        resourceOperateList.forEach(p->{
            p.setValue("menuResId",UUID.randomUUID().toString());
            p.setValue("operate","add");
        });

        List<ValueMap> collect1 = resourceOperateList.stream().map(p -> new ValueMap(p)).collect(Collectors.toList());

        // Without a prior listRes call, the cached list holds only these new rows and none of the
        // database rows.
        if(object==null){
            CacheHelper.put("menuResource",menuId,collect1,600L);
        }else {
            List<LinkedHashMap> menuResourceList = (List<LinkedHashMap>) object;
            collect1.forEach(p->menuResourceList.add(new LinkedHashMap(p)));
            CacheHelper.put("menuResource",menuId,menuResourceList,600L);
        }
    }

    @Override
    public void addResourceGroup(ResourceGroup resourceGroup) {
        //不做任何操作

    }

    @Override
    public List<Menu> getMenusByParentId() {
        //初始化menuList
        ValueMapList menuMapList = menuService.getMenusByParentId(null);
        List<Menu> menus = menuMapList.convertList(Menu::new);
        CacheHelper.put("menuList",menus,600L);//重新获取最新的菜单数据，缓存十分钟
        return menus;
    }

    @Override
    public List<MenuResource> listRes(String menuId) {
        // The cache holds ValueMap copies, while the caller receives the service's own list.
        List<MenuResource> menuResources = menuResourceService.listRes(menuId);
        List<ValueMap> collect = menuResources.stream().map(p -> new ValueMap(p)).collect(Collectors.toList());
        CacheHelper.put("menuResource",menuId,collect,600L);
        return menuResources;
    }

    @Override
    public List<LinkedHashMap> getDiffInfo() {
        Object menuObjectList = CacheHelper.get("menuList");
        List<LinkedHashMap> resultList = new ArrayList<>();
        if (menuObjectList != null) {
            List<LinkedHashMap> menus = (List<LinkedHashMap>) menuObjectList;
            for (LinkedHashMap linkedHashMap : menus) {
                // A menu counts as changed if it carries its own operate tag or has any changed
                // resource beneath it.
                boolean isChangeMenu = isChange(linkedHashMap);
                Object menuResourceObject = CacheHelper.getByCacheName("menuResource",linkedHashMap.get("menuId").toString());
                if(menuResourceObject!=null){
                    List<LinkedHashMap> menuResourceList = (List<LinkedHashMap>)menuResourceObject;
                    List<LinkedHashMap> mrList = new ArrayList<>();
                    for (LinkedHashMap mrs : menuResourceList) {
                        isChangeMenu = isChange(mrs) ? true : isChangeMenu;
                        boolean isChangeMr = isChange(mrs);
                        Object menuGroupResourceObject = CacheHelper.getByCacheName("menuGroupResource",mrs.get("menuResId").toString());
                        // A staged group assignment attaches the joined codes under "group" and
                        // marks both the resource and its menu as changed, even without an operate
                        // tag.
                        if(menuGroupResourceObject!=null){
                            mrs.put("group",menuGroupResourceObject);
                            isChangeMenu = true;
                            isChangeMr = true;
                        }
                        if(isChangeMr){
                            mrList.add(mrs);
                        }
                    }
                    // The menu's resource list is replaced by the changed resources only, which
                    // may be an empty list.
                    linkedHashMap.put("menuResource",mrList);
                }
                if(isChangeMenu){
                    resultList.add(linkedHashMap);
                }
            }
            return resultList;
        }
        // Returns null when "menuList" was never loaded, but an empty list when it was loaded and
        // nothing changed.
        return null;
    }

    @Override
    public void clearCache() {
        // Clears all three staging caches, discarding every pending change.
        CacheHelper.clear("menuGroupResource");
        CacheHelper.clear("menuResource");
        CacheHelper.clear("menuList");
    }

    /**
     * Returns true only when the map exists and its operate value has non-whitespace text. For
     * example, "add" gives true, while " " or a missing key gives false.
     */
    private boolean isChange(LinkedHashMap linkedHashMap) {
        if (linkedHashMap != null && linkedHashMap.get("operate")!=null) {
            if (StringUtils.hasText(linkedHashMap.get("operate").toString())){
                return true;
            }
        }
        return false;
    }
}
