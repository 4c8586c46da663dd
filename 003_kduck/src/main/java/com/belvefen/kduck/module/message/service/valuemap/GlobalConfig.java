/*
 * Typed view over a ValueMap for one configuration row, keyed by configId, configKey, configValue
 * and orderNum. The public constants name one known configKey and the two values paired with it.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class GlobalConfig extends ValueMap {

    /**
     * A known configKey value; IS_TEST_PATTERN_TRUE and IS_TEST_PATTERN_FALSE are the two values
     * paired with it.
     */
    public static final String CONFIG_KEY_IS_TEST_PATTERN = "isTestPattern";
    public static final int IS_TEST_PATTERN_TRUE = 1;
    public static final int IS_TEST_PATTERN_FALSE = 0;



    private static final String CONFIG_ID = "configId";
    private static final String CONFIG_KEY = "configKey";
    private static final String CONFIG_VALUE = "configValue";
    private static final String ORDER_NUM = "orderNum";

    public GlobalConfig() {

    }

    public GlobalConfig(Map<String, Object> map) {
        super(map);
    }

    public void setConfigId(String configId){
        super.setValue(CONFIG_ID,configId);
    }

    public String getConfigId(){
        return super.getValueAsString(CONFIG_ID);
    }

    public void setConfigKey(String configKey){
        super.setValue(CONFIG_KEY,configKey);
    }

    public String getConfigKey(){
        return super.getValueAsString(CONFIG_KEY);
    }

    /**
     * configValue is stored as a String, so matching it against the int constants above needs a
     * conversion, for example "1" for IS_TEST_PATTERN_TRUE.
     */
    public void setConfigValue(String configValue){
        super.setValue(CONFIG_VALUE,configValue);
    }

    public String getConfigValue(){
        return super.getValueAsString(CONFIG_VALUE);
    }

    /**
     * Unlike the other fields here, orderNum is stored and read as an Integer.
     */
    public void setOrderNum(Integer orderNum){
        super.setValue(ORDER_NUM,orderNum);
    }

    public Integer getOrderNum(){
        return super.getValueAsInteger(ORDER_NUM);
    }

}
