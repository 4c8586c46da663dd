/*
 * Wraps one organization-user link row as a key-value map. Each accessor reads or writes one fixed
 * key, and values under other keys, such as the user details a list query adds, stay in the same
 * map.
 */
package com.belvefen.kduck.module.organization.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 机构用户（k_organization_user），列表中还带有用户信息（userName、gender、birthday、phone、email、idCardNum）
 */
public class OrgUser extends ValueMap {

    /**
     * 机构用户主键
     */
    private static final String ORG_USER_ID = "orgUserId";
    /**
     * 机构主键
     */
    private static final String ORG_ID = "orgId";
    /**
     * 用户主键
     */
    private static final String USER_ID = "userId";
    /**
     * 机构用户类型（1：直属，2：临时），见OrgUserService.AFFILIATION_*
     */
    private static final String USER_TYPE = "userType";
    /**
     * 排序号
     */
    private static final String ORDER_NUM = "orderNum";

    /**
     * Empty row for building a new link before it is stored.
     */
    public OrgUser() {
    }

    /**
     * Wraps a row map read from the store, keeping any extra keys.
     */
    public OrgUser(Map<String, Object> values) {
        super(values);
    }

    public void setOrgUserId(String orgUserId) {
        super.setValue(ORG_USER_ID, orgUserId);
    }

    public String getOrgUserId() {
        return super.getValueAsString(ORG_USER_ID);
    }

    public void setOrgId(String orgId) {
        super.setValue(ORG_ID, orgId);
    }

    public String getOrgId() {
        return super.getValueAsString(ORG_ID);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }

    public void setUserType(Integer userType) {
        // Stores the type as given; nothing here checks that it is one of the two values in the
        // key's comment.
        super.setValue(USER_TYPE, userType);
    }

    public Integer getUserType() {
        // Read back through getValueAsInteger, so the type comes back as an Integer.
        return super.getValueAsInteger(USER_TYPE);
    }

    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    public Integer getOrderNum() {
        // Read back as an Integer in the same way.
        return super.getValueAsInteger(ORDER_NUM);
    }
}
