package com.belvefen.kduck.bpm.application.service.impl;

import com.belvefen.kduck.bpm.application.common.handler.CompleteTaskHandler;
import com.belvefen.kduck.bpm.application.condition.ProcessVariableCondition;
import com.belvefen.kduck.bpm.application.service.BpmApplicationService;
import com.belvefen.kduck.bpm.application.ui.dto.BpmTaskHistoryDTO;
import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;
import com.belvefen.kduck.bpm.domain.service.BpmDefConfigDomainService;
import com.belvefen.kduck.bpm.domain.service.BpmDomainService;
import com.belvefen.kduck.service.Page;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.flowable.engine.HistoryService;
import org.flowable.engine.RuntimeService;
import org.flowable.engine.history.HistoricProcessInstance;
import org.flowable.engine.runtime.ProcessInstance;
import org.flowable.task.api.Task;
import org.flowable.task.api.TaskQuery;
import org.flowable.task.api.history.HistoricTaskInstanceQuery;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class BpmApplicationServiceImpl implements BpmApplicationService {

    private final BpmDomainService bpmDomainService;

    private final BpmDefConfigDomainService defConfigDomainService;

    /**
     * Holds every CompleteTaskHandler bean Spring injects, possibly none. completeWithComment runs
     * the ones whose supports() accepts the task's config code and task definition key.
     */
    private final List<CompleteTaskHandler> completeTaskHandlers;

    private final RuntimeService runtimeService;

    private final HistoryService historyService;

    public BpmApplicationServiceImpl(BpmDomainService bpmDomainService, BpmDefConfigDomainService defConfigDomainService, List<CompleteTaskHandler> completeTaskHandlers, RuntimeService runtimeService, HistoryService historyService) {
        this.bpmDomainService = bpmDomainService;
        this.defConfigDomainService = defConfigDomainService;
        this.completeTaskHandlers = completeTaskHandlers;
        this.runtimeService = runtimeService;
        this.historyService = historyService;
    }

    /**
     * The start, the naming and the optional first-task completion share one transaction, so an
     * exception in any step rolls all of them back.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public String startProcessInstanceByConfigCode(String processDefConfigCode, String businessKey, Map<String, Object> variables, Map<String, Object> transientVariables) {
        BpmProcDefConfig config = defConfigDomainService.getProcDefConfig(processDefConfigCode);
        // An unknown config code throws before anything is started.
        if (config == null) {
            throw new RuntimeException(String.format("流程定义配置标识[%s]为定义", processDefConfigCode));
        }
        // A null or empty map is replaced by a new one. A non-empty map from the caller gets the
        // two keys below added in place.
        if(CollectionUtils.isEmpty(variables)){
            variables = new HashMap<>();
        }
        // Storing these as process variables lets the assignee queries and completeWithComment
        // find instances that were started from this config.
        variables.put("processDefConfigCode", processDefConfigCode);
        variables.put("businessKey", businessKey);
        // The engine starts the instance by the definition key held in the config, not by the
        // config code itself.
        String instanceId = startProcessInstance(config.getProcDefKey(), businessKey, variables, transientVariables);

        //设置流程实例名称
        setProcessInstanceName(instanceId, config.getProcessTitle());

        //自动完成第一节点
        if(config.getAutoCompleteFirstTask()){
            TaskQuery taskQuery = bpmDomainService.taskQuery().active().processInstanceId(instanceId);
            List<BpmTask> bpmTasks = bpmDomainService.listTodoTask(taskQuery, null);

            // The first task is completed only when exactly one active task exists. With none, or
            // with several parallel tasks, the new instance is left untouched.
            if(!CollectionUtils.isEmpty(bpmTasks) && bpmTasks.size() == 1){
                String taskId = bpmTasks.get(0).getId();
                // The automatic completion records an approved comment with no other fields set
                // and passes no variables.
                BpmTaskComment comment = new BpmTaskComment();
                comment.setApproved(true);
                completeWithComment(taskId, comment, null, null, null);
            }
        }
        return instanceId;
    }

    @Override
    public String startProcessInstance(String processDefKey, String businessKey, Map<String, Object> variables, Map<String, Object> transientVariables) {
        return bpmDomainService.startProcessInstance(processDefKey, businessKey, variables, transientVariables);
    }

    @Override
    public void setProcessInstanceName(String processInstanceId, String name) {
        bpmDomainService.setProcessInstanceName(processInstanceId, name);
    }

    @Override
    public void complete(String taskId, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables) {
        bpmDomainService.complete(taskId, procVariables, transientVariables, taskVariables);
    }


    @Transactional(rollbackFor = Exception.class)
    @Override
    public void completeWithComment(String taskId, BpmTaskComment taskComment, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables) {
        // The task is loaded with its process variables so that the config code stored at start
        // can be read for handler selection.
        List<Task> tasks = bpmDomainService.taskQuery().taskId(taskId).includeProcessVariables().list();

        // When the task is not found or no handlers exist, the handlers are skipped, but the
        // domain completion below is still called.
        if(!CollectionUtils.isEmpty(tasks) && !completeTaskHandlers.isEmpty()) {
            Task task = tasks.get(0);
            String procDefCode = (String)task.getProcessVariables().get("processDefConfigCode");
            // Matching handlers run in ascending orderStrategy order before the task is completed.
            // An exception from any handler stops the completion and rolls back the transaction.
            completeTaskHandlers.stream().filter(handler->handler.supports(procDefCode, task.getTaskDefinitionKey()))
                    .sorted(Comparator.comparing(handler->handler.orderStrategy()))
                    .forEach(handler->handler.execute(taskId, taskComment, taskVariables));
        }
        bpmDomainService.completeWithComment(taskId, taskComment, procVariables, transientVariables, taskVariables);
    }

    @Override
    public List<BpmTask> listTodoTask(String instanceId) {
        TaskQuery taskQuery = bpmDomainService.taskQuery();
        // No assignee filter is applied: every active task of the instance is returned newest
        // first, with a null page.
        taskQuery.includeTaskLocalVariables().includeProcessVariables().processInstanceId(instanceId).includeTaskLocalVariables();
        taskQuery.orderByTaskCreateTime().desc();
        return bpmDomainService.listTodoTask(taskQuery, null);
    }

    @Override
    public List<BpmTask> listTodoTask(String processDefConfigCode, String assignee, String[] businessKeys, Page page) {
        return listTodoTask(processDefConfigCode, assignee, businessKeys, null, page);
    }

    /**
     * 查询个人待办
     * @param processDefConfigCode 流程定义配置标识
     * @param assignee    代办人
     * @param businessKeys    业务id集合
     * @param compField        业务过滤语句
     * @param page        分页器
     *
     * @return BpmTask 集合
     */
    @Override
    public List<BpmTask> listTodoTask(String processDefConfigCode, String assignee, String[] businessKeys, List<ProcessVariableCondition> compField, Page page) {
        TaskQuery taskQuery = bpmDomainService.taskQuery();
        // Tasks must carry the given config code as a process variable and be assigned to the
        // given assignee.
        taskQuery.includeTaskLocalVariables().includeProcessVariables().processVariableValueEquals("processDefConfigCode", processDefConfigCode).taskAssignee(assignee);
        if(!CollectionUtils.isEmpty(compField)){
            // Each condition appends its own clause to the same query, so all of them must hold.
            compField.forEach(c->c.and(taskQuery));
        }
        if (ArrayUtils.isNotEmpty(businessKeys)) {
            //任务查询只保留一个业务id，多个业务id先换成各自的流程实例id
            List<String> instanceIds = Arrays.stream(businessKeys).flatMap(businessKey -> runtimeService.createProcessInstanceQuery().processInstanceBusinessKey(businessKey).list().stream())
                    .map(ProcessInstance::getId).collect(Collectors.toList());
            // Example: keys ["A","B"] where only A has a running instance p1 give [p1]. When no
            // key matches, an empty list is returned instead of running the query without a key
            // filter.
            if (instanceIds.isEmpty()) {
                return Collections.emptyList();
            }
            taskQuery.processInstanceIdIn(instanceIds);
        }
        taskQuery.orderByTaskCreateTime().desc();
        return bpmDomainService.listTodoTask(taskQuery, page);
    }

    @Override
    public List<BpmTask> listHistoryTask(BpmTaskHistoryDTO historyDTO, Page page) {
        // The DTO copies its criteria onto a fresh historic task query.
        HistoricTaskInstanceQuery query = historyDTO.getQuery(bpmDomainService.historyTaskQuery());
        query.includeProcessVariables().includeTaskLocalVariables().orderByTaskCreateTime().desc();
        // The page is fetched in create-time order and then re-sorted in memory by dateDesc.
        return dateDesc(bpmDomainService.listHistoryTask(query, page));
    }

    @Override
    public List<BpmTask> listHistoryTask(String instanceId, Page page) {
        BpmTaskHistoryDTO historyDTO = new BpmTaskHistoryDTO();
        historyDTO.setInstanceId(instanceId);
        // The instance id is wrapped in a DTO so that it uses the same query path as the DTO
        // overload.
        return listHistoryTask(historyDTO, page);
    }

    @Override
    public List<BpmTask> listHistoryTask(String businessKey) {
        BpmTaskHistoryDTO historyDTO = new BpmTaskHistoryDTO();
        historyDTO.setBusinessKey(businessKey);
        // The null page passes every matching task to the domain service unpaged.
        return listHistoryTask(historyDTO, null);
    }

    /**
     * 查询历史任务
     * @param processDefConfigCode 流程定义配置标识
     * @param assignee    代办人
     * @param businessKeys    业务id集合
     * @param paramMap    流程变量过滤条件
     * @param page        分页器
     *
     * @return BpmTask 集合
     */
    @Override
    public List<BpmTask> listHistoryTask(String processDefConfigCode, String assignee, String[] businessKeys, Map<String, Object> paramMap, Page page) {
        HistoricTaskInstanceQuery taskQuery = bpmDomainService.historyTaskQuery();
        taskQuery.includeTaskLocalVariables().includeProcessVariables().processVariableValueEquals("processDefConfigCode", processDefConfigCode).taskAssignee(assignee);
        if(paramMap != null){
            // Each map entry adds an equality filter on a process variable. All of them are
            // combined with AND.
            paramMap.forEach((s, o) -> taskQuery.processVariableValueEquals(s, o));
        }
        if (ArrayUtils.isNotEmpty(businessKeys)) {
            //同待办查询，多个业务id先换成各自的流程实例id，实例可能已结束，从历史中查
            List<String> instanceIds = Arrays.stream(businessKeys).flatMap(businessKey -> historyService.createHistoricProcessInstanceQuery().processInstanceBusinessKey(businessKey).list().stream())
                    .map(HistoricProcessInstance::getId).collect(Collectors.toList());
            if (instanceIds.isEmpty()) {
                return Collections.emptyList();
            }
            taskQuery.processInstanceIdIn(instanceIds);
        }
        // The page is selected by end time, newest first. dateDesc then reorders the rows of that
        // page by create time.
        taskQuery.orderByHistoricTaskInstanceEndTime().desc();
        return dateDesc(bpmDomainService.listHistoryTask(taskQuery, page));
    }

    /**
     * 按照时间倒序排序
     * @param list
     * @return
     */
    private static List<BpmTask> dateDesc(List<BpmTask> list) {
        // A null or empty list is returned as it is.
        if (CollectionUtils.isEmpty(list)) {
            return list;
        }

        // The list is sorted in place and the same list is returned. Each task must have a
        // non-null create time, and later create times come first.
        Collections.sort(list, (o1, o2) -> {
            long o1s = o1.getCreateTime().getTime();
            long o2s = o2.getCreateTime().getTime();

            if (o1s < o2s) {
                return 1;
            }else if (o1s > o2s) {
                return -1;
            }else {
                Long o1e = o1.getEndTime() != null ? o1.getEndTime().getTime() : null;
                Long o2e = o2.getEndTime() != null ? o2.getEndTime().getTime() : null;

                // When create times are equal, a task without an end time comes first. Otherwise
                // the later end time comes first. Example: end times null, 5 and 9 sort as null,
                // 9, 5.
                if(o1e == null && o2e == null) {
                    return 0;
                }else if(o2e == null) {
                    return 1;
                }else if(o1e == null) {
                    return -1;
                }else {
                    if(o1e < o2e) {
                        return 1;
                    }else if(o1e > o2e) {
                        return -1;
                    }else {
                        return 0;
                    }
                }
            }
        });

        return list;
    }
}
