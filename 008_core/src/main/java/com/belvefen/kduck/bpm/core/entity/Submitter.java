/*
 * Carries who submitted a task as six string fields that mirror AuthenticatedUser one to one,
 * filled either through the all-fields constructor or copied from an authenticated user.
 */
package com.belvefen.kduck.bpm.core.entity;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 提交人信息
 */
@Getter
@Setter
@ToString
public class Submitter {

    /**
     * 提交人ID
     */
    private String submitterId;
    /**
     * 当前人姓名
     */
    private String submitterName;
    /**
     * 当前组织ID
     */
    private String submitterOrgId;
    /**
     * 当前组织名称
     */
    private String submitterOrgName;
    /**
     * 治理域 ID
     */
    private String submitScopeOrgId;
    /**
     * 治理域组织名称
     */
    private String submitScopeOrgName;

    /**
     * Overwrites this instance's fields from authUser and returns this, so new
     * Submitter().valueOf(user) works in one expression; it mutates the receiver rather than
     * building a new object, and a null authUser throws NullPointerException.
     */
    public Submitter valueOf(AuthenticatedUser authUser){
        this.submitterId = authUser.getUserId();
        this.submitterName = authUser.getName();
        this.submitterOrgId = authUser.getOrgId();
        this.submitterOrgName = authUser.getOrgName();
        this.submitScopeOrgId = authUser.getScopeOrgId();
        this.submitScopeOrgName = authUser.getScopeOrgName();
        return this;
    }

    public Submitter() {
    }

    /**
     * Argument order matches field order: ID, name, org ID, org name, scope ID, scope name.
     */
    public Submitter(String submitterId, String submitterName, String submitterOrgId,
                     String submitterOrgName, String submitScopeOrgId, String submitScopeOrgName) {
        this.submitterId = submitterId;
        this.submitterName = submitterName;
        this.submitterOrgId = submitterOrgId;
        this.submitterOrgName = submitterOrgName;
        this.submitScopeOrgId = submitScopeOrgId;
        this.submitScopeOrgName = submitScopeOrgName;
    }
}
