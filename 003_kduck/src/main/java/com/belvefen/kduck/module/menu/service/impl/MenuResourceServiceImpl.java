/*
 * Reads and writes K_MENU_RESOURCE rows and follows them to menus and resource operates. listRes
 * and listAllMenuRes both go through menuResQuery and differ in the id column they match and
 * whether the menu's data path is joined. The menu lookups build a one-column sub-select of menu
 * ids and pass it to listMenuIn. The operate lookups build a sub-select of operate ids for
 * listOperatesIn. addBatchMenuRes reads the menu's current resources through listRes before it
 * loads the operates from the injected ResourceService.
 */
package com.belvefen.kduck.module.menu.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.menu.service.Menu;
import com.belvefen.kduck.module.menu.service.MenuResource;
import com.belvefen.kduck.module.menu.service.MenuResourceService;
import com.belvefen.kduck.module.resource.service.ResourceOperate;
import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Menu resources (K_MENU_RESOURCE) and the menus and operates they lead to. The id arguments are
 * always matched: no id selects nothing, never every row.
 */
@Service
public class MenuResourceServiceImpl extends DefaultService implements MenuResourceService {

    /**
     * Used only by addBatchMenuRes, to load the operates whose names and codes are copied into new
     * rows.
     */
    @Autowired
    private ResourceService resourceService;

    @Override
    public List<MenuResource> listRes(String menuId) {
        // Single-menu form: wraps the id in an array and passes no name filter.
        return listRes(new String[]{menuId}, null);
    }

    @Override
    public List<MenuResource> listRes(String[] menuIds, String name) {
        // The keys must match what menuResQuery reads: "menuIds" as the id parameter and "name"
        // for the containment filter on mr.NAME. withDataPath is false, so K_MENU is not joined.
        Map<String, Object> paramMap = ParamMap.create("menuIds", menuIds).set("name", name).toMap();
        return super.listForBean(menuResQuery(paramMap, "mr.MENU_ID", "menuIds", false), MenuResource::new);
    }

    /**
     * One row per operate not yet on the menu, named and coded like the operate.
     */
    @Override
    public void addBatchMenuRes(String menuId, String[] operateIds) {
        // Seeded with the operate ids already on the menu. Set.add then returns false both for
        // those and for an id met a second time. Example: the menu holds A and the operates come
        // back as A, B, B; only one row for B is inserted.
        Set<String> operateIdSet = new HashSet<>();
        for (MenuResource menuResource : listRes(menuId)) {
            operateIdSet.add(menuResource.getOperateId());
        }
        List<MenuResource> menuResources = new ArrayList<>();
        for (ResourceOperate operate : resourceService.getResourceOperate(operateIds)) {
            // The operate id is taken with getValueAsString("operateId"), so the operate row must
            // carry that key for the skip check to work.
            if (operateIdSet.add(operate.getValueAsString("operateId"))) {
                MenuResource menuResource = new MenuResource();
                menuResource.setMenuId(menuId);
                menuResource.setOperateId(operate.getValueAsString("operateId"));
                menuResource.setName(operate.getValueAsString("operateName"));
                menuResource.setCode(operate.getValueAsString("operateCode"));
                menuResources.add(menuResource);
            }
        }
        // Nothing is written when every operate was already present or none were found.
        if (!menuResources.isEmpty()) {
            super.batchAdd("K_MENU_RESOURCE", menuResources);
        }
    }

    @Override
    public List<Menu> listMenuByRes(String[] menuResIds, String rootMenuId) {
        BeanEntityDef menuResEntity = super.getEntityDef("K_MENU_RESOURCE");
        // Sub-select over K_MENU_RESOURCE alone; its only parameter is menuResIds.
        SelectBuilder subBuilder = new SelectBuilder(menuResEntity, ParamMap.create("menuResIds", menuResIds).toMap());
        // Only menuId is bound, because an IN sub-query must return a single column.
        subBuilder.bindFields("", BeanDefUtils.includeField(menuResEntity.getFieldList(), new String[]{"menuId"}));
        subBuilder.where().and("MENU_RES_ID", ConditionBuilder.ConditionType.IN, "menuResIds", true);
        return listMenuIn(subBuilder.build(), rootMenuId);
    }

    @Override
    public List<Menu> listMenuByGroup(String[] menuGroupIds, String rootMenuId) {
        BeanEntityDef menuGroupEntity = super.getEntityDef("K_MENU_GROUP");
        // Same pattern as listMenuByRes, but the menu ids come from K_MENU_GROUP rows matched by
        // MENU_GROUP_ID.
        SelectBuilder subBuilder = new SelectBuilder(menuGroupEntity, ParamMap.create("menuGroupIds", menuGroupIds).toMap());
        subBuilder.bindFields("", BeanDefUtils.includeField(menuGroupEntity.getFieldList(), new String[]{"menuId"}));
        subBuilder.where().and("MENU_GROUP_ID", ConditionBuilder.ConditionType.IN, "menuGroupIds", true);
        return listMenuIn(subBuilder.build(), rootMenuId);
    }

    /**
     * Menus whose id the sub-query returns, each once; with a root menu only those on its path
     * ("/rootMenuId/" in DATA_PATH), the root included.
     */
    private List<Menu> listMenuIn(QuerySupport menuIdQuery, String rootMenuId) {
        // A blank or null root gives a null rootPath. For example, "m1" becomes "/m1/", which
        // matches any DATA_PATH holding that segment, such as one ending in "/m1/m5/".
        String rootPath = StringUtils.hasText(rootMenuId) ? "/" + rootMenuId + "/" : null;
        SelectBuilder builder = new SelectBuilder(super.getEntityDef("K_MENU"), ParamMap.create("rootPath", rootPath).toMap());
        // A menu id that the sub-query returns several times still matches one K_MENU row. Results
        // come back in ORDER_NUM order, not in the order of the ids.
        builder.where()
                .and("MENU_ID", ConditionBuilder.ConditionType.IN, menuIdQuery)
                .and("DATA_PATH", ConditionBuilder.ConditionType.CONTAINS, "rootPath")
                .orderBy().asc("ORDER_NUM");
        return super.listForBean(builder.build(), Menu::new);
    }

    /**
     * Keyed by the top-level menu: the first id after "-1" on the menu's data path.
     */
    @Override
    public Map<String, List<MenuResource>> listAllMenuRes(String[] menuResIds) {
        Map<String, Object> paramMap = ParamMap.create("menuResIds", menuResIds).toMap();
        // withDataPath true joins K_MENU, so each row also carries the menu's dataPath. The inner
        // join drops resources whose menu row is missing. Rows arrive by MENU_RES_ID, which sets
        // both the key order of the LinkedHashMap and the order inside each list.
        List<MenuResource> menuResources = super.listForBean(menuResQuery(paramMap, "mr.MENU_RES_ID", "menuResIds", true), MenuResource::new);
        Map<String, List<MenuResource>> menuResMap = new LinkedHashMap<>();
        for (MenuResource menuResource : menuResources) {
            // remove both reads dataPath and strips it from the returned resource. Spring's
            // tokenizer drops empty tokens and returns an empty array for null. Example:
            // "/-1/m1/m5/" gives ["-1","m1","m5"], so the key is "m1".
            String[] ids = StringUtils.tokenizeToStringArray((String) menuResource.remove("dataPath"), "/");
            // A path with at most one segment, or none, falls back to the resource's own menu id
            // as the key.
            String topMenuId = ids.length > 1 ? ids[1] : menuResource.getMenuId();
            menuResMap.computeIfAbsent(topMenuId, k -> new ArrayList<>()).add(menuResource);
        }
        return menuResMap;
    }

    @Override
    public List<ResourceOperate> listOperates(String[] menuResIds) {
        BeanEntityDef menuResEntity = super.getEntityDef("K_MENU_RESOURCE");
        SelectBuilder subBuilder = new SelectBuilder(menuResEntity, ParamMap.create("menuResIds", menuResIds).toMap());
        // Only operateId is selected, so the sub-query fits the IN in listOperatesIn.
        subBuilder.bindFields("", BeanDefUtils.includeField(menuResEntity.getFieldList(), new String[]{"operateId"}));
        subBuilder.where().and("MENU_RES_ID", ConditionBuilder.ConditionType.IN, "menuResIds", true);
        return listOperatesIn(subBuilder.build());
    }

    @Override
    public List<ResourceOperate> listOperatesByMenuGroupIds(String[] menuGroupIds) {
        BeanEntityDef menuResEntity = super.getEntityDef("K_MENU_RESOURCE");
        BeanEntityDef groupResEntity = super.getEntityDef("K_MENU_GROUP_RESOURCE");
        // No entity is bound here because the FROM clause is declared below with aliases. An
        // operate reached through several resources appears several times in the sub-query, but
        // the outer IN matches it once.
        SelectBuilder subBuilder = new SelectBuilder(ParamMap.create("menuGroupIds", menuGroupIds).toMap());
        subBuilder.bindFields("mr", BeanDefUtils.includeField(menuResEntity.getFieldList(), new String[]{"operateId"}));
        subBuilder.from("mr", menuResEntity)
                .innerJoinOn("mgr", groupResEntity, "menuResId")
                .where().and("mgr.MENU_GROUP_ID", ConditionBuilder.ConditionType.IN, "menuGroupIds", true);
        return listOperatesIn(subBuilder.build());
    }

    /**
     * Enabled operates whose id the sub-query returns, each once.
     */
    private List<ResourceOperate> listOperatesIn(QuerySupport operateIdQuery) {
        // isEnable is fixed at 1 in the parameter map, so disabled operates are always left out.
        SelectBuilder builder = new SelectBuilder(super.getEntityDef("K_RESOURCE_OPERATE"), ParamMap.create("isEnable", 1).toMap());
        builder.where()
                .and("OPERATE_ID", ConditionBuilder.ConditionType.IN, operateIdQuery)
                .and("IS_ENABLE", ConditionBuilder.ConditionType.EQUALS, "isEnable");
        return super.listForBean(builder.build(), ResourceOperate::new);
    }

    /**
     * Menu resources with their operate's path and method (and, when asked, the menu's data
     * path), matched on one id column.
     */
    private QuerySupport menuResQuery(Map<String, Object> paramMap, String idField, String idParam, boolean withDataPath) {
        BeanEntityDef menuResEntity = super.getEntityDef("K_MENU_RESOURCE");
        BeanEntityDef operateEntity = super.getEntityDef("K_RESOURCE_OPERATE");
        SelectBuilder builder = new SelectBuilder(paramMap);
        // All menu resource columns, under the mr alias.
        builder.bindFields("mr", menuResEntity.getFieldList());
        // Only operatePath and method are taken from the operate, so its other columns cannot
        // collide with the resource's own fields.
        builder.bindFields("ro", BeanDefUtils.includeField(operateEntity.getFieldList(), new String[]{"operatePath", "method"}));
        if (withDataPath) {
            BeanEntityDef menuEntity = super.getEntityDef("K_MENU");
            builder.bindFields("m", BeanDefUtils.includeField(menuEntity.getFieldList(), new String[]{"dataPath"}));
            // K_MENU drives the join here, so a resource appears only when its menu exists.
            builder.from("m", menuEntity).innerJoinOn("mr", menuResEntity, "menuId");
        } else {
            builder.from("mr", menuResEntity);
        }
        // Left join: a resource whose operate row is gone is still listed, with null operatePath
        // and method. The ordering by mr.MENU_RES_ID is what listAllMenuRes depends on for its
        // order.
        builder.leftJoinOn("ro", operateEntity, "operateId")
                .where()
                .and(idField, ConditionBuilder.ConditionType.IN, idParam, true)
                .and("mr.NAME", ConditionBuilder.ConditionType.CONTAINS, "name")
                .orderBy().asc("mr.MENU_RES_ID");
        return builder.build();
    }
}
