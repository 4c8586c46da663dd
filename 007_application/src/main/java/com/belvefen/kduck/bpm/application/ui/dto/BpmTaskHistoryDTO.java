/*
 * Holds optional filters for a history task search and applies them to a Flowable
 * HistoricTaskInstanceQuery supplied by the caller. getQuery adds one condition per filter that is
 * set and returns the same query object, so the caller can add more conditions or run it.
 */
package com.belvefen.kduck.bpm.application.ui.dto;

import org.apache.commons.lang3.StringUtils;
import org.flowable.task.api.history.HistoricTaskInstanceQuery;

public class BpmTaskHistoryDTO {
    private String instanceId;          //流程实例
    private String businessKey;         //业务key
    private String processDefConfigCode;    //流程定义配置编码
    /**
     * Defaults to false, so getQuery adds no finished filter unless a caller asks for it.
     */
    private Boolean finished = false;       //是否完成

    public BpmTaskHistoryDTO() {
    }

    /**
     * Mutates the passed query and returns it; for example, instanceId "p1" with the other strings
     * null or empty adds only processInstanceId("p1").
     */
    public HistoricTaskInstanceQuery getQuery(HistoricTaskInstanceQuery taskQuery) {
        if (StringUtils.isNotEmpty(instanceId)) {
            taskQuery.processInstanceId(instanceId);
        }
        if (StringUtils.isNotEmpty(businessKey)) {
            taskQuery.processInstanceBusinessKey(businessKey);
        }
        if (StringUtils.isNotEmpty(processDefConfigCode)) {
            // Matches on the process variable named processDefConfigCode, so only instances that
            // store that variable can match.
            taskQuery.processVariableValueEquals("processDefConfigCode", processDefConfigCode);
        }
        // Unboxes the Boolean, so a null passed to setFinished throws NullPointerException here;
        // when false, both finished and open tasks match.
        if (finished) {
            taskQuery.finished();
        }
        return taskQuery;
    }

    public String getInstanceId() {
        return this.instanceId;
    }

    public String getBusinessKey() {
        return this.businessKey;
    }

    public String getProcessDefConfigCode() {
        return this.processDefConfigCode;
    }

    public Boolean getFinished() {
        return this.finished;
    }

    public void setInstanceId(final String instanceId) {
        this.instanceId = instanceId;
    }

    public void setBusinessKey(final String businessKey) {
        this.businessKey = businessKey;
    }

    public void setProcessDefConfigCode(final String processDefConfigCode) {
        this.processDefConfigCode = processDefConfigCode;
    }

    public void setFinished(final Boolean finished) {
        this.finished = finished;
    }

    @Override
    public String toString() {
        return "BpmTaskHistoryDTO(instanceId=" + this.getInstanceId() + ", businessKey=" + this.getBusinessKey() + ", processDefConfigCode=" + this.getProcessDefConfigCode() + ", finished=" + this.getFinished() + ")";
    }
}
