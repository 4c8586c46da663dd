/*
 * Routing contract for step-by-step approval: the factory picks the first implementation whose
 * supports returns true, then the delegate calls nextApprovalUser or preApprovalUser on it.
 */
package com.belvefen.kduck.bpm.application.common.handler;

import org.flowable.engine.delegate.DelegateExecution;

public interface BpmDelegateHandler {
    /**
     * 是否支持流程
     *
     * @return true: 支持
     */
    boolean supports(String procDefConfigCode, DelegateExecution execution);

    /**
     * 下一个审批用户
     */
    String nextApprovalUser(DelegateExecution execution,String applyUser,String approvalUser);

    /**
     * 上一个审批用户
     */
    String preApprovalUser(DelegateExecution execution,String applyUser,String approvalUser);
}
