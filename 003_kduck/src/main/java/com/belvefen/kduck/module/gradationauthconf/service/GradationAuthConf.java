/*
 * Holds one graded-authorization setting as a map-backed record of an id, a name, a code and an
 * integer on/off switch. Each getter and setter reads or writes one fixed key in the inherited
 * value map. Instances built from a map see exactly the keys that map carries.
 */
package com.belvefen.kduck.module.gradationauthconf.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class GradationAuthConf extends ValueMap {
    /**
     * OPEN and CLOSE are the two switch values the endpoints document, 1 for on and 0 for off.
     */
    public static final Integer OPEN = 1;
    public static final Integer CLOSE = 0;

    /**
     * 党组织管理员分级授权开关 CODE
     */
    public static final String CONFIG_CODE_ASP0112 = "CONFIG_CODE_ASP0112";

    /**
     * Map keys shared by each getter and setter pair, so renaming one changes what both sides of
     * the pair see.
     */
    private static final String GRADATION_AUTH_CONF_ID = "gradationAuthConfId";
    private static final String CONFIG_NAME = "configName";
    private static final String CONFIG_CODE = "configCode";
    private static final String CONFIG_SWITCH = "configSwitch";



    public GradationAuthConf() {
    }

    public GradationAuthConf(Map<String, Object> values) {
        super(values);
    }

    public void setGradationAuthConfId(String gradationAuthConfId) {
        super.setValue(GRADATION_AUTH_CONF_ID, gradationAuthConfId);
    }

    public String getGradationAuthConfId() {
        return super.getValueAsString(GRADATION_AUTH_CONF_ID);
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

    public void setConfigSwitch(Integer configSwitch) {
        super.setValue(CONFIG_SWITCH, configSwitch);
    }

    /**
     * The switch is stored as an Integer, so callers compare it with OPEN or CLOSE by value, not
     * by reference.
     */
    public Integer getConfigSwitch() {
        return super.getValueAsInteger(CONFIG_SWITCH);
    }



}
