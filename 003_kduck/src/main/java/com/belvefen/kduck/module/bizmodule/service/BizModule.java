/*
 * Wraps a module row as a ValueMap with typed access to its id, code and name keys.
 * BizModuleServiceImpl builds one to insert a module and converts listing rows into it.
 */
package com.belvefen.kduck.module.bizmodule.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class BizModule extends ValueMap{

    private static final String MODULE_ID = "moduleId";
    private static final String MODULE_CODE = "moduleCode";
    private static final String MODULE_NAME = "moduleName";

    public BizModule(){
        super();
    }

    /**
     * Used as the BizModule::new reference in listBoModules to turn each result row into a
     * BizModule.
     */
    public BizModule(Map<String, Object> valueMap){
        super(valueMap);
    }

    public void setModuleId(String moduleId) {
        super.setValue(MODULE_ID, moduleId);
    }

    public String getModuleId() {
        return super.getValueAsString(MODULE_ID);
    }

    public void setModuleCode(String moduleCode) {
        super.setValue(MODULE_CODE, moduleCode);
    }

    public String getModuleCode() {
        return super.getValueAsString(MODULE_CODE);
    }

    public void setModuleName(String moduleName) {
        super.setValue(MODULE_NAME, moduleName);
    }

    public String getModuleName() {
        return super.getValueAsString(MODULE_NAME);
    }
}
