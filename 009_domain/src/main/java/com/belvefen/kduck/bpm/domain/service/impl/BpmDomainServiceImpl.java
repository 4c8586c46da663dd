/*
 * Wraps the Flowable runtime, task and history services for the domain layer. It starts process
 * instances, completes tasks with or without an approval comment, and lists open or historic tasks
 * as BpmTask objects. Callers get a query from taskQuery or historyTaskQuery and fill it in. They
 * then pass it back to listTodoTask or listHistoryTask, which apply paging and map each row
 * through the MapStruct assembler. completeWithComment prepares the approval flag and comment,
 * then hands off to complete.
 */
package com.belvefen.kduck.bpm.domain.service.impl;

import com.belvefen.kduck.bpm.domain.assembler.BpmEntityAssembler;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;
import com.belvefen.kduck.bpm.domain.service.BpmDomainService;
import com.belvefen.kduck.service.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.flowable.engine.HistoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.TaskService;
import org.flowable.task.api.Task;
import org.flowable.task.api.TaskQuery;
import org.flowable.task.api.history.HistoricTaskInstance;
import org.flowable.task.api.history.HistoricTaskInstanceQuery;
import org.mapstruct.factory.Mappers;
import org.springframework.stereotype.Service;

@Service
public class BpmDomainServiceImpl implements BpmDomainService {

    /**
     * The MapStruct mapper is created once per service instance and shared by both list methods.
     */
    private final BpmEntityAssembler entityAssembler = Mappers.getMapper(BpmEntityAssembler.class);

    private final RuntimeService runtimeService;

    private final TaskService taskService;

    private final HistoryService historyService;

    public BpmDomainServiceImpl(RuntimeService runtimeService, TaskService taskService, HistoryService historyService) {
        this.runtimeService = runtimeService;
        this.taskService = taskService;
        this.historyService = historyService;
    }

    @Override
    public TaskQuery taskQuery() {
        return taskService.createTaskQuery();
    }

    @Override
    public HistoricTaskInstanceQuery historyTaskQuery() {
        return historyService.createHistoricTaskInstanceQuery();
    }

    @Override
    public String startProcessInstance(String processDefKey, String businessKey, Map<String, Object> variables, Map<String, Object> transientVariables) {
        // Picks the definition by its key and returns the id of the new instance. Stored and
        // transient variables go to the engine in the same start call.
        return runtimeService.createProcessInstanceBuilder()
                .processDefinitionKey(processDefKey)
                .businessKey(businessKey)
                .variables(variables)
                .transientVariables(transientVariables)
                .start()
                .getId();
    }

    @Override
    public void setProcessInstanceName(String processInstanceId, String name) {
        runtimeService.setProcessInstanceName(processInstanceId, name);
    }

    @Override
    public void complete(String taskId, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables) {
        //任务变量需在任务完成前写入
        taskService.setVariablesLocal(taskId, taskVariables);
        taskService.complete(taskId, procVariables, transientVariables);
    }

    @Override
    public void completeWithComment(String taskId, BpmTaskComment taskComment, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables) {
        if (taskComment != null) {
            // A null map is replaced so the approval flag can still be passed. A map the caller
            // supplied is changed in place and keeps the "approved" entry after the call.
            if (transientVariables == null) {
                transientVariables = new HashMap<>();
            }
            //审批结果，流程中的 delegate 按此名称读取
            transientVariables.put("approved", taskComment.getApproved());
            if (StringUtils.isNotEmpty(taskComment.getMessage())) {
                // The task is looked up only for its process instance id. If no task matches, the
                // comment is added with a null process instance id.
                Task task = taskService.createTaskQuery().taskId(taskId).singleResult();
                taskService.addComment(taskId, task == null ? null : task.getProcessInstanceId(), taskComment.getMessage());
            }
        }
        // Always runs. With a null taskComment, all variable maps pass through unchanged.
        complete(taskId, procVariables, transientVariables, taskVariables);
    }

    @Override
    public List<BpmTask> listTodoTask(TaskQuery taskQuery, Page page) {
        // With a null page, every match is loaded. Otherwise rows are fetched from the page's
        // first result index, so first result 20 with size 10 returns matches 21 to 30.
        List<Task> tasks = page == null ? taskQuery.list() : taskQuery.listPage(page.getFirstResult(), page.getPageSize());
        return tasks.stream().map(entityAssembler::taskToBpmTask).collect(Collectors.toList());
    }

    @Override
    public List<BpmTask> listHistoryTask(HistoricTaskInstanceQuery taskQuery, Page page) {
        List<HistoricTaskInstance> tasks = page == null ? taskQuery.list() : taskQuery.listPage(page.getFirstResult(), page.getPageSize());
        return tasks.stream().map(entityAssembler::historicTaskToBpmTask).collect(Collectors.toList());
    }
}
