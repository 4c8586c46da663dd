/*
 * Carries the event type, process and task identifiers, and process variables handed to custom
 * listeners. The valueOf overloads chain from task to process to the base form, each filling its
 * own fields and returning this.
 */
package com.belvefen.kduck.bpm.application.common.listener.custom;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import org.flowable.common.engine.api.delegate.event.FlowableEngineEventType;
import org.flowable.task.api.Task;
import org.springframework.util.CollectionUtils;

@Setter
@Getter
@ToString
public class CustomListenerParam {

    FlowableEngineEventType eventType;
    /**  流程配置Code */
    private String processDefConfigCode;
    /**  业务数据key */
    private String businessKey;
    /**  流程实例ID */
    private String processInstanceId;

    /** 任务 key */
    private String taskDefKey;
    /** 任务ID */
    private String taskId;
    /** 任务办理人 */
    private String taskAssign;
    /** 流程变量 */
    private Map<String, Object> variables;

    /**
     * With a null or empty map, businessKey, processDefConfigCode and variables stay null.
     * Otherwise both keys are removed from the passed map itself, so the stored variables no
     * longer contain them; a non-String value under either key throws ClassCastException.
     */
    public CustomListenerParam valueOf(FlowableEngineEventType eventType, Map<String, Object> variables){
        this.eventType = eventType;
        if(!CollectionUtils.isEmpty(variables)){
            this.businessKey = (String)getAndRemove(variables,"businessKey");
            this.processDefConfigCode = (String)getAndRemove(variables,"processDefConfigCode");
            this.variables = variables;
        }
        return this;
    }

    public CustomListenerParam valueOf(FlowableEngineEventType eventType, String processInstanceId, Map<String, Object> variables){
        this.processInstanceId = processInstanceId;
        return valueOf(eventType, variables);
    }

    /**
     * The process instance id is also taken from the task.
     */
    public CustomListenerParam valueOf(FlowableEngineEventType eventType, Task task, Map<String, Object> variables){
        this.taskDefKey = task.getTaskDefinitionKey();
        this.taskId = task.getId();
        this.taskAssign = task.getAssignee();
        return valueOf(eventType,task.getProcessInstanceId() , variables);
    }

    /**
     * Returns null for an absent key, in which case the remove changes nothing.
     */
    private Object getAndRemove(Map<String, Object> variables, String key){
        Object v = variables.get(key);
        variables.remove(key);
        return v;
    }
}
