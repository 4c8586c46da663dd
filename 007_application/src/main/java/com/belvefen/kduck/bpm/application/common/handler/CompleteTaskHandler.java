package com.belvefen.kduck.bpm.application.common.handler;

import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;

import java.util.Map;

/**
 * 自定义调用的Handler类, 完成任务后操作.
 */
public interface CompleteTaskHandler {
    /**
     * 是否支持流程
     *
     * @return true: 支持
     */
    boolean supports(String procDefConfigCode, String taskDefinitionKey);

    /**
     * 执行顺序
     */
    int orderStrategy();

    /**
     * 执行业务逻辑
     */
    void execute(String taskId, BpmTaskComment taskComment, Map<String, Object> variables);
}
