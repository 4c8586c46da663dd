package com.belvefen.kduck.bpm;

import com.belvefen.kduck.bpm.application.common.handler.CompleteTaskHandler;
import com.belvefen.kduck.bpm.application.common.listener.custom.CustomListenerNotify;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.flowable.engine.TaskService;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

/**
 * Test beans of the BPM tests (found by the program's component scan): a custom listener named
 * in event rows, and two complete-task handlers for the config {@code autoConfig}. Each records
 * its calls in {@link #CALLS}.
 */
@Configuration
public class BpmTestBeans {

    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Bean
    public CustomListenerNotify bpmTestListener() {
        return param -> CALLS.add(param.getEventType() + ":" + param.getTaskAssign());
    }

    @Bean
    public CompleteTaskHandler bpmTestHandlerLate(@Lazy TaskService taskService) {
        return handler(5, taskService);
    }

    @Bean
    public CompleteTaskHandler bpmTestHandlerEarly(@Lazy TaskService taskService) {
        return handler(1, taskService);
    }

    /** Records "handler:<order>:<number of open tasks with that id>" */
    private static CompleteTaskHandler handler(int order, TaskService taskService) {
        return new CompleteTaskHandler() {
            @Override
            public boolean supports(String procDefConfigCode, String taskDefinitionKey) {
                return "autoConfig".equals(procDefConfigCode);
            }

            @Override
            public int orderStrategy() {
                return order;
            }

            @Override
            public void execute(String taskId, BpmTaskComment taskComment, Map<String, Object> variables) {
                CALLS.add("handler:" + order + ":" + taskService.createTaskQuery().taskId(taskId).count());
            }
        };
    }
}
