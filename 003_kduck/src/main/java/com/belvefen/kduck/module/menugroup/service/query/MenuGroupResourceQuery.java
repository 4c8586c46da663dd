/*
 * Lists one menu's resources (menuResId, name) together with any group link (groupResId,
 * menuGroupId) and that menu group's groupId. Both joins are left joins, so a resource in N groups
 * yields N rows and an ungrouped one yields a single row. Example: r1 in groups g1 and g2 and an
 * ungrouped r2 give the rows r1/g1, r1/g2 and r2 with null group columns.
 */
package com.belvefen.kduck.module.menugroup.service.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 菜单的资源及其所在的菜单分组；未分组的资源也列出（groupResId为空）
 */
@Component
public class MenuGroupResourceQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef menuResourceEntity = depository.getEntityDef("K_MENU_RESOURCE");
        BeanEntityDef groupResourceEntity = depository.getEntityDef("K_MENU_GROUP_RESOURCE");
        BeanEntityDef menuGroupEntity = depository.getEntityDef("K_MENU_GROUP");
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("mr", BeanDefUtils.includeField(menuResourceEntity.getFieldList(), new String[]{"menuResId", "name"}));
        builder.bindFields("mgr", BeanDefUtils.includeField(groupResourceEntity.getFieldList(), new String[]{"groupResId", "menuGroupId"}));
        // mg's groupId names the resource group, while mgr's menuGroupId names the menu group row;
        // both are kept per row.
        builder.bindFields("mg", BeanDefUtils.includeField(menuGroupEntity.getFieldList(), new String[]{"groupId"}));
        // Rows of one resource come together: listMenuGroupResource cuts its batches where
        // menuResId changes.
        builder.from("mr", menuResourceEntity)
                .leftJoinOn("mgr", groupResourceEntity, "menuResId")
                .leftJoinOn("mg", menuGroupEntity, "menuGroupId")
                .where("mr.MENU_ID", ConditionBuilder.ConditionType.EQUALS, "menuId")
                .orderBy().asc("mr.MENU_RES_ID");
        return builder.build();
    }
}
