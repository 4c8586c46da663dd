/*
 * Manages user rows together with their login accounts. Adding inserts the row and then runs
 * account assignment for it. Deleting removes credentials, then accounts, then users. Updating can
 * copy name, phone, email and state onto the linked account. Listing reads v_user_account with
 * optional contains or equals filters, and existUser checks whether a phone or email is already
 * held by another user. The three write methods each run in one transaction, so a failure in the
 * account step also undoes the user change.
 */
package com.belvefen.kduck.module.user.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignService;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.module.user.service.UserService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AccountService;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 用户服务（k_user，列表取自视图v_user_account）
 */
@Service
public class UserServiceImpl extends DefaultService implements UserService {

    /**
     * Lazy: the assignment service needs the message senders, which need the users.
     */
    @Lazy
    @Autowired
    private AccountAssignService accountAssignService;

    /**
     * Reads and writes the account linked to a user; only updateUserAndAccount uses it.
     */
    @Autowired
    private AccountService accountService;

    @Override
    @Transactional
    public void addUserAndAssignAccount(User user) {
        // The key matches User's createTime column, and this overwrites any value the caller sent.
        user.setValue("createTime", new Date());
        super.add("k_user", user);
        try {
            // The id is read after the insert, so it must be in the map by then, either set by the
            // caller or filled in by add.
            accountAssignService.assignAccountByRule(user.getUserId());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // Rethrown unchecked so that the user row is rolled back with the account.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    @Transactional
    public void deleteUser(String[] ids) {
        // With nothing to delete, the method returns before any query, so no IN condition is built
        // over an empty list.
        if (ids == null || ids.length == 0) {
            return;
        }
        // The users' accounts and their credentials go with them; rows of the link tables
        // (organisation, role, position users) are joined with k_user and so left out of every list.
        SelectBuilder accountBuilder = new SelectBuilder(super.getEntityDef("ACCOUNT"), ParamMap.create("userIds", ids).toMap());
        accountBuilder.where("USER_ID", ConditionBuilder.ConditionType.IN, "userIds");
        // The account ids have to be read before the ACCOUNT rows go, because credentials are
        // found only through them. Deleting credentials, then accounts, then users removes each
        // child before its parent.
        List<Object> accountIds = super.list(accountBuilder.build()).getValueList("accountId");
        super.delete("ACCOUNT_CREDENTIAL", "accountId", accountIds.toArray(new Serializable[0]));
        super.delete("ACCOUNT", "userId", ids);
        super.delete("k_user", ids);
    }

    @Override
    @Transactional
    public void updateUserAndAccount(User user, boolean updateAccount) {
        // The user row is written first, and it stays in the same transaction as whatever the
        // account step does.
        super.update("k_user", user);
        if (updateAccount) {
            // With no linked account, only k_user changes and the flag has no further effect.
            Account account = accountService.getAccountByUserId(user.getUserId());
            if (account != null) {
                // Only what the request carries is copied, as only that is written to k_user.
                if (user.containsKey("userName")) {
                    account.setDisplayName(user.getUserName());
                }
                if (user.containsKey("phone")) {
                    account.setPhone(user.getPhone());
                }
                if (user.containsKey("email")) {
                    account.setEmail(user.getEmail());
                }
                // state belongs to the account rather than to User's getters. A null or missing
                // value keeps the current account state.
                Integer state = user.getValueAsInteger("state");
                if (state != null) {
                    account.setAccountState(state);
                }
                accountService.update(account);
            }
        }
    }

    @Override
    public User getUser(String userId) {
        return super.getForBean("k_user", userId, User::new);
    }

    @Override
    public List<User> listUser(Map<String, Object> paramMap, Page page) {
        // Each and() names a view column and the paramMap key that holds its value. CONTAINS is
        // used for the text fields and EQUALS for the type and state codes.
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("v_user_account"), paramMap);
        SelectConditionBuilder where = selectBuilder.where()
                .and("USER_NAME", ConditionBuilder.ConditionType.CONTAINS, "userName")
                .and("USER_TYPE", ConditionBuilder.ConditionType.EQUALS, "userType")
                .and("EMAIL", ConditionBuilder.ConditionType.CONTAINS, "email")
                .and("PHONE", ConditionBuilder.ConditionType.CONTAINS, "phone")
                .and("ACCOUNT_NAME", ConditionBuilder.ConditionType.CONTAINS, "accountName")
                .and("ACCOUNT_STATE", ConditionBuilder.ConditionType.EQUALS, "accountState");
        // roleId: only users who do not hold that role
        if (paramMap.get("roleId") != null && StringUtils.hasText(paramMap.get("roleId").toString())) {
            // hasText skips a roleId that is empty or blank, so the role filter applies only for a
            // real id.
            BeanEntityDef roleUserDef = super.getEntityDef("k_role_user");
            SelectBuilder roleUserBuilder = new SelectBuilder(roleUserDef, paramMap);
            // The subquery selects only the userId column, so it yields a single column for the
            // NOT IN test on USER_ID.
            roleUserBuilder.bindFields("", BeanDefUtils.includeField(roleUserDef.getFieldList(), "userId"));
            roleUserBuilder.where("ROLE_ID", ConditionBuilder.ConditionType.EQUALS, "roleId");
            where.and("USER_ID", ConditionBuilder.ConditionType.NOT_IN, roleUserBuilder.build());
        }
        where.orderByDynamic().mapping("USER_ID", "userIdSort");
        // page is passed through for paging, and each row becomes a User through User::new.
        return super.listForBean(selectBuilder.build(), page, User::new);
    }

    @Override
    public boolean existUser(String attrName, String attrValue, String userId) {
        // Only phone and email can be checked; any other name fails before a query is built.
        if (!"phone".equals(attrName) && !"email".equals(attrName)) {
            throw new IllegalArgumentException("不支持的检测属性：" + attrName);
        }
        BeanEntityDef userDef = super.getEntityDef("k_user");
        Map<String, Object> paramMap = ParamMap.create("attrValue", attrValue).set("userId", userId).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(userDef, paramMap);
        // getFieldDef turns the attribute name into its column name. The USER_ID NOT_EQUALS
        // condition excludes the user being edited, so saving that user's unchanged phone is not
        // reported as taken.
        selectBuilder.where()
                .and(userDef.getFieldDef(attrName).getFieldName(), ConditionBuilder.ConditionType.EQUALS, "attrValue", true)
                .and("USER_ID", ConditionBuilder.ConditionType.NOT_EQUALS, "userId");
        // Returns true as soon as one matching row exists.
        return super.exist(selectBuilder.build());
    }
}
