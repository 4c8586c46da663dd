/*
 * Builds a select of role-user links joined to their roles, keeping only links whose role code is
 * in the "excetionType" array. listAddUser runs it unpaged and collects each row's userId as the
 * users to leave out of the candidate list.
 */
package com.belvefen.kduck.module.user.threeuser.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

@Component
public class AddUserQuery implements QueryCreator {
    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {

        BeanEntityDef ruleDef = beanDefDepository.getEntityDef("k_role");
        BeanEntityDef roleUserDef = beanDefDepository.getEntityDef("k_role_user");

        SelectBuilder selectBuilder = new SelectBuilder(paramMap);

        // Only role-user columns are selected; the role table serves just the filter.
        selectBuilder.bindFields("roleUser", roleUserDef.getFieldList());

        selectBuilder.from("roleUser", roleUserDef)
                .leftJoinOn("role", ruleDef, "roleId");
        selectBuilder.where("role.ROLE_CODE", ConditionBuilder.ConditionType.IN,"excetionType");

        return selectBuilder.build();
    }
}
