/*
 * Manages the rows that tie users to organizations, and joins the user and organization tables
 * when listing. Adding reads the org's current members once, skips user ids that are already
 * present or repeated, and numbers new rows after the highest existing order.
 * addOrgPostUserAndAssignAccount chains addOrgPostUser (insert the user, addOrgUser, an optional
 * position) and account assignment in one transaction, and raises unchecked exceptions so that all
 * of it rolls back. updateOrder(orgUserId, orderNo) bumps ORDER_NUM with shiftOrder before it
 * writes the moved row with updateOrderNum; in the reverse order the shift would bump the moved
 * row as well.
 */
package com.belvefen.kduck.module.organization.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.UpdateFragmentTemplate;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignService;
import com.belvefen.kduck.module.organization.service.OrgUser;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.utils.UpdateOrderUtils;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 机构用户（k_organization_user）：用户与机构的直属（1）/临时（2）关系
 */
@Service
public class OrgUserServiceImpl extends DefaultService implements OrgUserService {

    /**
     * These table names go to getEntityDef, add and get: the user table receives the new user in
     * addOrgPostUser, and both tables are joined in the list queries.
     */
    private static final String TABLE_USER = "k_user";
    private static final String TABLE_ORGANIZATION = "k_organization";

    /**
     * Lazy: the assignment service needs the message senders, which need the users.
     */
    @Lazy
    @Autowired
    private AccountAssignService accountAssignService;

    /**
     * Used only by addOrgPostUser, to give the new user a main position.
     */
    @Autowired
    private PositionUserService positionUserService;

    /**
     * Used only by listOrgUserAccount, after this class has filled in the user ids to exclude.
     */
    @Autowired
    private OrgUserAccountService orgUserAccountService;

    /**
     * The second parameter is the org-user type (1 直属, 2 临时; 1 when empty), as the controller
     * passes it. Users already in the org are skipped; new rows go after the org's last member.
     */
    @Override
    @Transactional
    public void addOrgUser(String orgId, String userType, String[] userIds) {
        // Blank or missing text falls back to AFFILIATION_FORMAL. Any other text must parse as an
        // integer, so "2" gives 2, while "x" throws NumberFormatException before anything is
        // written.
        Integer type = StringUtils.hasText(userType) ? Integer.valueOf(userType) : AFFILIATION_FORMAL;
        // The current members are read once, so the duplicate check below needs no query per user.
        List<OrgUser> orgUsers = listByOrgId(orgId);
        // Numbering continues after the highest order in the org: for example, members at 0 and 3
        // plus one without a number give 4. An org with no members starts at 0.
        int orderNum = nextOrderNum(orgUsers);
        List<OrgUser> list = new ArrayList<>();
        for (String userId : userIds) {
            // Checking the pending list as well as the existing members means that an id repeated
            // in userIds, for example {"u1","u1"}, yields only one row.
            boolean exist = orgUsers.stream().anyMatch(orgUser -> userId.equals(orgUser.getUserId()))
                    || list.stream().anyMatch(orgUser -> userId.equals(orgUser.getUserId()));
            if (!exist) {
                OrgUser orgUser = new OrgUser();
                orgUser.setOrgId(orgId);
                orgUser.setUserId(userId);
                orgUser.setUserType(type);
                // Only added users take a number. With a next order of 4 and userIds
                // {"u1","old","u2"}, where old is already a member, u1 gets 4 and u2 gets 5.
                orgUser.setOrderNum(orderNum++);
                list.add(orgUser);
            }
        }
        // When every id is already a member, or userIds is empty, no insert is issued.
        if (!list.isEmpty()) {
            super.batchAdd(TABLE_ORGANIZATION_USER, list);
        }
    }

    /**
     * 新建用户（业务用户，除非另给userType），作为直属用户加入机构；给出岗位（orgPost = positionId）时
     * 再建一个主职的职位。返回值同PositionUserService（1成功）。
     */
    @Override
    @Transactional
    public int addOrgPostUser(String orgId, String orgPost, ValueMap orgUser) {
        // A user without a userType is stored with 1, and a given value is kept.
        if (orgUser.getValueAsInteger("userType") == null) {
            orgUser.setValue("userType", 1);
        }
        // The creation time is always overwritten with the current time, whatever the caller put
        // there.
        orgUser.setValue("createTime", new Date());
        super.add(TABLE_USER, orgUser);
        // The id is read back from the same map after the insert, and every following step uses
        // that value.
        String userId = orgUser.getValueAsString("userId");
        // The type is passed as text because addOrgUser parses its type argument, and the user
        // joins as a formal member.
        addOrgUser(orgId, String.valueOf(AFFILIATION_FORMAL), new String[]{userId});
        if (StringUtils.hasText(orgPost)) {
            // A non-blank orgPost is taken as the position id, and its status is returned
            // unchanged. UserHolder.getUserId() supplies the current user's id as the last
            // argument.
            return positionUserService.addPositionUser(orgPost, userId, orgUser.getValueAsString("userName"),
                    null, PositionUserService.MAIN_POSITION, UserHolder.getUserId());
        }
        // Without a position the user is only a member, and SUCCESS is reported.
        return PositionUserService.SUCCESS;
    }

    @Override
    @Transactional
    public void addOrgPostUserAndAssignAccount(String orgId, String orgPost, ValueMap orgUser) {
        int status = addOrgPostUser(orgId, orgPost, orgUser);
        // Throwing an unchecked exception here makes the transaction roll back the user row and
        // the membership already written by addOrgPostUser.
        if (status != PositionUserService.SUCCESS) {
            // Only "not in the position's org" can happen for a new user.
            throw new RuntimeException("用户不在岗位所在的机构下");
        }
        try {
            // The user id comes from the map that addOrgPostUser filled, so accounts are assigned
            // to the user just created.
            accountAssignService.assignAccountByRule(orgUser.getValueAsString("userId"));
        } catch (RuntimeException e) {
            // RuntimeExceptions are caught first and passed on unchanged, so only checked
            // exceptions reach the wrapping clause below.
            throw e;
        } catch (Exception e) {
            // Rethrown unchecked so that the user row is rolled back with the account.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void deleteOrgUser(String[] orgUserIds) throws Exception {
        // The given ids are removed in a single call. The method declares throws Exception, so the
        // delete's checked exceptions reach the caller.
        super.delete(TABLE_ORGANIZATION_USER, orgUserIds);
    }

    @Override
    public void deleteOrgUserByType(String orgId, String userType) {
        Map<String, Object> paramMap = ParamMap.create("orgId", orgId).set("userType", userType).toMap();
        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef(TABLE_ORGANIZATION_USER), paramMap);
        deleteBuilder.where()
                .and("ORG_ID", ConditionType.EQUALS, "orgId", true)
                .and("USER_TYPE", ConditionType.EQUALS, "userType", true);
        // Removes every member of the org with that type: for example, orgId "o1" with userType
        // "2" clears all its temporary members and keeps the formal ones.
        super.executeUpdate(deleteBuilder.build());
    }

    /**
     * orgUserId is read as the user's id.
     */
    @Override
    public boolean existOrgUser(String orgUserId, String orgId, int affiliation) {
        Map<String, Object> paramMap = ParamMap.create("userId", orgUserId).set("orgId", orgId)
                .set("userType", affiliation).toMap();
        SelectBuilder builder = new SelectBuilder(super.getEntityDef(TABLE_ORGANIZATION_USER), paramMap);
        builder.where()
                .and("USER_ID", ConditionType.EQUALS, "userId", true)
                .and("ORG_ID", ConditionType.EQUALS, "orgId", true)
                .and("USER_TYPE", ConditionType.EQUALS, "userType");
        // True when at least one row matches the user, the org and the type.
        return super.exist(builder.build());
    }

    /**
     * Keys: orgId (with isDrill true: every org whose DATA_PATH holds the org's path), userType
     * (org-user type), userName (contains), userNameExact, phoneExact, idCardNum, gender, phone and
     * email (contain), birthdayStart / birthdayEnd. Ordered by ORDER_NUM.
     */
    @Override
    public List<OrgUser> listOrgUser(Map query, Page page) {
        // The query is copied, so the put and remove below change only this method's map and not
        // the caller's.
        Map<String, Object> paramMap = new HashMap<>(query);
        ValueMap params = new ValueMap(paramMap);
        // Drilling needs both isDrill true and a non-blank orgId; otherwise orgId filters on that
        // single org.
        if (Boolean.TRUE.equals(params.getValueAsBoolean("isDrill")) && StringUtils.hasText(params.getValueAsString("orgId"))) {
            ValueMap org = super.get(TABLE_ORGANIZATION, params.getValueAsString("orgId"));
            // The org's own path becomes the contains value on o.DATA_PATH. With path /a/b/, an
            // org with path /a/b/c/ matches as well as the org itself. If the org is not found,
            // the value is null.
            paramMap.put("dataPath", org == null ? null : org.getValueAsString("dataPath"));
            // Removing orgId keeps the ou.ORG_ID equality from receiving the drilled org's id,
            // which would limit the result to that one org.
            paramMap.remove("orgId");
        }

        BeanEntityDef orgUserDef = super.getEntityDef(TABLE_ORGANIZATION_USER);
        BeanEntityDef userDef = super.getEntityDef(TABLE_USER);
        BeanEntityDef orgDef = super.getEntityDef(TABLE_ORGANIZATION);
        SelectBuilder builder = new SelectBuilder(paramMap);
        // The user's own userType and createTime are not selected, so a row's userType comes from
        // the org-user fields bound from ou.
        builder.bindFields("ou", orgUserDef.getFieldList())
                .bindFields("u", BeanDefUtils.excludeField(userDef.getFieldList(), "userType", "createTime"));
        // The organization table is joined only to filter on DATA_PATH; none of its fields are
        // selected.
        builder.from("u", userDef).innerJoinOn("ou", orgUserDef, "userId").innerJoinOn("o", orgDef, "orgId");
        builder.where()
                .and("ou.ORG_ID", ConditionType.EQUALS, "orgId")
                .and("o.DATA_PATH", ConditionType.CONTAINS, "dataPath")
                .and("ou.USER_TYPE", ConditionType.EQUALS, "userType")
                .and("u.USER_NAME", ConditionType.CONTAINS, "userName")
                .and("u.USER_NAME", ConditionType.EQUALS, "userNameExact")
                .and("u.PHONE", ConditionType.EQUALS, "phoneExact")
                .and("u.ID_CARD_NUM", ConditionType.EQUALS, "idCardNum")
                .and("u.GENDER", ConditionType.EQUALS, "gender")
                .and("u.PHONE", ConditionType.CONTAINS, "phone")
                .and("u.EMAIL", ConditionType.CONTAINS, "email")
                .and("u.BIRTHDAY", ConditionType.GREATER_OR_EQUALS, "birthdayStart")
                .and("u.BIRTHDAY", ConditionType.LESS_OR_EQUALS, "birthdayEnd")
                .orderBy().asc("ou.ORDER_NUM");
        // Results follow ou.ORDER_NUM, the order kept by addOrgUser and updateOrder, and are split
        // by page.
        return super.listForBean(builder.build(), page, OrgUser::new);
    }

    /**
     * 用户所在的机构，每行带有userId
     */
    @Override
    public List<Organization> listByUserIds(String[] userIds) {
        // Null or empty input returns a new empty list without running a query that has an empty
        // IN list.
        if (userIds == null || userIds.length == 0) {
            return new ArrayList<>();
        }
        BeanEntityDef orgUserDef = super.getEntityDef(TABLE_ORGANIZATION_USER);
        BeanEntityDef orgDef = super.getEntityDef(TABLE_ORGANIZATION);
        SelectBuilder builder = new SelectBuilder(ParamMap.create("userIds", userIds).toMap());
        builder.bindFields("o", orgDef.getFieldList())
                .bindFields("ou", BeanDefUtils.includeField(orgUserDef.getFieldList(), "userId"));
        builder.from("ou", orgUserDef).innerJoinOn("o", orgDef, "orgId");
        builder.where().and("ou.USER_ID", ConditionType.IN, "userIds");
        // Rows follow the ORDER_NUM of the membership rows, not any order of the organizations.
        builder.where().orderBy().asc("ou.ORDER_NUM");
        return super.listForBean(builder.build(), Organization::new);
    }

    /**
     * Called with org ids: true when one of the orgs has a member.
     */
    @Override
    public boolean existOrgUser(Serializable[] orgIds) {
        SelectBuilder builder = new SelectBuilder(super.getEntityDef(TABLE_ORGANIZATION_USER), ParamMap.create("orgIds", orgIds).toMap());
        // True as soon as any row has an ORG_ID in orgIds.
        builder.where("ORG_ID", ConditionType.IN, "orgIds");
        return super.exist(builder.build());
    }

    /**
     * Members of the same org with ORDER_NUM >= orderNo move down one, then the row takes orderNo.
     */
    @Override
    @Transactional
    public void updateOrder(String orgUserId, Integer orderNo) {
        OrgUser orgUser = getOrgUser(orgUserId);
        // Rows at or above orderNo in the row's org are incremented first, and the moved row, if
        // it is among them, is then overwritten. For example, with members at 0, 1 and 2 and the
        // row at 2 moved to 1, the rows at 1 and 2 become 2 and 3, then the moved row is set to 1,
        // which gives 0, 1, 2.
        shiftOrder(orgUser.getOrgId(), orderNo, ConditionType.GREATER_OR_EQUALS);
        updateOrderNum(orgUserId, orderNo);
    }

    /**
     * Drag: the source takes the target's place among the members of the same org.
     */
    @Override
    @Transactional
    public void updateOrder(String sourceId, String targetId) {
        // UpdateOrderUtils drives the move through these callbacks. The objects are org-user rows,
        // the parent is orgId, updateTarget maps to shiftOrder and updateSource maps to
        // updateOrderNum, all within this method's transaction.
        UpdateOrderUtils.updateOrder(sourceId, targetId, new UpdateOrderUtils.OrderExecutor<OrgUser>() {

            @Override
            public OrgUser getObject(Serializable id) {
                // Ids arrive as Serializable and are turned into strings for the primary-key
                // lookup.
                return getOrgUser(id.toString());
            }

            @Override
            public Integer getOrder(OrgUser obj) {
                return obj.getOrderNum();
            }

            @Override
            public String getParentId(OrgUser obj) {
                return obj.getOrgId();
            }

            @Override
            public void updateTarget(String parentId, Integer order, ConditionBuilder.ConditionType conditionType) {
                // The condition type that UpdateOrderUtils chooses decides which members of the
                // parent org are incremented.
                shiftOrder(parentId, order, conditionType);
            }

            @Override
            public void updateSource(String sourceId, Integer orderNum) {
                updateOrderNum(sourceId, orderNum);
            }
        });
    }

    /**
     * Candidates for organizationId: its members are left out.
     */
    @Override
    public List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery orgUserAccountQuery, String organizationId, Page page) {
        // Every current member id, unpaged, becomes an exclusion in the account query, and the
        // query object passed in is changed in place.
        String[] userIds = listByOrgId(organizationId).stream().map(OrgUser::getUserId).toArray(String[]::new);
        orgUserAccountQuery.setExcludeUserIds(userIds);
        return orgUserAccountService.listOrgUserAccount(orgUserAccountQuery, page);
    }

    private OrgUser getOrgUser(String orgUserId) {
        // Looks up a row of the org-user table by primary key and builds it as an OrgUser.
        return super.getForBean(TABLE_ORGANIZATION_USER, orgUserId, OrgUser::new);
    }

    private List<OrgUser> listByOrgId(String orgId) {
        SelectBuilder builder = new SelectBuilder(super.getEntityDef(TABLE_ORGANIZATION_USER), ParamMap.create("orgId", orgId).toMap());
        // Returns every member row of the org, without paging or ordering; addOrgUser and
        // listOrgUserAccount depend on seeing all of them.
        builder.where().and("ORG_ID", ConditionType.EQUALS, "orgId", true);
        return super.listForBean(builder.build(), OrgUser::new);
    }

    private static int nextOrderNum(List<OrgUser> orgUsers) {
        // Returns the largest non-null order plus one, or 0 when the list is empty or has no
        // orders; for example, {2, null, 5} gives 6.
        return orgUsers.stream().map(OrgUser::getOrderNum).filter(order -> order != null)
                .max(Integer::compare).map(order -> order + 1).orElse(0);
    }

    private void shiftOrder(String orgId, Integer order, ConditionType conditionType) {
        Map<String, Object> paramMap = ParamMap.create("orgId", orgId).set("order", order).toMap();
        // A single UPDATE raises orderNum through FieldIncrease for the matching rows, instead of
        // loading and saving each row.
        UpdateBuilder updateBuilder = new UpdateBuilder(super.getEntityDef(TABLE_ORGANIZATION_USER), paramMap,
                new UpdateFragmentTemplate[]{new FieldIncrease("orderNum")});
        // conditionType compares ORDER_NUM with order: for example, GREATER_OR_EQUALS with 2
        // changes the rows at 2 and 3 but not those at 0 or 1. The ORG_ID condition leaves other
        // orgs untouched.
        updateBuilder.where()
                .and("ORG_ID", ConditionType.EQUALS, "orgId", true)
                .and("ORDER_NUM", conditionType, "order", true);
        super.executeUpdate(updateBuilder.build());
    }

    private void updateOrderNum(String orgUserId, Integer orderNum) {
        Map<String, Object> updateMap = ParamMap.create("orgUserId", orgUserId).set("orderNum", orderNum).toMap();
        // The map carries orgUserId to find the row and orderNum as its new value.
        super.update(TABLE_ORGANIZATION_USER, updateMap);
    }
}
