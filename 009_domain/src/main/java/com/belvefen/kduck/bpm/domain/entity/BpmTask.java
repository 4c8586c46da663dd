/*
 * Data holder used for both open and finished tasks, with accessors generated by Lombok @Data; the
 * time and duration fields differ by kind.
 */
package com.belvefen.kduck.bpm.domain.entity;

import java.util.Date;
import java.util.Map;

import lombok.Data;

/**
 * 流程任务（待办或历史）
 */
@Data
public class BpmTask {

    private String id;                  //任务ID
    private String name;                //任务名称
    private String assignee;            //处理人
    private Date createTime;            //创建时间
    private Date endTime;               //结束时间（仅历史任务）
    private Long durationInMillis;      //耗时（仅历史任务）
    private Map<String, Object> taskLocalVariables;     //任务变量
    private Map<String, Object> processVariables;       //流程变量

}
