/*
 * Exposes the workflow operations as REST endpoints under /bpm. Each endpoint maps request
 * parameters or a JSON body onto a BpmApplicationService call and wraps the result in a
 * JsonObject. The endpoints do no checks of their own, so any exception from the service
 * propagates to the caller.
 */
package com.belvefen.kduck.bpm.application.ui;

import com.belvefen.kduck.bpm.application.service.BpmApplicationService;
import com.belvefen.kduck.bpm.application.ui.dto.BpmStartDTO;
import com.belvefen.kduck.bpm.application.ui.dto.BpmTaskCompleteDTO;
import com.belvefen.kduck.bpm.application.ui.dto.BpmTaskHistoryDTO;
import com.belvefen.kduck.bpm.domain.entity.BpmTask;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiJsonRequest;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.flowable.task.api.TaskQuery;
import org.flowable.task.service.impl.TaskQueryImpl;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@RestController
@RequestMapping("/bpm")
@Api(tags = "流程接口")
public class BpmController {

    private final BpmApplicationService applicationService;

    public BpmController(BpmApplicationService applicationService) {
        this.applicationService = applicationService;
    }

    @PostMapping("/start")
    @ApiOperation("启动流程")
    @ApiJsonRequest({
            @ApiField(name = "processDefConfigCode", value = "流程定义配置标识"),
            @ApiField(name = "businessKey", value = "业务id"),
            @ApiField(name = "variables", value = "流程参数"),
    })
    public JsonObject startBpm(@RequestBody BpmStartDTO bpmStartDTO){
        // No transient variables are passed. The response carries the id of the new process
        // instance.
        String instanceId = applicationService.startProcessInstanceByConfigCode(bpmStartDTO.getProcessDefConfigCode(), bpmStartDTO.getBusinessKey(), bpmStartDTO.getVariables(), null);
        return new JsonObject(instanceId);
    }

    @GetMapping("/todoTask")
    @ApiOperation("待办任务")
    @ApiParamRequest(@ApiField(name = "instanceId", value = "流程实例id"))
    public JsonObject listTodoTask(String instanceId){
        TaskQuery taskQuery = new TaskQueryImpl();
        taskQuery.processInstanceId(instanceId);
        // Only instanceId is sent to the service, which returns the active tasks of that instance
        // newest first, unpaged.
        List<BpmTask> bpmTasks = applicationService.listTodoTask(instanceId);
        return new JsonObject(bpmTasks);
    }

    @GetMapping("/todoTaskForAssign")
    @ApiOperation("待办任务")
    @ApiParamRequest({
            @ApiField(name = "processDefConfigCode", value = "流程定义编码"),
            @ApiField(name = "assignee", value = "待办人"),
            @ApiField(name = "businessKeys", value = "业务id数组", allowMultiple = true),
    })
    public JsonObject listTodoTaskForAssign(String processDefConfigCode, String assignee, String[] businessKeys){
        // No page is passed, so all matching tasks of the assignee are returned.
        List<BpmTask> bpmTasks = applicationService.listTodoTask(processDefConfigCode, assignee, businessKeys, null);
        return new JsonObject(bpmTasks);
    }

    @GetMapping("/historyTask")
    @ApiOperation("历史任务(仅包含已完成的任务)")
    @ApiParamRequest({
            @ApiField(name = "instanceId", value = "流程实例id"),
            @ApiField(name = "businessKey", value = "业务标识")
    })
    public JsonObject listHistoryTask(@ApiIgnore BpmTaskHistoryDTO historyDTO){
        // finished is always forced to true, whatever the request says, so the endpoint returns
        // only completed tasks.
        historyDTO.setFinished(true);
        List<BpmTask> bpmTasks = applicationService.listHistoryTask(historyDTO, null);
        return new JsonObject(bpmTasks);
    }

    @PostMapping("/complete")
    @ApiOperation("完成任务")
    @ApiJsonRequest(
            @ApiField(name = "taskId", value = "任务id")
    )
    public JsonObject complete(@RequestBody BpmTaskCompleteDTO taskCompleteDTO){
        // No process variables are passed. The request's variables map is sent as both the
        // transient variables and the task variables. SUCCESS is returned only after the
        // completion has not thrown.
        applicationService.completeWithComment(taskCompleteDTO.getTaskId(), taskCompleteDTO.getComment(), null, taskCompleteDTO.getVariables(), taskCompleteDTO.getVariables());
        return JsonObject.SUCCESS;
    }
}
