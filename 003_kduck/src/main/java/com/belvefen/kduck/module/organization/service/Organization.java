/*
 * Typed view of one organization row kept in a ValueMap: each constant is a map key, each setter
 * stores its argument under that key, and each getter reads it back through ValueMap's string or
 * integer accessor. No state lives outside the map, so a value put in elsewhere under the same key
 * string, for example by a query that selects orgId, shows through the matching getter.
 * OrgUserServiceImpl.listByUserIds builds instances of this class, one per membership, each also
 * carrying that membership's userId.
 */
package com.belvefen.kduck.module.organization.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 组织机构（k_organization）
 */
public class Organization extends ValueMap {

    /**
     * 机构主键
     */
    private static final String ORG_ID = "orgId";
    /**
     * 上级机构主键
     */
    private static final String PARENT_ID = "parentId";
    /**
     * 机构名称
     */
    private static final String ORG_NAME = "orgName";
    /**
     * 机构编码
     */
    private static final String ORG_CODE = "orgCode";
    /**
     * 机构简称
     */
    private static final String SHORT_NAME = "shortName";
    /**
     * 机构类型（数据字典orgType）
     */
    private static final String ORG_TYPE = "orgType";
    /**
     * 机构性质（数据字典orgNature）
     */
    private static final String ORG_NATURE = "orgNature";
    /**
     * 数据路径（/id1/id2/id3/）
     */
    private static final String DATA_PATH = "dataPath";
    /**
     * 排序号
     */
    private static final String ORDER_NUM = "orderNum";
    /**
     * 创建时间
     */
    private static final String CREATE_TIME = "createTime";

    public Organization() {
    }

    /**
     * Wraps an existing key-value map, such as a selected row; its keys must match the constants
     * above for the getters to find the values.
     */
    public Organization(Map<String, Object> values) {
        super(values);
    }

    public void setOrgId(String orgId) {
        super.setValue(ORG_ID, orgId);
    }

    public String getOrgId() {
        return super.getValueAsString(ORG_ID);
    }

    public void setParentId(String parentId) {
        super.setValue(PARENT_ID, parentId);
    }

    public String getParentId() {
        return super.getValueAsString(PARENT_ID);
    }

    public void setOrgName(String orgName) {
        super.setValue(ORG_NAME, orgName);
    }

    public String getOrgName() {
        return super.getValueAsString(ORG_NAME);
    }

    public void setOrgCode(String orgCode) {
        super.setValue(ORG_CODE, orgCode);
    }

    public String getOrgCode() {
        return super.getValueAsString(ORG_CODE);
    }

    public void setShortName(String shortName) {
        super.setValue(SHORT_NAME, shortName);
    }

    public String getShortName() {
        return super.getValueAsString(SHORT_NAME);
    }

    public void setOrgType(String orgType) {
        super.setValue(ORG_TYPE, orgType);
    }

    public String getOrgType() {
        return super.getValueAsString(ORG_TYPE);
    }

    public void setOrgNature(String orgNature) {
        super.setValue(ORG_NATURE, orgNature);
    }

    public String getOrgNature() {
        return super.getValueAsString(ORG_NATURE);
    }

    /**
     * OrgUserServiceImpl.listOrgUser puts an organization's dataPath into a contains condition on
     * DATA_PATH, which reaches that org and every org whose path includes it.
     */
    public void setDataPath(String dataPath) {
        super.setValue(DATA_PATH, dataPath);
    }

    public String getDataPath() {
        return super.getValueAsString(DATA_PATH);
    }

    /**
     * The order number is kept as an Integer, and the getter converts it back with
     * getValueAsInteger.
     */
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    public void setCreateTime(Date createTime) {
        super.setValue(CREATE_TIME, createTime);
    }
}
