/*
 * Holds the current user's ID, name, region organization and scope organization as six string
 * fields with Lombok-generated getters and setters; Submitter.valueOf copies each of them into a
 * submitter.
 */
package com.belvefen.kduck.bpm.core.entity;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AuthenticatedUser {

    /**
     * 用户ID
     */
    private String userId;
    /**
     * 用户姓名
     */
    private String name;
    /**
     * 当前区划组织ID
     */
    private String orgId;
    /**
     * 当前区划组织名称
     */
    private String orgName;
    /**
     * 治理域ID
     */
    private String scopeOrgId;
    /**
     * 治理域组织名称
     */
    private String scopeOrgName;

    public AuthenticatedUser() {
    }

    /**
     * Assigns all six fields in their declared order, storing each argument as given, nulls
     * included.
     */
    public AuthenticatedUser(String userId, String name, String orgId,
                             String orgName, String scopeOrgId, String scopeOrgName) {
        this.userId = userId;
        this.name = name;
        this.orgId = orgId;
        this.orgName = orgName;
        this.scopeOrgId = scopeOrgId;
        this.scopeOrgName = scopeOrgName;
    }
}
