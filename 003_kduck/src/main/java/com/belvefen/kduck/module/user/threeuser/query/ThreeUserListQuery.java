/*
 * Builds the listing of users holding role assignments: it starts from roles and inner-joins
 * role-user links and the user-account view, so each row is one role assignment and users with no
 * link never appear. Parameters come from the map by key: listThreeUser fills the search fields
 * and a roleCode array, and findThreeUserByUserId fills userId and roleCode.
 */
package com.belvefen.kduck.module.user.threeuser.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class ThreeUserListQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        BeanEntityDef ruleDef = beanDefDepository.getEntityDef("k_role");
        BeanEntityDef roleUserDef = beanDefDepository.getEntityDef("k_role_user");
        BeanEntityDef userDef = beanDefDepository.getEntityDef("v_user_account");

        SelectBuilder selectBuilder = new SelectBuilder(paramMap);

        // From role only roleName and roleCode are selected, from the link only roleUserId, plus
        // the view's full field list, so each row carries roleUserId, the link id that
        // updateThreeUser takes.
        selectBuilder.bindFields("role", BeanDefUtils.includeField(ruleDef.getFieldList(),new String[]{"roleName","roleCode"}))
                .bindFields("roleUser", BeanDefUtils.includeField(roleUserDef.getFieldList(),new String[]{"roleUserId"}))
                .bindFields("vua", userDef.getFieldList());

        selectBuilder.from("role",ruleDef)
                .innerJoinOn("roleUser", roleUserDef, "roleId")
                .innerJoinOn("vua", userDef, "userId");

        selectBuilder.where("vua.USER_NAME", ConditionBuilder.ConditionType.CONTAINS,  "userName")
                .and("vua.USER_TYPE", ConditionBuilder.ConditionType.EQUALS, "userType")
                .and("vua.ACCOUNT_NAME", ConditionBuilder.ConditionType.CONTAINS, "accountName")
                .and("vua.ACCOUNT_STATE", ConditionBuilder.ConditionType.EQUALS, "accountState")
                .and("role.ROLE_CODE", ConditionBuilder.ConditionType.IN, "roleCode")
                .and("vua.USER_ID", ConditionBuilder.ConditionType.EQUALS, "userId");

        return selectBuilder.build();
    }
}
