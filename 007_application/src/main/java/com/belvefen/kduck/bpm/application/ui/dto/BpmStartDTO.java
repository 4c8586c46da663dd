/*
 * Carries the inputs for starting a process instance as plain mutable fields with no checks on any
 * of them.
 */
package com.belvefen.kduck.bpm.application.ui.dto;

import java.util.Map;

public class BpmStartDTO {
    private String processDefConfigCode;     //流程定义配置编码
    private String businessKey;     //流程实例业务主键
    private Map<String, Object> variables ;     //流程变量

    public String getProcessDefConfigCode() {
        return this.processDefConfigCode;
    }

    public String getBusinessKey() {
        return this.businessKey;
    }

    public Map<String, Object> getVariables() {
        return this.variables;
    }

    public void setProcessDefConfigCode(final String processDefConfigCode) {
        this.processDefConfigCode = processDefConfigCode;
    }

    public void setBusinessKey(final String businessKey) {
        this.businessKey = businessKey;
    }

    /**
     * Stores the caller's map reference, not a copy, so later changes to that map show through
     * getVariables.
     */
    public void setVariables(final Map<String, Object> variables) {
        this.variables = variables;
    }

    @Override
    public String toString() {
        // Builds the text through the getters, so a null field prints as null and the map prints
        // its entries.
        return "BpmStartDTO(processDefConfigCode=" + this.getProcessDefConfigCode() + ", businessKey=" + this.getBusinessKey() + ", variables=" + this.getVariables() + ")";
    }
}
