/*
 * Declares the schedule module's web-facing operations: run statistics, task listing, upcoming
 * fire times, adding, updating, deleting and manually triggering tasks, log listing and detail,
 * log archiving and child-task lookup. Inputs arrive either as plain filter values plus a Page or
 * as model objects, and each result is a response object or a list of them. Every method declares
 * JsonException, which is the single channel for reporting a failure to the caller.
 */
package com.belvefen.kduck.module.schedule.web;

import com.belvefen.kduck.module.schedule.web.json.pack1.GetRunStatisticsResponse;
import com.belvefen.kduck.module.schedule.web.json.pack10.ScheduleArchiveResponse;
import com.belvefen.kduck.module.schedule.web.json.pack11.GetScheduleDetailResponse;
import com.belvefen.kduck.module.schedule.web.json.pack12.GetChildScheduleResponse;
import com.belvefen.kduck.module.schedule.web.json.pack13.UpdateTaskResponse;
import com.belvefen.kduck.module.schedule.web.json.pack2.GetTaskManageListResponse;
import com.belvefen.kduck.module.schedule.web.json.pack3.NextExecutionTimeResponse;
import com.belvefen.kduck.module.schedule.web.json.pack4.DeleteTaskManageResponse;
import com.belvefen.kduck.module.schedule.web.json.pack5.UpdateTaskStatusResponse;
import com.belvefen.kduck.module.schedule.web.json.pack6.ExecuteTaskResponse;
import com.belvefen.kduck.module.schedule.web.json.pack7.AddTaskResponse;
import com.belvefen.kduck.module.schedule.web.json.pack8.ScheduleListResponse;
import com.belvefen.kduck.module.schedule.web.json.pack9.ScheduleExecuteResponse;
import com.belvefen.kduck.module.schedule.web.model.AddTaskModel;
import com.belvefen.kduck.module.schedule.web.model.ScheduleArchiveModel;
import com.belvefen.kduck.module.schedule.web.model.UpdateTaskModel;
import com.belvefen.kduck.module.schedule.web.model.UpdateTaskStatusModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.Date;
import java.util.List;

public interface ScheduleJobControllerProxy{

    /**
     * startDate and endDate bound only the per-day chart series; the task and log totals in the
     * answer cover everything.
     */
    GetRunStatisticsResponse getRunStatistics(Date startDate,Date endDate)throws JsonException;

    /**
     * Each filter may be null; parentID narrows the list to the tasks named in that parent's child
     * list.
     */
    List<GetTaskManageListResponse> getTaskManageList(String jobCode,String jobName,String glueType,Integer jobType,Integer triggerStatus,String jobCron,String executorBlockStrategy,String parentID,String childID,Page page)throws JsonException;

    /**
     * Answers at most ten upcoming fire times as formatted strings, counted from the moment of the
     * call.
     */
    List<NextExecutionTimeResponse> nextExecutionTime(String jobId)throws JsonException;

    DeleteTaskManageResponse deleteTaskManage(String jobId)throws JsonException;

    /**
     * Changes only the trigger status of the task named in the model.
     */
    UpdateTaskStatusResponse updateTaskStatus(UpdateTaskStatusModel updateTaskStatusModel)throws JsonException;

    ExecuteTaskResponse executeTask(String jobId)throws JsonException;

    AddTaskResponse addTask(AddTaskModel addTaskModel)throws JsonException;

    /**
     * Lists execution log entries; handleTimeStart and handleTimeEnd stay strings and are passed
     * on unparsed.
     */
    List<ScheduleListResponse> scheduleList(String jobCode,String jobName,Integer jobType,String handleTimeStart,String handleTimeEnd,Integer logStatus,Integer alarmStatus,Page page)throws JsonException;

    ScheduleExecuteResponse scheduleExecute(String logId)throws JsonException;

    /**
     * Archives the log entries whose range is given by the model's start and end dates.
     */
    ScheduleArchiveResponse scheduleArchive(ScheduleArchiveModel scheduleArchiveModel)throws JsonException;

    GetScheduleDetailResponse getScheduleDetail(String jobId)throws JsonException;

    /**
     * Answers an empty list, not null, when the task has no children.
     */
    List<GetChildScheduleResponse> getChildSchedule(String jobId)throws JsonException;

    UpdateTaskResponse updateTask(UpdateTaskModel updateTaskModel)throws JsonException;
}
