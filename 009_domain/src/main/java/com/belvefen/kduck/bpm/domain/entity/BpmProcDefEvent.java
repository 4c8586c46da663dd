package com.belvefen.kduck.bpm.domain.entity;

import lombok.Data;

/**
 * 流程定义事件
 */
@Data
public class BpmProcDefEvent {

    private String eventId;             //事件id
    private String eventName;           //事件名称
    private Integer sync;               //是否同步
    private String eventType;           //事件类型
    private String eventScripts;        //脚本内容
    private String eventListener;       //监听器
    private Integer orderNum;           //优先级
    private String eventDesc;           //事件描述
    private String procDefConfigCode;   //流程定义配置编码

}
