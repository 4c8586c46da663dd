package com.belvefen.kduck.module.organization.service;

import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccount;
import com.belvefen.kduck.module.orguseraccount.service.OrgUserAccountQuery;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMap;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface OrgUserService {

    public static final String TABLE_ORGANIZATION_USER = "k_organization_user";

    /**
     * Values for the affiliation argument of existOrgUser(String, String, int): 1 marks a formal
     * membership, 2 a temporary one.
     */
    public static final int AFFILIATION_FORMAL = 1;

    public static final int AFFILIATION_TEMPORARY = 2;

    void addOrgUser(String orgId, String userType, String[] userIds);

    /**
    * @Description 添加一个用户到机构岗位
    * @Param orgId, orgPost, orgUser
    * @return int
    **/
    int addOrgPostUser(String orgId, String orgPost, ValueMap orgUser);

    /**
    * @Description 添加一个机构岗位用户，并分配用户账号
    * @Param orgId, orgPost, orgUser
    * @return void
    **/
    void addOrgPostUserAndAssignAccount(String orgId, String orgPost, ValueMap orgUser);

    /**
    * @Description 删除机构用户
    * @Param orgUserIds
    * @return void
    **/
    void deleteOrgUser(String[] orgUserIds) throws Exception;

    void deleteOrgUserByType(String orgId,String userType);

    boolean existOrgUser(String orgUserId, String orgId, int affiliation);

    List<OrgUser> listOrgUser(Map query, Page page);

    List<Organization> listByUserIds(String[] userIds);

    /**
     * Array overload of existOrgUser; it takes org ids only, with no user or affiliation filter.
     */
    boolean existOrgUser(Serializable[] orgIds);

    void updateOrder(String orgUserId, Integer orderNo);

    /**
     * This overload differs from updateOrder(String, Integer) only by its second parameter type. A
     * call with a bare null second argument is ambiguous and will not compile; cast the null to
     * pick one.
     */
    void updateOrder(String sourceId, String targetId);

    List<OrgUserAccount> listOrgUserAccount(OrgUserAccountQuery orgUserAccountQuery, String organizationId, Page page);
}
