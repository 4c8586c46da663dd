/*
 * Selects users with their accounts from the single v_user_account view, filtered by the search
 * fields and with the ids under "exceptionUserIds" excluded; listAddUser uses it to list users who
 * can still be given the chosen role.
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
public class UserAndAccountQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefDepository) {
        BeanEntityDef userDef = beanDefDepository.getEntityDef("v_user_account");

        // Built on one entity, so conditions name bare columns without an alias.
        SelectBuilder selectBuilder = new SelectBuilder(userDef,paramMap);

        // where() starts an empty clause so every criterion, including the first, joins with and.
        selectBuilder.where()
                .and("USER_NAME", ConditionBuilder.ConditionType.CONTAINS, "userName")
                .and("USER_TYPE", ConditionBuilder.ConditionType.EQUALS, "userType")
                .and("ACCOUNT_NAME", ConditionBuilder.ConditionType.CONTAINS, "accountName")
                .and("ACCOUNT_STATE", ConditionBuilder.ConditionType.EQUALS, "accountState")
                .and("USER_ID", ConditionBuilder.ConditionType.NOT_IN, "exceptionUserIds");

        return selectBuilder.build();
    }
}
