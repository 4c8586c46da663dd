/*
 * A map-backed record of one secret-level setting. Each getter and setter reads or writes a fixed
 * string key in the inherited ValueMap instead of a Java field, so the same object can be passed
 * straight to the table-based add, update and select calls of the service. The service also names
 * some of these keys as literals, so the two must stay in step.
 */
package com.belvefen.kduck.module.secretlevelconf.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 系统密级管理设置实体
 */
public class SecretLevelConf extends ValueMap {
    /**
     * These are the values stored under configActiveType. The service writes ACTIVE_NO on every
     * add and during its reset, and ACTIVE_YES only for the configuration it activates.
     */
    public static final Integer ACTIVE_YES = 1;
    public static final Integer ACTIVE_NO = 0;

    private final static String SECRET_LEVEL_CONF_ID = "secretLevelConfId";
    private final static String CONFIG_NAME = "configName";
    private final static String CONFIG_CODE = "configCode";
    /**
     * The service passes "configActiveType" and "configCode" as literal field names, so renaming
     * these keys means changing those literals too.
     */
    private final static String CONFIG_ACTIVE_TYPE = "configActiveType";
    private final static String SECRET_LEVEL = "secretLevel";


    public SecretLevelConf() {
        super();
    }

    public SecretLevelConf(Map<String, Object> attributes) {
        super(attributes);
    }

    public void setSecretLevelConfId(String secretLevelConfId) {
        super.setValue(SECRET_LEVEL_CONF_ID, secretLevelConfId);
    }

    public String getSecretLevelConfId() {
        return super.getValueAsString(SECRET_LEVEL_CONF_ID);
    }

    public void setConfigName(String configName) {
        super.setValue(CONFIG_NAME, configName);
    }

    public String getConfigName() {
        return super.getValueAsString(CONFIG_NAME);
    }

    public void setConfigCode(String configCode) {
        super.setValue(CONFIG_CODE, configCode);
    }

    public String getConfigCode() {
        return super.getValueAsString(CONFIG_CODE);
    }

    public void setConfigActiveType(Integer configActiveType) {
        super.setValue(CONFIG_ACTIVE_TYPE, configActiveType);
    }

    public Integer getConfigActiveType() {
        return super.getValueAsInteger(CONFIG_ACTIVE_TYPE);
    }

    public void setSecretLevel(String secretLevel) {
        super.setValue(SECRET_LEVEL, secretLevel);
    }

    public String getSecretLevel() {
        return super.getValueAsString(SECRET_LEVEL);
    }
}
