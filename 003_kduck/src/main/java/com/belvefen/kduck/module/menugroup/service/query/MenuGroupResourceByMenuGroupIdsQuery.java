/*
 * Selects every K_MENU_GROUP_RESOURCE column for rows whose MENU_GROUP_ID is in the array passed
 * under the key "menuGroupId". Callers must use that singular key, even though it holds several
 * ids.
 */
package com.belvefen.kduck.module.menugroup.service.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 菜单分组的资源（K_MENU_GROUP_RESOURCE），参数menuGroupId为菜单分组主键数组
 */
@Component
public class MenuGroupResourceByMenuGroupIdsQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef groupResourceEntity = depository.getEntityDef("K_MENU_GROUP_RESOURCE");
        SelectBuilder builder = new SelectBuilder(groupResourceEntity, paramMap);
        // The builder is bound to the entity, so the condition uses the bare column name without
        // an alias.
        builder.where("MENU_GROUP_ID", ConditionBuilder.ConditionType.IN, "menuGroupId");
        return builder.build();
    }
}
