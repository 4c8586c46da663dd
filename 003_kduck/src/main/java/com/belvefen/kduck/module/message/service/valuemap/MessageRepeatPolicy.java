/*
 * Typed view over a ValueMap for one repeat-prompt policy bound to a message object by
 * msgObjectId. Its policy keys (policyName, policyRuleName, policyRuleCode, policyRuleContent,
 * orderNum) are the same strings as in GlobalRepeatPolicy, so a global row's values can be copied
 * field by field, while the ID key here is msgRepeatPolicyId. The two-argument constructor builds
 * a policy that holds only a rule code and content.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 消息重复提示策略表实体
 */
public class MessageRepeatPolicy extends ValueMap {

    private static final String MSG_REPEAT_POLICY_ID = "msgRepeatPolicyId";
    private static final String POLICY_NAME = "policyName";
    private static final String POLICY_RULE_NAME = "policyRuleName";
    private static final String POLICY_RULE_CODE = "policyRuleCode";
    private static final String POLICY_RULE_CONTENT = "policyRuleContent";
    private static final String ORDER_NUM = "orderNum";
    private static final String MSG_OBJECT_ID = "msgObjectId";

    public MessageRepeatPolicy() {
    }

    public MessageRepeatPolicy(Map<String, Object> map) {
        super(map);
    }
    /**
     * Implicitly runs ValueMap's no-argument constructor, then writes only the rule code and the
     * rule content; the ID, names, order and msgObjectId stay unset. For example, new
     * MessageRepeatPolicy(code, content) gives getPolicyRuleCode() equal to code and
     * getPolicyRuleContent() equal to content, while getPolicyName() returns whatever ValueMap
     * gives for a key that was never set.
     */
    public MessageRepeatPolicy(String code,String content){
        super.setValue(POLICY_RULE_CODE, code);
        super.setValue(POLICY_RULE_CONTENT, content);
    }

    /**
     * 设置消息重复提示策略ID
     */
    public void setMsgRepeatPolicyId(String msgRepeatPolicyId) {
        super.setValue(MSG_REPEAT_POLICY_ID, msgRepeatPolicyId);
    }

    /**
     * 获取消息重复提示策略ID
     */
    public String getMsgRepeatPolicyId() {
        return super.getValueAsString(MSG_REPEAT_POLICY_ID);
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
        // The content is stored as given; nothing here parses it or checks that it matches the
        // rule code.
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


    /**
     * 设置消息对象ID
     */
    public void setMsgObjectId(String msgObjectId) {
        // Ties this policy to one message object, using the same msgObjectId key string as
        // MessageObject.
        super.setValue(MSG_OBJECT_ID, msgObjectId);
    }

    /**
     * 获取消息对象ID
     */
    public String getMsgObjectId() {
        return super.getValueAsString(MSG_OBJECT_ID);
    }


}
