/*
 * Base for step-by-step handlers that implements the rejection path and leaves supports and
 * nextApprovalUser to subclasses. The previous approver comes from the task history of the
 * business key. That history is reversed and reduced to distinct assignees in first-seen order,
 * and the assignee just before the current approver is taken, with the applicant as fallback.
 */
package com.belvefen.kduck.bpm.application.common.handler.stepbystep;

import com.belvefen.kduck.bpm.application.common.handler.BpmDelegateHandler;
import com.belvefen.kduck.bpm.application.service.BpmApplicationService;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.flowable.engine.delegate.DelegateExecution;
import org.springframework.context.annotation.Lazy;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public abstract class StepByStepAbstractHandler implements BpmDelegateHandler {

    protected BpmApplicationService bpmApplicationService;

    public StepByStepAbstractHandler(@Lazy BpmApplicationService bpmApplicationService) {
        this.bpmApplicationService = bpmApplicationService;
    }

    @Override
    public String preApprovalUser(DelegateExecution execution, String applyUserId,String approvalUserId) {
      String preApprovalUser="";

        List<BpmTask> bpmTasks = bpmApplicationService.listHistoryTask(execution.getProcessInstanceBusinessKey());
        if (!CollectionUtils.isEmpty(bpmTasks)) {
            List<String> assignList = new ArrayList<>();
            // Reversing and then skipping repeats keeps each assignee at its first position in the
            // reversed order, so the result depends on the order listHistoryTask returns.
            Collections.reverse(bpmTasks);
            for(BpmTask task : bpmTasks){
               if(!assignList.contains(task.getAssignee())){
                   assignList.add(task.getAssignee());
               }
            }
            //取当前审批人之前的处理人
            for(int i=1;i<assignList.size();i++){
                // Example: assignees [A, B, C] with approver C gives B; approver A sits at index
                // 0, is never checked, and falls back to the applicant. A null approvalUserId
                // throws NullPointerException once a comparison is reached.
                if(approvalUserId.equals(assignList.get(i))){
                    preApprovalUser = assignList.get(i-1);
                }
            }
        }

        //找不到上一个审批人时驳回给申请人
        if (StringUtils.isEmpty(preApprovalUser)) {
            // Also covers an empty history and a null assignee standing before the approver.
            preApprovalUser = applyUserId;
        }
        return preApprovalUser;
    }
}
