/*
 * Data holder for a process definition configuration; Lombok @Data generates its getters, setters,
 * equals, hashCode and toString, and events holds the attached event definitions.
 */
package com.belvefen.kduck.bpm.domain.entity;

import java.util.List;

import lombok.Data;

/**
 * 流程定义配置
 */
@Data
public class BpmProcDefConfig {

    private String procDefConfigCode;       //流程定义配置编码
    private String processName;             //流程名称
    private String procDefKey;              //流程定义key
    private String handlerType;             //处理人类型
    private String processTitle;            //申请标题
    private Boolean autoCompleteFirstTask;  //是否自动完成第一个任务
    private Boolean smartCompleteTask;      //智能完成任务
    private Integer processDefConfigState;  //流程定义状态
    private List<BpmProcDefEvent> events;   //流程事件

}
