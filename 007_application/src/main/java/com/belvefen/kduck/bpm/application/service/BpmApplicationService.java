package com.belvefen.kduck.bpm.application.service;

import com.belvefen.kduck.bpm.application.condition.ProcessVariableCondition;
import com.belvefen.kduck.bpm.application.ui.dto.BpmTaskHistoryDTO;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.belvefen.kduck.bpm.domain.entity.BpmTaskComment;
import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

public interface BpmApplicationService {

    /**
     * 根据流程定义配置标识启动流程
     * @param processDefConfigCode 流程定义配置标识
     * @param businessKey 流程实例的businessKey
     * @param variables 流程变量
     * @param transientVariables 瞬时流程变量,不产生持久化
     * @return 流程实例id
     */
    String startProcessInstanceByConfigCode(String processDefConfigCode, String businessKey, Map<String, Object> variables, Map<String, Object> transientVariables);
    /**
     * 启动流程
     * @param processDefKey 流程key
     * @param businessKey 流程实例的businessKey
     * @param variables 流程变量
     * @param transientVariables 瞬时流程变量,不产生持久化
     * @return 流程实例id
     */
    String startProcessInstance(String processDefKey, String businessKey, Map<String, Object> variables, Map<String, Object> transientVariables);

    /**
     * 设置流程实例名称
     * @param processInstanceId
     * @param name
     */
    void setProcessInstanceName(String processInstanceId, String name);

    /**
     * 完成任务
     * @param taskId      任务ID
     * @param procVariables      流程变量
     * @param transientVariables 瞬时流程变量(不持久化到数据库),用于流转使用(会将数据传递到监听器)
     * @param taskVariables      任务变量
     */
    void complete(String taskId, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables);

    /**
     * 完成任务
     * @param taskId      任务ID
     * @param taskComment 任务审批意见
     * @param procVariables      流程变量
     * @param transientVariables 瞬时流程变量(不持久化到数据库),用于流转使用(会将数据传递到监听器)
     * @param taskVariables      任务变量
     */
    void completeWithComment(String taskId, BpmTaskComment taskComment, Map<String, Object> procVariables, Map<String, Object> transientVariables, Map<String, Object> taskVariables);

    /**
     * 获取该流程实例的待办任务
     * @param instanceId  流程实例id
     *
     * @return            bpm任务集合
     */
    List<BpmTask> listTodoTask(String instanceId);

    /**
     * 查询个人待办
     * @param processDefConfigCode 流程定义配置标识
     * @param assignee    代办人
     * @param businessKeys    业务id集合
     * @param page        分页器
     *
     * @return BpmTask 集合
     */
    List<BpmTask> listTodoTask(String processDefConfigCode, String assignee, String[] businessKeys, Page page);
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
    List<BpmTask> listTodoTask(String processDefConfigCode, String assignee, String[] businessKeys, List<ProcessVariableCondition> compField, Page page);

    /**
     * 查询流程历史任务
     * @param historyDTO    历史任务条件
     * @param page        分页器
     *
     * @return BpmTask 集合
     */
    List<BpmTask>  listHistoryTask(BpmTaskHistoryDTO historyDTO, Page page);

    /**
     * 查询流程历史任务
     * @param instanceId    流程实例id
     * @param page        分页器
     *
     * @return BpmTask 集合
     */
    List<BpmTask>  listHistoryTask(String instanceId, Page page);

    /**
     * 查询流程历史任务
     * @param businessKey    业务key（业务id）
     *
     * @return BpmTask 集合
     */
    List<BpmTask> listHistoryTask(String businessKey);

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
    List<BpmTask> listHistoryTask(String processDefConfigCode, String assignee, String[] businessKeys, Map<String, Object> paramMap, Page page);

}
