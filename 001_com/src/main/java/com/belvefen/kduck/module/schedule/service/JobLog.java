/*
 * Holds one job run log entry as a ValueMap keyed by the string constants below, with a typed
 * getter and setter per key. Each accessor pair fixes its value type through the getValueAs method
 * it uses. The entry id is a String, the job and group ids and the codes are Integers, the times
 * are Dates, and the other text is a String.
 */
package com.belvefen.kduck.module.schedule.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

// 任务日志信息
public class JobLog extends ValueMap{
	/**
	 * The entry id is a String here, while JobLogArchive reads the same key as an Integer.
	 */
	public static final String ID = "id";// 主键ID
	public static final String JOB_GROUP = "jobGroup";// 任务组ID
	/**
	 * An Integer, whereas JobInfo's id is handled as a String.
	 */
	public static final String JOB_ID = "jobId";// 任务ID
	public static final String EXECUTOR_ADDRESS = "executorAddress";// 任务执行地址，本次执行的地址
	public static final String EXECUTOR_HANDLER = "executorHandler";// 任务执行handler，本次执行的handler
	public static final String EXECUTOR_PARAM = "executorParam";// 任务执行器参数，本次执行的参数
	public static final String EXECUTOR_SHARDING_PARAM = "executorShardingParam";// 任务执行分片参数，格式如 1/2
	public static final String EXECUTOR_FAIL_RETRY_COUNT = "executorFailRetryCount";// 失败重试次数
	public static final String TRIGGER_TIME = "triggerTime";// 任务触发时间
	public static final String TRIGGER_CODE = "triggerCode";// 调度结果，0:成功，非0：失败
	public static final String TRIGGER_MSG = "triggerMsg";// 调度信息
	public static final String HANDLE_TIME = "handleTime";// 执行回调时间
	public static final String HANDLE_CODE = "handleCode";// 执行回调返回码
	public static final String HANDLE_MSG = "handleMsg";// 执行回调返回信息
	public static final String ALARM_STATUS = "alarmStatus";// 告警状态，0：默认、1：无需告警、2：告警成功、3：告警失败

	/**
	 * An empty entry to be filled field by field.
	 */
	public JobLog() {

	}

	/**
	 * Starts from an existing key-value map through ValueMap's constructor; the getters see only
	 * keys that match the constants above.
	 */
	public JobLog(Map<String, Object> map) {
		super(map);
	}

	public void setId(String id) {
		super.setValue(ID, id);
	}

	public String getId() {
		return super.getValueAsString(ID);
	}

	public void setJobGroup(Integer jobGroup) {
		super.setValue(JOB_GROUP, jobGroup);
	}

	public Integer getJobGroup() {
		return super.getValueAsInteger(JOB_GROUP);
	}

	/**
	 * Takes the job id as an Integer, so a String id from JobInfo.getId must be converted before
	 * it is set.
	 */
	public void setJobId(Integer jobId) {
		super.setValue(JOB_ID, jobId);
	}

	public Integer getJobId() {
		return super.getValueAsInteger(JOB_ID);
	}

	public void setExecutorAddress(String executorAddress) {
		super.setValue(EXECUTOR_ADDRESS, executorAddress);
	}

	public String getExecutorAddress() {
		return super.getValueAsString(EXECUTOR_ADDRESS);
	}

	public void setExecutorHandler(String executorHandler) {
		super.setValue(EXECUTOR_HANDLER, executorHandler);
	}

	public String getExecutorHandler() {
		return super.getValueAsString(EXECUTOR_HANDLER);
	}

	public void setExecutorParam(String executorParam) {
		super.setValue(EXECUTOR_PARAM, executorParam);
	}

	public String getExecutorParam() {
		return super.getValueAsString(EXECUTOR_PARAM);
	}

	/**
	 * A sharding parameter such as 1/2 is kept as text by this String accessor.
	 */
	public void setExecutorShardingParam(String executorShardingParam) {
		super.setValue(EXECUTOR_SHARDING_PARAM, executorShardingParam);
	}

	public String getExecutorShardingParam() {
		return super.getValueAsString(EXECUTOR_SHARDING_PARAM);
	}

	public void setExecutorFailRetryCount(Integer executorFailRetryCount) {
		super.setValue(EXECUTOR_FAIL_RETRY_COUNT, executorFailRetryCount);
	}

	public Integer getExecutorFailRetryCount() {
		return super.getValueAsInteger(EXECUTOR_FAIL_RETRY_COUNT);
	}

	/**
	 * Trigger and handle times use Date accessors, unlike JobInfo's Integer trigger times.
	 */
	public void setTriggerTime(Date triggerTime) {
		super.setValue(TRIGGER_TIME, triggerTime);
	}

	public Date getTriggerTime() {
		return super.getValueAsDate(TRIGGER_TIME);
	}

	public void setTriggerCode(Integer triggerCode) {
		super.setValue(TRIGGER_CODE, triggerCode);
	}

	public Integer getTriggerCode() {
		return super.getValueAsInteger(TRIGGER_CODE);
	}

	public void setTriggerMsg(String triggerMsg) {
		super.setValue(TRIGGER_MSG, triggerMsg);
	}

	public String getTriggerMsg() {
		return super.getValueAsString(TRIGGER_MSG);
	}

	public void setHandleTime(Date handleTime) {
		super.setValue(HANDLE_TIME, handleTime);
	}

	public Date getHandleTime() {
		return super.getValueAsDate(HANDLE_TIME);
	}

	/**
	 * The handle code is an Integer, the same type as JobInfo's lastHandleCode.
	 */
	public void setHandleCode(Integer handleCode) {
		super.setValue(HANDLE_CODE, handleCode);
	}

	public Integer getHandleCode() {
		return super.getValueAsInteger(HANDLE_CODE);
	}

	public void setHandleMsg(String handleMsg) {
		super.setValue(HANDLE_MSG, handleMsg);
	}

	public String getHandleMsg() {
		return super.getValueAsString(HANDLE_MSG);
	}

	/**
	 * Stores whatever Integer is passed; the states listed on ALARM_STATUS are 0 to 3.
	 */
	public void setAlarmStatus(Integer alarmStatus) {
		super.setValue(ALARM_STATUS, alarmStatus);
	}

	public Integer getAlarmStatus() {
		return super.getValueAsInteger(ALARM_STATUS);
	}

}
