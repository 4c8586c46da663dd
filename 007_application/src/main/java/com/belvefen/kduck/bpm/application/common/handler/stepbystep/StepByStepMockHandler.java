/*
 * Handler active only for the config code "mockConfig"; it routes approvals along the fixed chain
 * of user ids 1, 2, 3, and rejections use the inherited history lookup.
 */
package com.belvefen.kduck.bpm.application.common.handler.stepbystep;

import com.belvefen.kduck.bpm.application.service.BpmApplicationService;

import org.apache.commons.lang3.StringUtils;
import org.flowable.engine.delegate.DelegateExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class StepByStepMockHandler extends StepByStepAbstractHandler {
    private static final Logger log = LoggerFactory.getLogger(StepByStepMockHandler.class);

    public StepByStepMockHandler(BpmApplicationService bpmApplicationService) {
        super(bpmApplicationService);
    }

    @Override
    public boolean supports(String procDefConfigCode, DelegateExecution execution) {
        return "mockConfig".equals(procDefConfigCode);
    }

    @Override
    public String nextApprovalUser(DelegateExecution execution, String applyUserId, String preApprovalUserId) {
        log.info("applyUserId={}, preApprovalUserId={}",applyUserId,preApprovalUserId);
        // A non-empty approver id wins, and the applicant id is used only when it is null or
        // empty. Example: applicant "1" with no approver gives "2", approver "2" gives "3",
        // approver "3" gives null.
        if(StringUtils.isNotEmpty(preApprovalUserId)){
            if("1".equals(preApprovalUserId)){
                return "2";
            }else if("2".equals(preApprovalUserId)){
                return "3";
            }
        }else{
            if(StringUtils.isNotEmpty(applyUserId)){
                if("1".equals(applyUserId)){
                    return "2";
                }else if("2".equals(applyUserId)){
                    return "3";
                }
            }
        }
        // Any other id ends here; null is turned into conditionType end by
        // StepByStepTransientVariables.
        return null;
    }
}
