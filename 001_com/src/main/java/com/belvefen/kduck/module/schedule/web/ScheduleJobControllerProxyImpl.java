/*
 * Serves the proxy operations by turning web inputs into calls on JobInfoService, JobLogService
 * and XxlJobService, then turning their results into response objects. The listing methods put
 * each filter into a parameter map and pass it, together with the Page, to a service, then map
 * each returned entity to a response through a stream. The write methods build a fresh JobInfo,
 * copy the model's same-named properties into it with BeanUtils, and then set by hand the fields
 * whose names or shapes differ: the job id and the comma-joined child id string. Statistics merge
 * the dashboard totals with the chart series. Fire times come from either a cron expression or a
 * JSON tmp job config, chosen by the job type. The only state shared across calls is the static
 * ObjectMapper.
 */
package com.belvefen.kduck.module.schedule.web;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvefen.kduck.module.schedule.service.JobInfo;
import com.belvefen.kduck.module.schedule.service.JobInfoService;
import com.belvefen.kduck.module.schedule.service.JobLog;
import com.belvefen.kduck.module.schedule.service.JobLogService;
import com.belvefen.kduck.module.schedule.web.json.pack1.DateStatisData;
import com.belvefen.kduck.module.schedule.web.json.pack1.GetRunStatisticsResponse;
import com.belvefen.kduck.module.schedule.web.json.pack1.SucceedStatisData;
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
import com.xxl.job.admin.core.cron.CronExpression;
import com.xxl.job.admin.core.cron.TmpExpression;
import com.xxl.job.admin.core.model.valueobject.JobType;
import com.xxl.job.admin.core.model.valueobject.TmpJobConfig;
import com.xxl.job.admin.core.thread.JobTriggerPoolHelper;
import com.xxl.job.admin.core.trigger.TriggerTypeEnum;
import com.xxl.job.admin.service.XxlJobService;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.util.DateUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * A Spring bean whose three services are injected into fields; apart from the static mapper, no
 * state is kept between calls.
 */
@Component
public class ScheduleJobControllerProxyImpl implements ScheduleJobControllerProxy {

	@Autowired
	private JobInfoService jobInfoService;
	@Autowired
	private JobLogService jobLogService;
	@Resource
	private XxlJobService xxlJobService;

	/**
	 * Shared by every instance and used only to read the tmp job config JSON in nextExecutionTime.
	 */
	private static final ObjectMapper objectMapper = new ObjectMapper();

	static {
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false); // 禁用未知字段的失败
	}
	@Override
	public GetRunStatisticsResponse getRunStatistics(Date startDate,Date endDate) throws JsonException {
		
		Map<String, Object> dashboardMap = this.xxlJobService.dashboardInfo();
		
		GetRunStatisticsResponse respones = new GetRunStatisticsResponse();
		// Totals are parsed from their string form, so any boxed number works; for example, a Long
		// 42 gives "42", which gives Integer 42.
		Integer count = Integer.valueOf(dashboardMap.get("jobInfoCount").toString());
		respones.setScheduleCount(count);
		Integer taskCount = Integer.valueOf(dashboardMap.get("jobLogCount").toString());
		respones.setTaskCount(taskCount);
		
		// Each per-day count list is turned into strings, for example [3, 0, 5] becomes ["3", "0",
		// "5"], while the day list is passed on as it is.
		ReturnT<Map<String, Object>> mapReturnT = this.xxlJobService.chartInfo(startDate, endDate);
		Map<String, Object> content = mapReturnT.getContent();
		DateStatisData dateStatisData = new DateStatisData();
		List<Integer> triggerDayCountSucList = (List<Integer>) content.get("triggerDayCountSucList");
		dateStatisData.setSuccess(triggerDayCountSucList.stream().map(item -> item.toString()).collect(Collectors.toList()));

		List<Integer> triggerDayCountFailList = (List<Integer>) content.get("triggerDayCountFailList");
		dateStatisData.setFailed(triggerDayCountFailList.stream().map(item -> item.toString()).collect(Collectors.toList()));

		List<Integer> triggerDayCountRunningList = (List<Integer>) content.get("triggerDayCountRunningList");
		dateStatisData.setProgress(triggerDayCountRunningList.stream().map(item -> item.toString()).collect(Collectors.toList()));

		List<String> triggerDayList = (List<String>) content.get("triggerDayList");
		dateStatisData.setDates(triggerDayList);

		respones.setDateStatis(dateStatisData);

		SucceedStatisData succeedStatisData = new SucceedStatisData();
		// The success, fail and progress "ratio" fields receive the raw totals from chartInfo; no
		// division is done here.
		Integer triggerCountSucTotal = Integer.valueOf(content.get("triggerCountSucTotal").toString());
		succeedStatisData.setSuccessRatio(triggerCountSucTotal);

		Integer triggerCountFailTotal = Integer.valueOf(content.get("triggerCountFailTotal").toString());
		succeedStatisData.setFailRatio(triggerCountFailTotal);

		Integer triggerCountRunningTotal = Integer.valueOf(content.get("triggerCountRunningTotal").toString());
		succeedStatisData.setProgressRatio(triggerCountRunningTotal);

		respones.setSucceedStatis(succeedStatisData);

		return respones;
	}

	@Override
	public List<GetTaskManageListResponse> getTaskManageList(String jobCode, String jobName, String glueType, Integer jobType, Integer triggerStatus, String jobCron, String executorBlockStrategy, String parentID, String childID, Page page) throws JsonException {

		// Every filter is stored under its own key even when null; listJobInfo decides how a null
		// value is treated.
		Map<String, Object> params = new HashMap<>();
		params.put("jobCode", jobCode);
		params.put("jobName", jobName);
		params.put("glueType", glueType);
		params.put("jobType", jobType);
		params.put("triggerStatus", triggerStatus);
		params.put("jobCron", jobCron);
		params.put("executorBlockStrategy", executorBlockStrategy);
		// The children of parentID are the ids in its child list; childID matches the tasks whose
		// child list holds it.
		if (StringUtils.hasText(parentID)) {
			JobInfo parentJob = jobInfoService.getJobInfo(parentID);
			// A parent whose child string is "3,7" gives {"3", "7"}; a missing parent or an empty
			// child string gives the one-element array {""} instead of leaving the key out.
			params.put("jobIds", parentJob == null || !StringUtils.hasText(parentJob.getChildJobid()) ? new String[]{""} : parentJob.getChildJobid().split(","));
		}
		params.put("childID", childID);

		List<JobInfo> jobInfos = this.jobInfoService.listJobInfo(params, page);
		return jobInfos.stream().map(item -> {
			// The last three response fields are left null in this listing.
			return new GetTaskManageListResponse(
					item.getJobCode(),
					item.getJobName(),
					item.getGlueType(),
					item.getJobCron(),
					item.getExecutorBlockStrategy(),
					item.getJobType(),
					item.getTriggerStatus(),
					item.getId(),
					null,
					null,
					null
					);
		}).collect(Collectors.toList());

	}
	
	@Override
	public List<NextExecutionTimeResponse> nextExecutionTime(String jobId) throws JsonException {
		List<String> result = new ArrayList<>();
		try {
			JobInfo jobInfo = jobInfoService.getJobInfo(jobId);

			// A tmp job is read from its JSON config and stepped with TmpExpression; any other job
			// type is stepped with its cron expression.
			if (jobInfo.getJobType().intValue() == JobType.tmp.getValue()) {
				try {
					TmpJobConfig tmpJobConfig = objectMapper.readValue(jobInfo.getTmpJobConfig(), TmpJobConfig.class);
					Date nextTime = new Date();
					// Each next time is computed from the one before, starting from now, and the
					// loop stops early once no later time exists.
					for (int i = 0; i < 10; i++) {
						nextTime = TmpExpression.getNextTime(tmpJobConfig, nextTime);
						if (nextTime == null) {
							break;
						}
						result.add(DateUtil.formatDateTime(nextTime));
					}
				} catch (Exception e) {
					// Any failure while reading the config or stepping it is rethrown as a
					// JsonException carrying the original message.
					throw new JsonException(e.getMessage());
				}
			}else {
				// An invalid cron string throws ParseException here, which the outer catch turns
				// into a JsonException.
				CronExpression cronExpression = new CronExpression(jobInfo.getJobCron());
				Date lastTime = new Date();
				for (int i = 0; i < 10; i++) {
					lastTime = cronExpression.getNextValidTimeAfter(lastTime);
					if(lastTime == null){
						break;
					}
					result.add(DateUtil.formatDateTime(lastTime));
				}
			}
			return  result.stream().map(item ->{
				return new NextExecutionTimeResponse(item);
			}).collect(Collectors.toList());
		} catch (ParseException e) {
			throw new JsonException(e.getMessage());
		}
	}

	@Override
	public DeleteTaskManageResponse deleteTaskManage(String jobId) throws JsonException {
		// The service deletes in batches, so the single id is wrapped in a one-element array.
		jobInfoService.deleteJobInfo(new String[]{jobId});
		return new DeleteTaskManageResponse();
	}



	@Override
	public ExecuteTaskResponse executeTask(String jobId) throws JsonException {

		// Hands the job to the trigger pool as a MANUAL trigger, and the empty response is
		// returned as soon as this call comes back.
		JobTriggerPoolHelper.trigger(jobId, TriggerTypeEnum.MANUAL, -1, null, null, null);

		return new ExecuteTaskResponse();
	}

	@Override
	public AddTaskResponse addTask(AddTaskModel addTaskModel) throws JsonException {

		JobInfo jobInfo = new JobInfo();
		// Copied as in updateTask. A task added here is a schedule job created by hand (data source 1).
		BeanUtils.copyProperties(addTaskModel,jobInfo);
		// The job type is set to schedule whatever the model says, because copyProperties runs
		// first and this line overwrites it.
		jobInfo.setJobType(JobType.schedule.getValue());
		jobInfo.setDataSource(1);
		if (addTaskModel.getChildJobIds() != null) {
			jobInfo.setChildJobid(addTaskModel.getChildJobIds().stream().map(item -> item.toString()).collect(Collectors.joining(",")));
		}
		// addJobInfo stores nothing and answers null when the job code is already in use.
		if (jobInfoService.addJobInfo(jobInfo) == null) {
			// The message carries the rejected job code so the caller can see which code clashed.
			throw new JsonException("任务编码重复：" + addTaskModel.getJobCode());
		}
		return new AddTaskResponse();
	}

	@Override
	public List<ScheduleListResponse> scheduleList(String jobCode, String jobName, Integer jobType, String handleTimeStart, String handleTimeEnd, Integer logStatus, Integer alarmStatus, Page page) throws JsonException {

		Map<String, Object> params = new HashMap<>();
		params.put("jobCode", jobCode);
		params.put("jobName", jobName);
		params.put("jobType", jobType);
		params.put("handleTimeStart", handleTimeStart);
		params.put("handleTimeEnd", handleTimeEnd);
		params.put("logStatus", logStatus);
		params.put("alarmStatus", alarmStatus);

		List<JobLog> jobLogs = this.jobLogService.listJobLog(params, page);
		return jobLogs.stream().map(item -> {
			// jobCode, jobName and jobType are read by key through getValueAsString and
			// getValueAsInteger, while the other fields come from the log's own getters.
			return new ScheduleListResponse(
					item.getValueAsString("jobCode"),
					item.getValueAsString("jobName"),
					item.getValueAsInteger("jobType"),
					item.getHandleTime(),
					item.getHandleCode(),
					item.getAlarmStatus(),
					item.getId()
					);
		}).collect(Collectors.toList());

	}

	@Override
	public ScheduleExecuteResponse scheduleExecute(String logId) throws JsonException {

		// Returns the trigger code, handle time, trigger message and handle message of one log
		// entry.
		JobLog jobLog = jobLogService.getJobLog(logId);

		return new ScheduleExecuteResponse(
				jobLog.getTriggerCode(),
				jobLog.getHandleTime(),
				jobLog.getTriggerMsg(),
				jobLog.getHandleMsg()
				);
	}

	@Override
	public ScheduleArchiveResponse scheduleArchive(ScheduleArchiveModel scheduleArchiveModel) throws JsonException {


		jobLogService.archiveLog(scheduleArchiveModel.getStartDate(),scheduleArchiveModel.getEndDate());

		return new ScheduleArchiveResponse();
	}

	@Override
	public GetScheduleDetailResponse getScheduleDetail(String jobId) throws JsonException {

		JobInfo jobInfo = jobInfoService.getJobInfo(jobId);

		GetScheduleDetailResponse scheduleDetailRespones = new GetScheduleDetailResponse();
		// copyProperties fills only the properties whose names match, so the entity's id has to be
		// copied into jobId by hand.
		BeanUtils.copyProperties(jobInfo, scheduleDetailRespones);
		scheduleDetailRespones.setJobId(jobInfo.getId());
		return scheduleDetailRespones;
	}

	@Override
	public List<GetChildScheduleResponse> getChildSchedule(String jobId) throws JsonException {

		List<JobInfo> jobInfos = jobInfoService.listChildJobInfo(jobId);

		// A null list from the service becomes an empty list, so this method never returns null.
		if(jobInfos != null){
			return jobInfos.stream().map(item -> {
				return new GetChildScheduleResponse(
						item.getJobCode(),
						item.getJobName(),
						item.getGlueType(),
						item.getJobCron(),
						item.getExecutorBlockStrategy(),
						item.getTriggerStatus(),
						item.getId()
						);
			}).collect(Collectors.toList());
		}

		return Collections.emptyList();
	}

	@Override
	public UpdateTaskResponse updateTask(UpdateTaskModel updateTaskModel) throws JsonException {

		JobInfo jobInfo = new JobInfo();
		BeanUtils.copyProperties(updateTaskModel,jobInfo);
		// The model names its key jobId, which copyProperties cannot match to id, so the id is set
		// here.
		jobInfo.setId(updateTaskModel.getJobId());
		// Child ids are stored as one comma-joined string, for example [3, 7] becomes "3,7". A
		// null list leaves the child ids unset.
		if (updateTaskModel.getChildJobIds() != null) {
			String childIds = updateTaskModel.getChildJobIds().stream().map(item -> item.toString()).collect(Collectors.joining(","));
			jobInfo.setChildJobid(childIds);
		}

		// Any field the model does not supply stays null in the JobInfo passed to updateJobInfo.
		jobInfoService.updateJobInfo(jobInfo);

		return new UpdateTaskResponse();
	}

	@Override
	public UpdateTaskStatusResponse updateTaskStatus(UpdateTaskStatusModel updateTaskStatusModel) throws JsonException {

		// Only the id and trigger status are set; every other field keeps the default of a new
		// JobInfo when it reaches updateJobInfo.
		JobInfo jobInfo = new JobInfo();

		jobInfo.setId(updateTaskStatusModel.getJobId());
		jobInfo.setTriggerStatus(updateTaskStatusModel.getTriggerStatus());

		jobInfoService.updateJobInfo(jobInfo);

		return new UpdateTaskStatusResponse();
	}
}
