/*
 * Complete-task handler that accepts every process and task, logs the config and task keys each
 * time supports is asked, and does nothing when executed.
 */
package com.belvefen.kduck.bpm.application.common.handler.task;

import com.belvefen.kduck.bpm.application.common.handler.CompleteTaskHandler;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CompleteTaskLogHandler implements CompleteTaskHandler {
    private static final Logger log = LoggerFactory.getLogger(CompleteTaskLogHandler.class);
    @Override
    public boolean supports(String procDefConfigCode, String taskDefinitionKey) {
        log.info("完成任务操作, 流程定义编码={}, 任务定义编码={}",procDefConfigCode,taskDefinitionKey);
        // Because the result is always true, the log line is written on every support check.
        return true;
    }

    @Override
    public int orderStrategy() {
        // Fixed order value reported to whatever sorts handlers by orderStrategy.
        return -2;
    }

    @Override
    public void execute(String taskId, BpmTaskComment taskComment, Map<String, Object> variables) {

    }
}
