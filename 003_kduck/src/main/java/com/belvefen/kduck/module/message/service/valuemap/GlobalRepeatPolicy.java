/*
 * Typed view over a ValueMap for one global repeat-prompt policy row. Its policyName,
 * policyRuleName, policyRuleCode, policyRuleContent and orderNum keys are the same strings
 * MessageRepeatPolicy uses, so those fields can be copied between the two by key. Only the ID key
 * differs: globalMsgRepeatPolicyId here against msgRepeatPolicyId there. There is no msgObjectId
 * field, which MessageRepeatPolicy adds to bind a policy to one message.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 全局消息重复提示策略表实体
 */
public class GlobalRepeatPolicy extends ValueMap {

    private static final String GLOBAL_MSG_REPEAT_POLICY_ID = "globalMsgRepeatPolicyId";
    private static final String POLICY_NAME = "policyName";
    private static final String POLICY_RULE_NAME = "policyRuleName";
    private static final String POLICY_RULE_CODE = "policyRuleCode";
    private static final String POLICY_RULE_CONTENT = "policyRuleContent";
    private static final String ORDER_NUM = "orderNum";

    public GlobalRepeatPolicy() {
    }

    /**
     * The map is handed to ValueMap as is; no key is checked or renamed, so entries stored under
     * other names are not visible through these getters.
     */
    public GlobalRepeatPolicy(Map<String, Object> map) {
        super(map);
    }

    /**
     * 设置全局消息重复提示策略ID
     */
    public void setGlobalMsgRepeatPolicyId(String globalMsgRepeatPolicyId) {
        super.setValue(GLOBAL_MSG_REPEAT_POLICY_ID, globalMsgRepeatPolicyId);
    }

    /**
     * 获取全局消息重复提示策略ID
     */
    public String getGlobalMsgRepeatPolicyId() {
        return super.getValueAsString(GLOBAL_MSG_REPEAT_POLICY_ID);
    }


    /**
     * 设置重复提示策略名称
     */
    public void setPolicyName(String policyName) {
        super.setValue(POLICY_NAME, policyName);
    }

    /**
     * 获取重复提示策略名称
     */
    public String getPolicyName() {
        return super.getValueAsString(POLICY_NAME);
    }


    /**
     * 设置规则名称
     */
    public void setPolicyRuleName(String policyRuleName) {
        super.setValue(POLICY_RULE_NAME, policyRuleName);
    }

    /**
     * 获取规则名称
     */
    public String getPolicyRuleName() {
        return super.getValueAsString(POLICY_RULE_NAME);
    }


    /**
     * 设置规则编码
     */
    public void setPolicyRuleCode(String policyRuleCode) {
        // The rule code and the rule content are both plain strings; this class neither interprets
        // nor validates either of them.
        super.setValue(POLICY_RULE_CODE, policyRuleCode);
    }

    /**
     * 获取规则编码
     */
    public String getPolicyRuleCode() {
        return super.getValueAsString(POLICY_RULE_CODE);
    }


    /**
     * 设置规则内容
     */
    public void setPolicyRuleContent(String policyRuleContent) {
        super.setValue(POLICY_RULE_CONTENT, policyRuleContent);
    }

    /**
     * 获取规则内容
     */
    public String getPolicyRuleContent() {
        return super.getValueAsString(POLICY_RULE_CONTENT);
    }


    /**
     * 设置排序号
     */
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    /**
     * 获取排序号
     */
    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }


}
