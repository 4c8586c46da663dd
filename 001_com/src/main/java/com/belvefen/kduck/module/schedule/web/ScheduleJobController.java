/*
 * Serves the scheduled-task REST endpoints under /scheduleJob/timeTask: task listing, creation,
 * update, status change, one-off runs, deletion, next run times, child tasks, schedule logs, log
 * archiving and run statistics. Every handler forwards its bound parameters to the one injected
 * ScheduleJobControllerProxy and wraps the result in a JsonObject, or in a JsonPageObject for the
 * two paged lists. A JsonException from the proxy becomes a JsonObject carrying the exception's
 * data, code and message, so that failure returns as an ordinary response body, while any other
 * exception leaves the handler. The controller holds no state besides the proxy reference, and
 * only getRunStatistics transforms its input before delegating.
 */
package com.belvefen.kduck.module.schedule.web;

import com.belvefen.kduck.module.schedule.web.json.pack1.GetRunStatisticsResponse;
import com.belvefen.kduck.module.schedule.web.json.pack11.GetScheduleDetailResponse;
import com.belvefen.kduck.module.schedule.web.json.pack12.GetChildScheduleResponse;
import com.belvefen.kduck.module.schedule.web.json.pack2.GetTaskManageListResponse;
import com.belvefen.kduck.module.schedule.web.json.pack3.NextExecutionTimeResponse;
import com.belvefen.kduck.module.schedule.web.json.pack4.DeleteTaskManageResponse;
import com.belvefen.kduck.module.schedule.web.json.pack6.ExecuteTaskResponse;
import com.belvefen.kduck.module.schedule.web.json.pack8.ScheduleListResponse;
import com.belvefen.kduck.module.schedule.web.json.pack9.ScheduleExecuteResponse;
import com.belvefen.kduck.module.schedule.web.model.AddTaskModel;
import com.belvefen.kduck.module.schedule.web.model.ScheduleArchiveModel;
import com.belvefen.kduck.module.schedule.web.model.UpdateTaskModel;
import com.belvefen.kduck.module.schedule.web.model.UpdateTaskStatusModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.exception.JsonException;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 调度任务controller
 */
@RestController
@RequestMapping
@Api(tags = "调度任务")
@ModelResource
public class ScheduleJobController{

	/**
	 * The only collaborator, written only by the constructor; each endpoint reads it and none
	 * replaces it.
	 */
	private ScheduleJobControllerProxy scheduleJobControllerProxy;

    /**
     * Constructor injection: Spring supplies the proxy bean when it creates the controller, so the
     * field is set before any request is handled.
     */
    @Autowired
    public ScheduleJobController(ScheduleJobControllerProxy scheduleJobControllerProxy){
        this.scheduleJobControllerProxy = scheduleJobControllerProxy;
    }

    /**
     * Both dates are optional. When absent they are passed to the proxy as null, and this method
     * applies no default range of its own. startDate is a date or one of the periods below, whose
     * first day it gives; a period that has ended also gives its last day as endDate when none is
     * sent.
     */
    @GetMapping("/scheduleJob/timeTask/getRunStatistics")
    @ApiOperation("获取运行统计")
    @ModelOperate(name = "获取运行统计")
    @ApiParamRequest({@ApiField(name = "startDate", value = "周期today,yesterday,month,lastMonth,week", paramType = "query"),
            @ApiField(name = "endDate", value = "", paramType = "query")
    })
    public JsonObject getRunStatistics(@RequestParam(name = "startDate", required = false)String startDate,
                                @RequestParam(name = "endDate", required = false)Date endDate){
        // LocalDate.now() uses the JVM's default time zone, so which day counts as today, and with
        // it every period boundary below, follows the server clock and not the caller's.
        LocalDate today = LocalDate.now();
        // Stays null unless the chosen period has already ended: only yesterday and lastMonth set
        // it, and it is used only when the client sends no endDate.
        String periodEnd = null;
        // A switch on a null String throws NullPointerException, so a missing startDate is
        // switched on as the empty string, which falls to default and leaves startDate null. Each
        // keyword branch overwrites startDate with LocalDate's ISO year-month-day text, which then
        // goes through the same converter as a date sent by the client.
        switch (startDate == null ? "" : startDate) {
            case "today": startDate = today.toString(); break;
            // The chained assignment makes start and end the same day, the one before today, so an
            // omitted endDate still limits the statistics to that single day.
            case "yesterday": startDate = periodEnd = today.minusDays(1).toString(); break;
            // with(DayOfWeek.MONDAY) stays inside the current Monday-to-Sunday week: on a
            // Wednesday it steps back two days, and on a Monday it gives today itself. No end is
            // set because the week is still running.
            case "week": startDate = today.with(DayOfWeek.MONDAY).toString(); break;
            // First day of the current month; like today and week, this open period leaves
            // periodEnd null.
            case "month": startDate = today.withDayOfMonth(1).toString(); break;
            // minusMonths(1) may clamp the day, for example the 31st stepping into a 30-day month,
            // but withDayOfMonth(1) then resets it. The result is therefore the first of the
            // previous month, and in January it rolls back into the previous year.
            case "lastMonth": startDate = today.minusMonths(1).withDayOfMonth(1).toString();
                // The last day of the previous month is found by stepping back one day from the
                // first of this month, which yields 28, 29, 30 or 31 without checking month
                // lengths.
                periodEnd = today.withDayOfMonth(1).minusDays(1).toString(); break;
            // Anything else, including a literal date string or an unknown keyword, is passed on
            // unchanged to the converter.
            default: break;
        }
        // Built per request and created before the try block; this one instance converts both the
        // resolved startDate and the derived periodEnd.
        StringToDateConverter dates = new StringToDateConverter();
        // Binding of endDate, and the conversion of startDate here, happen before this block, so a
        // value that cannot be converted to Date is not handled by the catch.
        try {
            // A client-sent endDate always wins over the derived period end, so
            // startDate=yesterday with an explicit endDate spans from yesterday to that date
            // instead of a single day.
            GetRunStatisticsResponse jsonValue = scheduleJobControllerProxy.getRunStatistics(dates.convert(startDate),
                    endDate != null ? endDate : dates.convert(periodEnd));
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            // Error path repeated in every handler: the exception's data, code and message are
            // copied into a JsonObject that is returned like a normal result instead of being
            // rethrown.
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * All filters are optional and unsent ones reach the proxy as null, which is why jobType and
     * triggerStatus are boxed Integer. The Page argument is hidden from the Swagger description.
     */
    @GetMapping("/scheduleJob/timeTask/getTaskList")
    @ApiOperation("任务管理列表")
    @ModelOperate(name = "任务管理列表")
    @ApiParamRequest({@ApiField(name = "jobCode", value = "任务编码", paramType = "query"),
            @ApiField(name = "jobName", value = "任务名称", paramType = "query"),
            @ApiField(name = "glueType", value = "运行模式", paramType = "query"),
            @ApiField(name = "jobType", value = "任务类型1:计划，2:临时", paramType = "query"),
            @ApiField(name = "triggerStatus", value = "任务状态-1-草稿，0-停止，1-运行，2-结束", paramType = "query"),
            @ApiField(name = "jobCron", value = "定时规则", paramType = "query"),
            @ApiField(name = "executorBlockStrategy", value = "阻塞处理策略", paramType = "query"),
            @ApiField(name = "parentID", value = "父任务id", paramType = "query"),
            @ApiField(name = "childID", value = "子任务id", paramType = "query")
    })
    public JsonObject getTaskManageList(
                                @RequestParam(name = "jobCode", required = false)String jobCode,
                                @RequestParam(name = "jobName", required = false)String jobName,
                                @RequestParam(name = "glueType", required = false)String glueType,
                                @RequestParam(name = "jobType", required = false)Integer jobType,
                                @RequestParam(name = "triggerStatus", required = false)Integer triggerStatus,
                                @RequestParam(name = "jobCron", required = false)String jobCron,
                                @RequestParam(name = "executorBlockStrategy", required = false)String executorBlockStrategy,
                                @RequestParam(name = "parentID", required = false)String parentID,
                                @RequestParam(name = "childID", required = false)String childID,
                                @ApiIgnore Page page){
        try {
            List<GetTaskManageListResponse> jsonValue = scheduleJobControllerProxy.getTaskManageList(jobCode, jobName, glueType, jobType, triggerStatus, jobCron, executorBlockStrategy, parentID, childID, page);
            // The same Page instance given to the proxy is wrapped with the result list, so any
            // paging data the proxy records on it is what the response reports.
            return new JsonPageObject(page, jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * jobId is required by default here, so Spring rejects a request without it before the method
     * body runs, and that rejection never reaches the JsonException handler.
     */
    @GetMapping("/scheduleJob/timeTask/nextExecutionTime")
    @ApiOperation("任务管理—下次执行时间")
    @ModelOperate(name = "任务管理—下次执行时间")
    @ApiParamRequest(@ApiField(name = "jobId", value = "任务id", paramType = "query"))
    public JsonObject nextExecutionTime(
                                @RequestParam(name = "jobId")String jobId){
        try {
            List<NextExecutionTimeResponse> jsonValue = scheduleJobControllerProxy.nextExecutionTime(jobId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * Mapped to DELETE with jobId as a query parameter rather than a path segment; the proxy's
     * DeleteTaskManageResponse is returned inside JsonObject.
     */
    @DeleteMapping("/scheduleJob/timeTask/deleteTask")
    @ApiOperation("任务管理列表-删除")
    @ModelOperate(name = "任务管理列表-删除")
    @ApiParamRequest(@ApiField(name = "jobId", value = "任务id：taskId", paramType = "query"))
    public JsonObject deleteTaskManage(
                                @RequestParam(name = "jobId")String jobId){
        try {
            DeleteTaskManageResponse jsonValue = scheduleJobControllerProxy.deleteTaskManage(jobId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    @PutMapping("/scheduleJob/timeTask/updateTaskStatus")
    @ApiOperation("任务管理列表-启动/停止")
    @ModelOperate(name = "任务管理列表-启动/停止")
    @ApiParamRequest({@ApiField(name = "triggerStatus", value = "任务状态1:已启动，2:已停止", paramType = "query"),
            @ApiField(name = "jobId", value = "任务id", paramType = "query")
    })
    public JsonObject updateTaskStatus(UpdateTaskStatusModel updateTaskStatusModel){
        try {
            return new JsonObject(scheduleJobControllerProxy.updateTaskStatus(updateTaskStatusModel));
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * Asks the proxy for a single run of the job named by the required jobId and returns its
     * ExecuteTaskResponse.
     */
    @GetMapping("/scheduleJob/timeTask/executeTask")
    @ApiOperation("任务管理列表—执行一次")
    @ModelOperate(name = "任务管理列表—执行一次")
    @ApiParamRequest(@ApiField(name = "jobId", value = "任务id", paramType = "query"))
    public JsonObject executeTask(
                                @RequestParam(name = "jobId")String jobId){
        try {
            ExecuteTaskResponse jsonValue = scheduleJobControllerProxy.executeTask(jobId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * Bound from request parameters like the other write endpoints: the documented names map onto
     * AddTaskModel properties by name, and Spring's binder by default ignores a parameter with no
     * matching property.
     */
    @PostMapping("/scheduleJob/timeTask/addTask")
    @ApiOperation("任务管理-新增任务")
    @ModelOperate(name = "任务管理-新增任务")
    @ApiParamRequest({@ApiField(name = "jobName", value = "任务名称", paramType = "query"),
            @ApiField(name = "jobCode", value = "任务编码", paramType = "query"),
            @ApiField(name = "jobDesc", value = "任务描述", paramType = "query"),
            @ApiField(name = "glueType", value = "运行模式(BEAN:本地)", paramType = "query"),
            @ApiField(name = "executorHandler", value = "任务调用配置", paramType = "query"),
            @ApiField(name = "executorParam", value = "任务调用参数", paramType = "query"),
            @ApiField(name = "jobCron", value = "定时规则", paramType = "query"),
            @ApiField(name = "executorBlockStrategy", value = "阻塞处理策略（SERIAL_EXECUTION:单机串行,DISCARD_LATER:丢弃后续调度,COVER_EARLY:覆盖之前调度）", paramType = "query"),
            @ApiField(name = "executorTimeout", value = "任务超过时间", paramType = "query"),
            @ApiField(name = "executorFailRetryCount", value = "失败重试次数", paramType = "query"),
            @ApiField(name = "failAlarm", value = "失败是否报警0:否，1:是", paramType = "query"),
            @ApiField(name = "alarmEmail", value = "报警邮箱地址", paramType = "query"),
            @ApiField(name = "childJobIds", value = "子任务id数组", paramType = "query")
    })
    public JsonObject addTask(AddTaskModel addTaskModel){
        try {
            return new JsonObject(scheduleJobControllerProxy.addTask(addTaskModel));
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * handleTimeStart and handleTimeEnd stay plain strings and reach the proxy unparsed, unlike
     * getRunStatistics, which converts its dates before delegating.
     */
    @GetMapping("/scheduleJob/timeTask/scheduleList")
    @ApiOperation("调度日志列表")
    @ModelOperate(name = "调度日志列表")
    @ApiParamRequest({@ApiField(name = "jobCode", value = "任务编码", paramType = "query"),
            @ApiField(name = "jobName", value = "任务名称", paramType = "query"),
            @ApiField(name = "jobType", value = "任务类型1:计划，2:临时", paramType = "query"),
            @ApiField(name = "handleTimeStart", value = "执行时间", paramType = "query"),
            @ApiField(name = "handleTimeEnd", value = "结束时间", paramType = "query"),
            @ApiField(name = "logStatus", value = "执行状态1:成功，2:进行中，3:失败", paramType = "query"),
            @ApiField(name = "alarmStatus", value = "是否报警1:否，2: 是", paramType = "query")
    })
    public JsonObject scheduleList(@RequestParam(name = "jobCode", required = false)String jobCode,
                                @RequestParam(name = "jobName", required = false)String jobName,
                                @RequestParam(name = "jobType", required = false)Integer jobType,
                                @RequestParam(name = "handleTimeStart", required = false)String handleTimeStart,
                                @RequestParam(name = "handleTimeEnd", required = false)String handleTimeEnd,
                                @RequestParam(name = "logStatus", required = false)Integer logStatus,
                                @RequestParam(name = "alarmStatus", required = false)Integer alarmStatus,
                                 @ApiIgnore Page page){
        try {
            List<ScheduleListResponse> jsonValue = scheduleJobControllerProxy.scheduleList(jobCode, jobName, jobType, handleTimeStart, handleTimeEnd, logStatus, alarmStatus, page);
            // Paged like the task list: the page passed to the proxy is the one wrapped into the
            // response.
            return new JsonPageObject(page, jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * logId is declared optional, so unlike the jobId endpoints, a request without it still enters
     * the method and the proxy receives null.
     */
    @GetMapping("/scheduleJob/timeTask/executeLog")
    @ApiOperation("调度日志—执行日志")
    @ModelOperate(name = "调度日志—执行日志")
    @ApiParamRequest(@ApiField(name = "logId", value = "执行日志id", paramType = "query"))
    public JsonObject scheduleExecute(
                                @RequestParam(name = "logId", required = false)String logId){
        try {
            ScheduleExecuteResponse jsonValue = scheduleJobControllerProxy.scheduleExecute(logId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * The range keywords documented for startDate are not resolved here. ScheduleArchiveModel is
     * bound from parameters and handed to the proxy unchanged, so any meaning of all, month and
     * the other keywords is applied there.
     */
    @PostMapping("/scheduleJob/timeTask/scheduleArchive")
    @ApiOperation("调度日志—归档")
    @ModelOperate(name = "调度日志—归档")
    @ApiParamRequest({@ApiField(name = "startDate", value = "归档范围all:全部，month:一个月之前，threeMonth:三个月之前,sixMonth:六个月之前,year:一年之前", paramType = "query"),
            @ApiField(name = "endDate", value = "", paramType = "query")
    })
    public JsonObject scheduleArchive(ScheduleArchiveModel scheduleArchiveModel){
        try {
            return new JsonObject(scheduleJobControllerProxy.scheduleArchive(scheduleArchiveModel));
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * Returns one task's detail as a GetScheduleDetailResponse for the required jobId.
     */
    @GetMapping("/scheduleJob/timeTask/getScheduleDetail")
    @ApiOperation("任务管理—新增任务—查询调度任务详细信息")
    @ModelOperate(name = "任务管理—新增任务—查询调度任务详细信息")
    @ApiParamRequest(@ApiField(name = "jobId", value = "调度任务id", paramType = "query"))
    public JsonObject getScheduleDetail(
                                @RequestParam(name = "jobId")String jobId){
        try {
            GetScheduleDetailResponse jsonValue = scheduleJobControllerProxy.getScheduleDetail(jobId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * The child list is wrapped in a plain JsonObject, not a JsonPageObject, because this endpoint
     * takes no Page.
     */
    @GetMapping("/scheduleJob/timeTask/getChildSchedule")
    @ApiOperation("任务管理—新增任务—查询任务下子任务")
    @ModelOperate(name = "任务管理—新增任务—查询任务下子任务")
    @ApiParamRequest(@ApiField(name = "jobId", value = "任务id", paramType = "query"))
    public JsonObject getChildSchedule(
                                @RequestParam(name = "jobId")String jobId){
        try {
            List<GetChildScheduleResponse> jsonValue = scheduleJobControllerProxy.getChildSchedule(jobId);
            return new JsonObject(jsonValue);
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }

    /**
     * Takes the same parameter set as addTask plus jobId. UpdateTaskModel is bound from request
     * parameters and reaches the proxy unchanged.
     */
    @PutMapping("/scheduleJob/timeTask/updateTask")
    @ApiOperation("任务管理-修改任务")
    @ModelOperate(name = "任务管理-修改任务")
    @ApiParamRequest({@ApiField(name = "jobName", value = "任务名称", paramType = "query"),
            @ApiField(name = "jobCode", value = "任务编码", paramType = "query"),
            @ApiField(name = "jobDesc", value = "任务描述", paramType = "query"),
            @ApiField(name = "glueType", value = "运行模式(BEAN:本地)", paramType = "query"),
            @ApiField(name = "executorHandler", value = "任务调用配置", paramType = "query"),
            @ApiField(name = "executorParam", value = "任务调用参数", paramType = "query"),
            @ApiField(name = "jobCron", value = "定时规则", paramType = "query"),
            @ApiField(name = "executorBlockStrategy", value = "阻塞处理策略（SERIAL_EXECUTION:单机串行,DISCARD_LATER:丢弃后续调度,COVER_EARLY:覆盖之前调度）", paramType = "query"),
            @ApiField(name = "executorTimeout", value = "任务超过时间", paramType = "query"),
            @ApiField(name = "executorFailRetryCount", value = "失败重试次数", paramType = "query"),
            @ApiField(name = "failAlarm", value = "失败是否报警0:否，1:是", paramType = "query"),
            @ApiField(name = "alarmEmail", value = "报警邮箱地址", paramType = "query"),
            @ApiField(name = "childJobIds", value = "子任务id数组", paramType = "query"),
            @ApiField(name = "jobId", value = "任务id主键", paramType = "query")
    })
    public JsonObject updateTask(UpdateTaskModel updateTaskModel){
        try {
            return new JsonObject(scheduleJobControllerProxy.updateTask(updateTaskModel));
        }catch(JsonException e){
            JsonObject jsonObject = new JsonObject(e.getData(), e.getCode(), e.getMessage());
        return jsonObject;
        }
    }


}
