/*
 * Flowable delegate for step-by-step approval that decides who approves next each time it runs,
 * and hands that decision to the process as transient variables. It reads applyUserId,
 * approvalUserId, approved and processDefConfigCode from the execution. It then asks
 * BpmDelegateHandlerFactory for the first handler that supports the config code, and calls that
 * handler's next-user method on approval or its previous-user method on rejection.
 * StepByStepTransientVariables turns the chosen user into conditionType and nextApprovalUser, and
 * both are set on the execution.
 */
package com.belvefen.kduck.bpm.application.common.delegate;

import com.belvefen.kduck.bpm.application.common.handler.BpmDelegateHandler;
import com.belvefen.kduck.bpm.application.common.handler.BpmDelegateHandlerFactory;
import com.belvefen.kduck.bpm.application.common.handler.stepbystep.StepByStepTransientVariables;
import com.belvefen.kduck.bpm.core.delegate.BaseBpmDelegate;

import java.util.Map;

import org.flowable.engine.delegate.DelegateExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

public class StepByStepAutoRuleDelegate extends BaseBpmDelegate {
    private static final Logger log = LoggerFactory.getLogger(StepByStepAutoRuleDelegate.class);

    @Override
    public void execute(DelegateExecution execution) {
        String eventName = execution.getEventName();
        String currentActivityId = execution.getCurrentActivityId();
        Map<String, Object> transientVariables = execution.getTransientVariables();
        Map<String, Object> variables = execution.getVariables();

        String businessKey = execution.getProcessInstanceBusinessKey();
        log.info("通用逐级审批流程自动规则: businessKey={},eventName={}, currentActivityId={},variables={},transientVariables={}",
                businessKey,eventName,currentActivityId,variables,transientVariables);

        // The variables read above are only logged; the routing itself re-reads what it needs from
        // the execution.
        setTransientVariables(execution);
    }

    /**
     * 设置瞬时变量
     */
    private void setTransientVariables(DelegateExecution execution) {
        //瞬时变量
        Map<String, Object> transientVariables = getTransientVariables(execution);
        log.info("通用逐级审批流程自动规则>>要设置的瞬时变量 {}",transientVariables);
        // When no handler supports the config code the map is null, so nothing is set on the
        // execution.
        if(!CollectionUtils.isEmpty(transientVariables)){
            execution.setTransientVariables(transientVariables);
        }
    }

    /**
     * 设置返回流程的条件
     */
    private Map<String, Object> getTransientVariables(DelegateExecution execution){
        // A missing variable yields null, but a variable stored with another type makes the cast
        // throw ClassCastException.
        String applyUserId = (String) execution.getVariable("applyUserId");
        String approvalUserId = (String) execution.getVariable("approvalUserId");
        Boolean approved = (Boolean) execution.getVariable("approved");
        String procDefConfigCode = (String) execution.getVariable("processDefConfigCode");

        //未设置审批结果时视为通过
        if (approved == null) {
            approved = true;
        }

        BpmDelegateHandler delegateHandler = BpmDelegateHandlerFactory.getDelegateHandler(procDefConfigCode,execution);
        if (delegateHandler != null) {
            // The empty start value is always replaced by one of the two branches; unboxing
            // approved below is safe because null was turned into true above.
            String nextApprovalUser = "";
            if (approved) {
                nextApprovalUser = delegateHandler.nextApprovalUser(execution,applyUserId,approvalUserId);
            } else {
                nextApprovalUser = delegateHandler.preApprovalUser(execution,applyUserId,approvalUserId);
            }
            // Example: applicant "1" is approved and the handler returns "2", giving conditionType
            // approval with nextApprovalUser "2"; a rejection that falls back to "1" gives
            // conditionType back.
            return StepByStepTransientVariables.getInstance(applyUserId,nextApprovalUser).getTransientVariables();
        }
        return null;
    }
}
