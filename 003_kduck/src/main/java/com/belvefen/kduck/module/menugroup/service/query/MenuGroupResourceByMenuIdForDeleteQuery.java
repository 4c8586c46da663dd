/*
 * Lists the groupResId keys of every K_MENU_GROUP_RESOURCE row whose menu group belongs to the
 * given menuId. The inner join on menuGroupId reaches the menu through K_MENU_GROUP, so links
 * whose menu group row is gone are not listed. Only keys are returned because the result serves to
 * delete rows.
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
 * 菜单下所有菜单分组的资源（K_MENU_GROUP_RESOURCE的主键），保存前删除用
 */
@Component
public class MenuGroupResourceByMenuIdForDeleteQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository depository) {
        BeanEntityDef groupResourceEntity = depository.getEntityDef("K_MENU_GROUP_RESOURCE");
        BeanEntityDef menuGroupEntity = depository.getEntityDef("K_MENU_GROUP");
        SelectBuilder builder = new SelectBuilder(paramMap);
        // Only the primary key is selected, which is all a delete by key needs.
        builder.bindFields("mgr", BeanDefUtils.includeField(groupResourceEntity.getFieldList(), new String[]{"groupResId"}));
        // The menu condition is always rendered: without a menuId no row is selected for deletion.
        builder.from("mgr", groupResourceEntity)
                .innerJoinOn("mg", menuGroupEntity, "menuGroupId")
                .where()
                .and("mg.MENU_ID", ConditionBuilder.ConditionType.EQUALS, "menuId", true);
        return builder.build();
    }
}
