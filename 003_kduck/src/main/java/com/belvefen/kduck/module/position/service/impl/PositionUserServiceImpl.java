/*
 * Manages the offices under each position in k_position_user, where a row may exist with no user
 * assigned. Adds and edits first pass through checkPositionUser, which returns a status code
 * instead of throwing. The single-office callers return that code as is, while addBatchPostUser
 * turns any failure into a RuntimeException through statusMessage so that the whole batch rolls
 * back. Queries join k_position_user to k_position by positionId, and for listing also to
 * k_organization by orgId. listOrgUserAccount applies two of the same rules as the checks to
 * pre-filter the candidate users offered to the add methods.
 */
package com.belvefen.kduck.module.position.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.dao.sqlbuilder.template.update.impl.FieldIncrease;
import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.organization.service.OrgUserService;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountService;
import com.belvefen.kduck.module.position.service.Position;
import com.belvefen.kduck.module.position.service.PositionUser;
import com.belvefen.kduck.module.position.service.PositionUserParam;
import com.belvefen.kduck.module.position.service.PositionUserQuery;
import com.belvefen.kduck.module.position.service.PositionUserService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 岗位用户：k_position_user的每一行是岗位下的一个职位，职位上的用户可以为空。
 */
@Service
public class PositionUserServiceImpl extends DefaultService implements PositionUserService {

    /**
     * Position table name used for joins and lookups; the office table name TABLE_POSITION_USER is
     * inherited from a supertype.
     */
    private static final String TABLE_POSITION = "k_position";

    /**
     * Supplies the organization path-name cache that labels each row in listPositionUser.
     */
    @Autowired
    private OrgNamePathService orgNamePathService;
    /**
     * Runs the candidate-user query after listOrgUserAccount has set its exclusions and filters.
     */
    @Autowired
    private OrgUserAccountService orgUserAccountService;

    @Override
    @Transactional
    public int addPositionUser(String positionId, String userId, String userName, String officeName, String officeType, String createUserId) {
        // Validation runs before any write, so a rejected office leaves the table untouched; the
        // null positionUserId means no existing row is excluded from the duplicate checks.
        int status = checkPositionUser(null, positionId, userId, officeName, officeType);
        if (status != SUCCESS) {
            return status;
        }
        PositionUser positionUser = new PositionUser();
        positionUser.setPositionId(positionId);
        positionUser.setUserId(userId);
        positionUser.setUserName(userName);
        positionUser.setOfficeName(officeName);
        positionUser.setOfficeType(officeType);
        // New offices start at order 0, so they sort ahead of offices numbered 1..n by the
        // list-based updateOrder until the position is reordered.
        positionUser.setOrderNum(0);
        positionUser.setCreateUserId(createUserId);
        positionUser.setCreateTime(new Date());
        super.add(TABLE_POSITION_USER, positionUser);
        return SUCCESS;
    }

    @Override
    @Transactional
    public void addBatchPostUser(String positionId, String createUserId, List<PositionUserParam> userParams) {
        // 任一职位校验不通过时抛出异常，整批回滚
        for (PositionUserParam userParam : userParams) {
            // Each element is checked against rows already written by earlier elements in the same
            // transaction. If two entries in one request share a user or an office name, the
            // second one fails.
            int status = addPositionUser(positionId, userParam.getUserId(), userParam.getUserName(),
                    userParam.getOfficeName(), userParam.getOfficeType(), createUserId);
            if (status != SUCCESS) {
                // The RuntimeException makes the Spring transaction roll back, which undoes the
                // offices already added in this loop.
                throw new RuntimeException(statusMessage(status));
            }
        }
    }

    @Override
    @Transactional
    public int updateUserToPosition(String positionUserId, String userId, String userName, String officeName, String officeType) {
        // The stored row supplies positionId, because the caller passes only the office ID.
        PositionUser positionUser = getPositionUser(positionUserId);
        int status = checkPositionUser(positionUserId, positionUser.getPositionId(), userId, officeName, officeType);
        if (status != SUCCESS) {
            return status;
        }
        // The update bean carries only the key and the changed fields; positionId, orderNum and
        // the creator fields are not set on it.
        PositionUser updateUser = new PositionUser();
        updateUser.setPositionUserId(positionUserId);
        updateUser.setUserId(userId);
        updateUser.setUserName(userName);
        updateUser.setOfficeName(officeName);
        updateUser.setOfficeType(officeType);
        super.update(TABLE_POSITION_USER, updateUser);
        return SUCCESS;
    }

    @Override
    public int addPositionUser(String positionId, String userId, String officeName, String officeType) {
        // Shorter form that leaves userName and createUserId null; validation and the starting
        // order of 0 are the same as in the full form.
        return addPositionUser(positionId, userId, null, officeName, officeType, null);
    }

    @Override
    @Transactional
    public int addUserToPosition(String positionUserId, String userId, String userName) {
        // The office type is read from the stored row. Assigning a user to a main office therefore
        // still checks formal membership and any other main office the user holds.
        PositionUser positionUser = getPositionUser(positionUserId);
        // 职位名称不变，不校验重名
        int status = checkPositionUser(positionUserId, positionUser.getPositionId(), userId, null, positionUser.getOfficeType());
        // The name check was skipped above, so the only codes possible here are the user-related
        // ones.
        if (status != SUCCESS) {
            return status;
        }
        PositionUser updateUser = new PositionUser();
        updateUser.setPositionUserId(positionUserId);
        updateUser.setUserId(userId);
        updateUser.setUserName(userName);
        super.update(TABLE_POSITION_USER, updateUser);
        return SUCCESS;
    }

    @Override
    public int deletePositionUser(String[] positionUserIds) {
        // Removes the rows outright, along with their office names and order, unlike
        // clearPositonUser; the result is always SUCCESS.
        super.delete(TABLE_POSITION_USER, positionUserIds);
        return SUCCESS;
    }

    @Override
    public void clearPositonUser(String positionUserId) {
        // The row is updated rather than deleted, so its office name, type and order are kept
        // while the user fields are set to null.
        PositionUser positionUser = new PositionUser();
        positionUser.setPositionUserId(positionUserId);
        positionUser.setUserId(null);
        positionUser.setUserName(null);
        super.update(TABLE_POSITION_USER, positionUser);
    }

    @Override
    public boolean existPositionUserInOrg(String orgId) {
        // Matches office rows, vacant or filled, in positions whose ORG_ID equals orgId exactly;
        // offices in child organizations are not counted.
        BeanEntityDef positionUserDef = super.getEntityDef(TABLE_POSITION_USER);
        BeanEntityDef positionDef = super.getEntityDef(TABLE_POSITION);
        Map<String, Object> paramMap = ParamMap.create("orgId", orgId).toMap();
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("pu", positionUserDef.getFieldList());
        builder.from("pu", positionUserDef).innerJoinOn("p", positionDef, "positionId");
        builder.where().and("p.ORG_ID", ConditionType.EQUALS, "orgId", true);
        return super.exist(builder.build());
    }

    @Override
    public boolean existInPosition(String positionId, String userId) {
        // Public form that excludes no row from the check.
        return existInPosition(positionId, userId, null);
    }

    @Override
    public boolean existMainPosition(String userId) {
        // Public form that excludes no row from the check.
        return existMainPosition(userId, null);
    }

    @Override
    @Transactional
    public void updateOrder(String positionId, String positionOrganizers) {
        // 按给出的岗位用户ID顺序依次设置排序号1..n
        String[] positionUserIds = positionOrganizers.split(",");
        // Example: "p1, p2,p3" sets p1 to 1, p2 to 2 and p3 to 3; trim strips the spaces around
        // each ID, and each row is found by its own ID.
        for (int i = 0; i < positionUserIds.length; i++) {
            Map<String, Object> updateMap = ParamMap.create("positionUserId", positionUserIds[i].trim()).set("orderNum", i + 1).toMap();
            super.update(TABLE_POSITION_USER, "positionUserId", updateMap);
        }
    }

    @Override
    @Transactional
    public void updateOrder(String positionId, String positionUserId, Integer orderNum) {
        // positionId limits the shift to this position's offices, and "order" is the bound
        // threshold for the ORDER_NUM comparison.
        Map<String, Object> valueMap = ParamMap.create("positionId", positionId).set("order", orderNum).toMap();
        BeanEntityDef entityDef = super.getEntityDef(TABLE_POSITION_USER);

        // 先把该岗位下排序号不小于目标位置的职位后移，再写入被移动的职位
        UpdateBuilder updateBuilder = new UpdateBuilder(entityDef, valueMap, new FieldIncrease("orderNum"));
        // Example: offices sit at 1, 2 and 3, and the one at 3 moves to 2. The rows at 2 and 3
        // have orderNum raised, then the moved row is written as 2, ahead of both. Shifting first
        // matters, because writing the moved row first would let the shift push it past its
        // target.
        updateBuilder.where("POSITION_ID", ConditionType.EQUALS, "positionId")
                .and("ORDER_NUM", ConditionType.GREATER_OR_EQUALS, "order");
        super.executeUpdate(updateBuilder.build());

        Map<String, Object> updateMap = ParamMap.create("positionUserId", positionUserId).set("orderNum", orderNum).toMap();
        super.update(TABLE_POSITION_USER, "positionUserId", updateMap);
    }

    @Override
    public List<PositionUser> listPositionUser(PositionUserQuery positionUserQuery, Page page) {
        BeanEntityDef positionUserDef = super.getEntityDef(TABLE_POSITION_USER);
        BeanEntityDef positionDef = super.getEntityDef(TABLE_POSITION);
        BeanEntityDef orgDef = super.getEntityDef("k_organization");

        // The query is itself a map and is copied here, so adding orgPath does not change the
        // caller's query object.
        Map<String, Object> paramMap = new HashMap<>(positionUserQuery);
        // 按机构查询时包含下级机构
        if (StringUtils.hasText(positionUserQuery.getOrgId())) {
            // Wrapping the ID in slashes keeps the CONTAINS match on whole segments of a
            // slash-separated path: orgId "12" gives "/12/", which matches "/1/12/7/" but not
            // "/1/123/".
            paramMap.put("orgPath", "/" + positionUserQuery.getOrgId() + "/");
        }

        SelectBuilder builder = new SelectBuilder(paramMap);
        // Only orgId is taken from the position, so each returned PositionUser carries its
        // organization for the path-name lookup below.
        builder.bindFields("pu", positionUserDef.getFieldList())
                .bindFields("p", BeanDefUtils.includeField(positionDef.getFieldList(), "orgId"));
        builder.from("pu", positionUserDef)
                .innerJoinOn("p", positionDef, "positionId")
                .innerJoinOn("o", orgDef, "orgId");
        // Sorting by DATA_PATH first groups offices by organization in path order, then by
        // position order, then by office order within each position.
        builder.where()
                .and("pu.POSITION_ID", ConditionType.EQUALS, "positionId")
                .and("o.DATA_PATH", ConditionType.CONTAINS, "orgPath")
                .and("pu.OFFICE_NAME", ConditionType.CONTAINS, "officeName")
                .and("pu.OFFICE_TYPE", ConditionType.EQUALS, "officeType")
                .and("o.ORG_NAME", ConditionType.CONTAINS, "orgName")
                .and("pu.USER_NAME", ConditionType.CONTAINS, "userName")
                .orderBy().asc("o.DATA_PATH").asc("p.ORDER_NUM").asc("pu.ORDER_NUM");

        List<PositionUser> list = super.listForBean(builder.build(), page, PositionUser::new);

        // The cache is fetched once and reused for every row instead of once per row.
        Map<String, String> pathNameCache = orgNamePathService.getPathNameCache();
        list.forEach(p -> p.setOrgPathName(orgNamePathService.getPathNameFromCache(p.getOrgId(), pathNameCache)));
        return list;
    }

    @Override
    public List<PositionUser> listByUserId(String userId) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_POSITION_USER);
        Map<String, Object> paramMap = ParamMap.create("userId", userId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        // Only the user filter applies, so offices come back across all positions. Order numbers
        // are kept per position, so rows from different positions can interleave in ORDER_NUM
        // order.
        builder.where().and("USER_ID", ConditionType.EQUALS, "userId", true)
                .orderBy().asc("ORDER_NUM");
        return super.listForBean(builder.build(), PositionUser::new);
    }

    @Override
    public List<PositionUser> listByPositionIds(String[] positionIds) {
        // 没有岗位时返回空列表（不是全部岗位用户）
        if (positionIds == null || positionIds.length == 0) {
            return new ArrayList<>();
        }
        BeanEntityDef entityDef = super.getEntityDef(TABLE_POSITION_USER);
        Map<String, Object> paramMap = ParamMap.create("positionIds", positionIds).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        builder.where("POSITION_ID", ConditionType.IN, "positionIds")
                .orderBy().asc("ORDER_NUM");
        return super.listForBean(builder.build(), PositionUser::new);
    }

    @Override
    public List<Position> getPositions(String userId, String orgId) {
        BeanEntityDef positionDef = super.getEntityDef(TABLE_POSITION);
        BeanEntityDef positionUserDef = super.getEntityDef(TABLE_POSITION_USER);
        // Positions are reached through the user's office rows, and orgId narrows them to one
        // organization; results come in position ORDER_NUM order.
        Map<String, Object> paramMap = ParamMap.create("userId", userId).set("orgId", orgId).toMap();

        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("p", positionDef.getFieldList());
        builder.from("p", positionDef).innerJoinOn("pu", positionUserDef, "positionId");
        builder.where()
                .and("pu.USER_ID", ConditionType.EQUALS, "userId", true)
                .and("p.ORG_ID", ConditionType.EQUALS, "orgId")
                .orderBy().asc("p.ORDER_NUM");
        return super.listForBean(builder.build(), Position::new);
    }

    @Override
    public List<Position> listByUserIds(String[] userIds) {
        // A null or empty input returns an empty list rather than running a query with an empty
        // IN.
        if (userIds == null || userIds.length == 0) {
            return new ArrayList<>();
        }
        BeanEntityDef positionDef = super.getEntityDef(TABLE_POSITION);
        BeanEntityDef positionUserDef = super.getEntityDef(TABLE_POSITION_USER);
        Map<String, Object> paramMap = ParamMap.create("userIds", userIds).toMap();

        SelectBuilder builder = new SelectBuilder(paramMap);
        // pu.userId is bound so each Position records which user it matched. A position shared by
        // two of the given users therefore comes back once per user.
        builder.bindFields("p", positionDef.getFieldList())
                .bindFields("pu", BeanDefUtils.includeField(positionUserDef.getFieldList(), "userId"));
        builder.from("p", positionDef).innerJoinOn("pu", positionUserDef, "positionId");
        builder.where("pu.USER_ID", ConditionType.IN, "userIds")
                .orderBy().asc("p.ORDER_NUM");
        return super.listForBean(builder.build(), Position::new);
    }

    @Override
    public int updateOfficeName(String positionUserId, String officeName) {
        // Only the office name is checked, since neither the user nor the type changes. The
        // organization comes from the office's position, so the name must be unique across all of
        // that organization's positions, apart from this office itself.
        PositionUser positionUser = getPositionUser(positionUserId);
        Position position = getPosition(positionUser.getPositionId());
        if (existOfficeName(position.getOrgId(), officeName, positionUserId)) {
            return EXIST_OFFICE_NAME;
        }
        Map<String, Object> updateMap = ParamMap.create("positionUserId", positionUserId).set("officeName", officeName).toMap();
        super.update(TABLE_POSITION_USER, updateMap);
        return SUCCESS;
    }

    @Override
    public List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery query, String positionId, Page page) {
        // 已在该岗位的用户不再作为待选用户
        List<PositionUser> positionUsers = listByPositionIds(new String[]{positionId});
        String[] excludeUserIds = positionUsers.stream().map(PositionUser::getUserId)
                .filter(StringUtils::hasText).toArray(String[]::new);
        query.setExcludeUserIds(excludeUserIds);
        // 主职只能由岗位所在机构的正式用户担任
        if (MAIN_POSITION.equals(query.getValueAsString("forPostType"))) {
            // These filters match checkPositionUser, which rejects a main office whose user is not
            // a formal user of the position's organization.
            Position position = getPosition(positionId);
            query.setOrgId(position.getOrgId());
            query.setOrgUserType(OrgUserService.AFFILIATION_FORMAL);
        }
        return orgUserAccountService.listOrgUserAccount(query, page);
    }

    /**
     * 校验职位：2 用户已在该岗位，3 主职用户不是岗位所在机构的正式用户，4 用户已有主职，5 机构内职位名称重复
     * @param positionUserId 被修改的职位（新增时为null），校验时排除该职位自身
     */
    private int checkPositionUser(String positionUserId, String positionId, String userId, String officeName, String officeType) {
        // The position is loaded for its orgId, which both the membership check and the
        // office-name check use.
        Position position = getPosition(positionId);
        // A blank userId means a vacant office, so every user check is skipped and only the name
        // is checked.
        if (StringUtils.hasText(userId)) {
            // Check order decides which code comes back: a main-office user already in this
            // position gets EXIST_IN_POSITION, even if they would also fail the membership or
            // main-office check.
            if (existInPosition(positionId, userId, positionUserId)) {
                return EXIST_IN_POSITION;
            }
            if (MAIN_POSITION.equals(officeType)) {
                if (!existFormalOrgUser(position.getOrgId(), userId)) {
                    return EXIST_MAIN_ORG_USER;
                }
                // Runs after the membership check, so a non-member is reported as such even when
                // they also hold a main office elsewhere.
                if (existMainPosition(userId, positionUserId)) {
                    return EXIST_IN_MAIN_POSITION;
                }
            }
        }
        // A blank office name skips this check, and addUserToPosition relies on that by passing
        // null.
        if (StringUtils.hasText(officeName) && existOfficeName(position.getOrgId(), officeName, positionUserId)) {
            return EXIST_OFFICE_NAME;
        }
        return SUCCESS;
    }

    /**
     * positionUserId excludes the row being edited, so an update does not clash with itself.
     */
    private boolean existInPosition(String positionId, String userId, String positionUserId) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_POSITION_USER);
        Map<String, Object> paramMap = ParamMap.create("positionId", positionId).set("userId", userId)
                .set("positionUserId", positionUserId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        builder.where()
                .and("POSITION_ID", ConditionType.EQUALS, "positionId", true)
                .and("USER_ID", ConditionType.EQUALS, "userId", true)
                .and("POSITION_USER_ID", ConditionType.NOT_EQUALS, "positionUserId");
        return super.exist(builder.build());
    }

    /**
     * The search covers every position and organization, so this check allows at most one main
     * office per user, apart from the row being edited.
     */
    private boolean existMainPosition(String userId, String positionUserId) {
        BeanEntityDef entityDef = super.getEntityDef(TABLE_POSITION_USER);
        Map<String, Object> paramMap = ParamMap.create("userId", userId).set("officeType", MAIN_POSITION)
                .set("positionUserId", positionUserId).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        builder.where()
                .and("USER_ID", ConditionType.EQUALS, "userId", true)
                .and("OFFICE_TYPE", ConditionType.EQUALS, "officeType")
                .and("POSITION_USER_ID", ConditionType.NOT_EQUALS, "positionUserId");
        return super.exist(builder.build());
    }

    /**
     * 机构内（该机构所有岗位下）是否已有同名职位
     */
    private boolean existOfficeName(String orgId, String officeName, String positionUserId) {
        // The join to k_position is needed because office rows hold only positionId; comparing the
        // position's ORG_ID makes names unique per organization, not per position.
        BeanEntityDef positionUserDef = super.getEntityDef(TABLE_POSITION_USER);
        BeanEntityDef positionDef = super.getEntityDef(TABLE_POSITION);
        Map<String, Object> paramMap = ParamMap.create("orgId", orgId).set("officeName", officeName)
                .set("positionUserId", positionUserId).toMap();
        SelectBuilder builder = new SelectBuilder(paramMap);
        builder.bindFields("pu", positionUserDef.getFieldList());
        builder.from("pu", positionUserDef).innerJoinOn("p", positionDef, "positionId");
        builder.where()
                .and("p.ORG_ID", ConditionType.EQUALS, "orgId", true)
                .and("pu.OFFICE_NAME", ConditionType.EQUALS, "officeName", true)
                .and("pu.POSITION_USER_ID", ConditionType.NOT_EQUALS, "positionUserId");
        return super.exist(builder.build());
    }

    /**
     * 用户是否为机构的正式用户
     */
    private boolean existFormalOrgUser(String orgId, String userId) {
        // Reads the organization-user table. Only rows of the formal affiliation type count, so
        // other affiliation types cannot hold a main office.
        BeanEntityDef entityDef = super.getEntityDef(OrgUserService.TABLE_ORGANIZATION_USER);
        Map<String, Object> paramMap = ParamMap.create("orgId", orgId).set("userId", userId)
                .set("userType", OrgUserService.AFFILIATION_FORMAL).toMap();
        SelectBuilder builder = new SelectBuilder(entityDef, paramMap);
        builder.where()
                .and("ORG_ID", ConditionType.EQUALS, "orgId", true)
                .and("USER_ID", ConditionType.EQUALS, "userId", true)
                .and("USER_TYPE", ConditionType.EQUALS, "userType");
        return super.exist(builder.build());
    }

    private PositionUser getPositionUser(String positionUserId) {
        return super.getForBean(TABLE_POSITION_USER, positionUserId, PositionUser::new);
    }

    private Position getPosition(String positionId) {
        return super.getForBean(TABLE_POSITION, positionId, Position::new);
    }

    /**
     * Used only by addBatchPostUser. The default branch covers EXIST_OFFICE_NAME and any other
     * code, so an unlisted status would also read as the duplicate-name message.
     */
    private static String statusMessage(int status) {
        switch (status) {
            case EXIST_IN_POSITION:
                return "岗位下已存在用户";
            case EXIST_MAIN_ORG_USER:
                return "用户不在岗位所在的机构下";
            case EXIST_IN_MAIN_POSITION:
                return "用户已存在主职位";
            default:
                return "机构内的职位名称不能重复";
        }
    }
}
