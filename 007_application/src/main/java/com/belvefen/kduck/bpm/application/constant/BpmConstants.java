/*
 * Holds the keys of the system's internal process variables, and reads the applicant id from a
 * variable map.
 */
package com.belvefen.kduck.bpm.application.constant;

import java.util.Map;

/**
 * 系统内部流程变量的key
 */
public class BpmConstants {

    /** 业务数据key */
    public static final String VARIABLE_KEY_BUSINESS_KEY = "businessKey";

    /** 发起人 */
    public static final String VARIABLE_KEY_APPLY_USER_ID = "applyUserId";

    /** 审批人 */
    public static final String VARIABLE_KEY_APPROVAL_USER_ID = "approvalUserId";

    /** 流程配置Code */
    public static final String VARIABLE_KEY_PROCESS_DEF_CONFIG_CODE = "processDefConfigCode";

    /** 审批结果 */
    public static final String VARIABLE_KEY_APPROVED = "approved";

    /**
     * Returns null for a null map or an absent key; a non-String value under the key throws
     * ClassCastException.
     */
    public static String getApplyUserId(Map<String,Object> variables){
        if(variables == null){
            return null;
        }
        return (String)variables.get(VARIABLE_KEY_APPLY_USER_ID);
    }


}
