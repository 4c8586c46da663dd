/*
 * Adds two abstract identity-based lookups to the custom-expression handler, whose inherited
 * methods default to null and an empty list.
 */
package com.belvefen.kduck.bpm.core.api;

import com.belvefen.kduck.bpm.core.constant.IdentityCode;

import java.util.List;

/**
 * 候选人扩展提取处理器
 * <p>
 *     用于实现根据身份标签的代理人的提取。
 * </p>
 */
public interface TaskAssigneeExtractHandler<A1, A2, A3, A4, A5> extends CustomTaskAssigneeExtractHandler<A1, A2, A3, A4, A5> {

    /**
     * The identity arrives here as an IdentityCode enum value.
     */
    String getAssigneeByIdentity(String submitterId, String submitterOrgId, IdentityCode identity, String orgIdExpr, String postIdExpr, String userIdExpr, String scopeOrgIdExpr);

    /**
     * Here the identity arrives as a plain String, not as the enum.
     */
    List<String> getCandidateUsersByIdentity(String submitterId, String submitterOrgId, String identity, String orgIdExpr, String postIdExpr, String userIdExpr, String scopeOrgIdExpr);

}
