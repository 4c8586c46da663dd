/*
 * Builds the select of menu groups with the groupName and groupCode of their resource group. All
 * K_MENU_GROUP columns come under mg, and the two resource group columns come under rg. Filters
 * are by a list of menu ids, a single menu id and a group id. The inner join on groupId means a
 * menu group whose resource group row is missing is not returned.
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
 * 菜单分组（K_MENU_GROUP），带资源分组的名称和编码
 */
@Component
public class MenuGroupQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef menuGroupEntity = depository.getEntityDef("K_MENU_GROUP");
        BeanEntityDef resourceGroupEntity = depository.getEntityDef("K_RESOURCE_GROUP");
        // No entity is bound at construction because the FROM clause with aliases is declared
        // below.
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("mg", menuGroupEntity.getFieldList());
        // Only the name and code are taken from K_RESOURCE_GROUP, so its other columns do not
        // overlay the menu group's fields.
        builder.bindFields("rg", BeanDefUtils.includeField(resourceGroupEntity.getFieldList(), new String[]{"groupName", "groupCode"}));
        // Rows of one menu come together: listMenuGroup cuts its batches where menuId changes.
        builder.from("mg", menuGroupEntity)
                .innerJoinOn("rg", resourceGroupEntity, "groupId")
                .where()
                .and("mg.MENU_ID", ConditionBuilder.ConditionType.IN, "menuIds")
                .and("mg.MENU_ID", ConditionBuilder.ConditionType.EQUALS, "menuId")
                .and("mg.GROUP_ID", ConditionBuilder.ConditionType.EQUALS, "groupId")
                .orderBy().asc("mg.MENU_ID");
        return builder.build();
    }
}
