/*
 * Value object that sorts a chosen next approver into one of three outcomes and exposes both the
 * outcome and the approver as a map of transient variables. getInstance sets the outcome once from
 * its inputs, and getTransientVariables reads it back. An instance built with the no-arg
 * constructor and never given setConditionType fails in that map method.
 */
package com.belvefen.kduck.bpm.application.common.handler.stepbystep;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 通用瞬时变量对象
 */
public class StepByStepTransientVariables {
    //区分任务 审批/驳回/结束
    private ConditionType conditionType;
    //下一个审批用户
    private String nextApprovalUser;

    public static StepByStepTransientVariables getInstance(String applyUser, String nextApprovalUser) {
        StepByStepTransientVariables transientVariables = new StepByStepTransientVariables();
        transientVariables.setNextApprovalUser(nextApprovalUser);

        // Order matters: a null or empty user is end even when the applicant is empty too.
        // Otherwise a user equal to the applicant is back, and any other user, including when the
        // applicant is null, is approval.
        if(StringUtils.isEmpty(nextApprovalUser)){
            transientVariables.setConditionType(ConditionType.end);
        }else  if(nextApprovalUser.equals(applyUser)){
            transientVariables.setConditionType(ConditionType.back);
        }else{
            transientVariables.setConditionType(ConditionType.approval);
        }
        return transientVariables;
    }

    public Map<String, Object> getTransientVariables() {
        Map<String, Object> transientVariables = new HashMap<>(2);
        // The constant name is stored as a string, so the value is "approval", "back" or "end"; a
        // null conditionType throws NullPointerException here.
        transientVariables.put("conditionType",this.conditionType.toString());
        transientVariables.put("nextApprovalUser",this.nextApprovalUser);
        return transientVariables;
    }

    public ConditionType getConditionType() {
        return conditionType;
    }

    public String getNextApprovalUser() {
        return nextApprovalUser;
    }

    public void setConditionType(final ConditionType conditionType) {
        this.conditionType = conditionType;
    }

    public void setNextApprovalUser(final String nextApprovalUser) {
        this.nextApprovalUser = nextApprovalUser;
    }

    /**
     * These names are written verbatim into the process variables, so renaming a constant changes
     * the strings the process sees.
     */
    public enum ConditionType {
        approval,
        back,
        end;
    }
}
