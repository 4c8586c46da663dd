package com.belvefen.kduck.bpm.domain.service;

import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;
import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

import org.flowable.task.api.TaskQuery;
import org.flowable.task.api.history.HistoricTaskInstanceQuery;

/**
 * 流程引擎领域服务
 */
public interface BpmDomainService {

    /**
     * 待办任务查询器
     */
    TaskQuery taskQuery();

    /**
     * 历史任务查询器
     */
    HistoricTaskInstanceQuery historyTaskQuery();

    /**
     * 启动流程实例
     *
     * @return 流程实例id
     */
    String startProcessInstance(String processDefKey, String businessKey, Map<String, Object> variables, Map<String, Object> transientVariables);

    /**
     * 设置流程实例名称
     */
    void setProcessInstanceName(String processInstanceId, String name);

    /**
     * 完成任务，任务变量先于完成写入
     */
    void complete(String taskId, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables);

    /**
     * 带批注完成任务，审批结果以瞬时变量 approved 传入流程
     */
    void completeWithComment(String taskId, BpmTaskComment taskComment, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables);

    /**
     * 查询待办任务，page 为 null 时查询全部
     */
    List<BpmTask> listTodoTask(TaskQuery taskQuery, Page page);

    /**
     * 查询历史任务，page 为 null 时查询全部
     */
    List<BpmTask> listHistoryTask(HistoricTaskInstanceQuery taskQuery, Page page);
}
