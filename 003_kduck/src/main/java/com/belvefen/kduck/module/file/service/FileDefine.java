/*
 * Holds one storage rule row as a ValueMap, with a public constant for each attribute name and a
 * typed getter/setter pair for each. Callers such as FileDefineServiceImpl can therefore build
 * partial rows that carry only the id and the attributes being changed. Getters convert on read:
 * defaultRule, state and orderNum come back as Integer, createTime as Date, and the rest as
 * String.
 */
package com.belvefen.kduck.module.file.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * KDuck平台，文件存储规则（k_file_define）
 * <p>A rule names the RuleResolver bean (defineRuleClass) and its config JSON. Changing the config
 * voids the row and adds an active copy linked to it by sourceDefineId, so stored files are still
 * read through the config they were written with.</p>
 */
public class FileDefine extends ValueMap {

    /**
     * 规则主键
     */
    public static final String FILE_DEFINE_ID = "fileDefineId";
    /**
     * 规则名称
     */
    public static final String FILE_DEFINE_NAME = "fileDefineName";
    /**
     * 规则解析bean名称（DBResolver、DiskResolver）
     */
    public static final String DEFINE_RULE_CLASS = "defineRuleClass";
    /**
     * 匹配规则：文件名后缀，以 ; , ， ； 分隔
     */
    public static final String MATCH_RULE = "matchRule";
    /**
     * 规则配置（JSON）
     */
    public static final String FILE_DEFINE_CONFIG = "fileDefineConfig";
    /**
     * 是否默认规则（1：是，0：否）
     */
    public static final String DEFAULT_RULE = "defaultRule";
    /**
     * 状态（1：活动，2：作废）
     */
    public static final String STATE = "state";
    /**
     * 匹配顺序
     */
    public static final String ORDER_NUM = "orderNum";
    /**
     * 被本规则取代的历史规则主键
     */
    public static final String SOURCE_DEFINE_ID = "sourceDefineId";
    /**
     * 创建时间
     */
    public static final String CREATE_TIME = "createTime";

    public FileDefine() {
    }

    /**
     * FileDefineServiceImpl.updateConfig uses this constructor to copy the source rule before
     * changing the copy.
     */
    public FileDefine(Map<String, Object> map) {
        super(map);
    }

    /**
     * updateConfig removes this from the copy, so the copy is added as a row of its own.
     */
    public String getFileDefineId() {
        return super.getValueAsString(FILE_DEFINE_ID);
    }

    public void setFileDefineId(String fileDefineId) {
        super.setValue(FILE_DEFINE_ID, fileDefineId);
    }

    public String getFileDefineName() {
        return super.getValueAsString(FILE_DEFINE_NAME);
    }

    public void setFileDefineName(String fileDefineName) {
        super.setValue(FILE_DEFINE_NAME, fileDefineName);
    }

    public String getDefineRuleClass() {
        return super.getValueAsString(DEFINE_RULE_CLASS);
    }

    /**
     * Must name a RuleResolver bean; RuleResolverFactoryImpl looks the bean up by exactly this
     * name.
     */
    public void setDefineRuleClass(String defineRuleClass) {
        super.setValue(DEFINE_RULE_CLASS, defineRuleClass);
    }

    public String getMatchRule() {
        return super.getValueAsString(MATCH_RULE);
    }

    public void setMatchRule(String matchRule) {
        super.setValue(MATCH_RULE, matchRule);
    }

    /**
     * Kept as raw JSON text; RuleResolverFactory receives it together with defineRuleClass.
     */
    public String getFileDefineConfig() {
        return super.getValueAsString(FILE_DEFINE_CONFIG);
    }

    public void setFileDefineConfig(String fileDefineConfig) {
        super.setValue(FILE_DEFINE_CONFIG, fileDefineConfig);
    }

    /**
     * FileDefineServiceImpl.updateDefault resets every row set to 1 before it flags the chosen
     * rule.
     */
    public Integer getDefaultRule() {
        return super.getValueAsInteger(DEFAULT_RULE);
    }

    public void setDefaultRule(Integer defaultRule) {
        super.setValue(DEFAULT_RULE, defaultRule);
    }

    /**
     * addFileDefine sets 1 when the value is absent, and updateConfig sets 2 on the row it
     * replaces.
     */
    public Integer getState() {
        return super.getValueAsInteger(STATE);
    }

    public void setState(Integer state) {
        super.setValue(STATE, state);
    }

    /**
     * When absent, addFileDefine sets one more than the highest existing value, e.g. existing 0
     * and 3 give 4.
     */
    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    /**
     * Points one step back in the version chain; listHistory follows it until it is null.
     */
    public String getSourceDefineId() {
        return super.getValueAsString(SOURCE_DEFINE_ID);
    }

    public void setSourceDefineId(String sourceDefineId) {
        super.setValue(SOURCE_DEFINE_ID, sourceDefineId);
    }

    /**
     * FileDefineServiceImpl overwrites it with the current time on every add.
     */
    public Date getCreateTime() {
        return super.getValueAsDate(CREATE_TIME);
    }

    public void setCreateTime(Date createTime) {
        super.setValue(CREATE_TIME, createTime);
    }
}
