/*
 * Holds an organization's id, name, parent id and type as a mutable value object. Lombok generates
 * equals, hashCode, toString and a builder from all four fields, and plain getters and setters
 * read and write them.
 */
package com.belvefen.kduck.base.core.entity.valueobject;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 组织机构值对象
 */
@EqualsAndHashCode
@Builder
@ToString
public class Organization {

    private String orgId;
    private String orgName;
    private String parentId;
    private String orgType;

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getParentId() {
        return parentId;
    }

    public String getOrgType() {
        return orgType;
    }

    /**
     * Each setter changes a field used by equals and hashCode, so an instance changed while held
     * in a hash-based set or map may no longer be found there.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }
}
