/*
 * Holds one row of the job table as a ValueMap keyed by the string constants below, with typed
 * getters and setters that each read or write one key through ValueMap.
 * PlanJobInitializingProcessor lists these rows to learn the existing job codes and their ids. It
 * also builds a bare instance holding only id and childJobid to link child jobs. Each accessor
 * pair fixes its key's value type through the getValueAs method it uses: String, Integer or Date.
 */
package com.belvefen.kduck.module.schedule.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

// 任务信息表
public class JobInfo extends ValueMap {
	/**
	 * Ids are handled as Strings here, while JobLog's jobId is an Integer.
	 */
	public static final String ID = "id";// 主键id
	public static final String JOB_NAME = "jobName";// 任务名称
	public static final String JOB_CODE = "jobCode";// 任务编码
	/**
	 * Set and read as a String, although JobLog keeps its own jobGroup as an Integer.
	 */
	public static final String JOB_GROUP = "jobGroup";// 执行器主键ID
	public static final String JOB_CRON = "jobCron";// 任务执行CRON
	public static final String JOB_DESC = "jobDesc";
	public static final String ADD_TIME = "addTime";
	public static final String UPDATE_TIME = "updateTime";
	public static final String AUTHOR = "author";// 作者
	public static final String ALARM_EMAIL = "alarmEmail";// 报警邮件
	public static final String EXECUTOR_ROUTE_STRATEGY = "executorRouteStrategy";// 执行器路由策略
	public static final String EXECUTOR_HANDLER = "executorHandler";// 执行器任务handler
	public static final String EXECUTOR_PARAM = "executorParam";// 执行器任务参数
	/**
	 * The processor fills the matching plan-record field with a BlockStrategy constant name, such
	 * as SERIAL_EXECUTION.
	 */
	public static final String EXECUTOR_BLOCK_STRATEGY = "executorBlockStrategy";// 阻塞处理策略
	public static final String EXECUTOR_TIMEOUT = "executorTimeout";// 任务执行超时时间，单位秒
	public static final String EXECUTOR_FAIL_RETRY_COUNT = "executorFailRetryCount";// 失败重试次数
	/**
	 * The processor fills the matching plan-record field with the description of the library's
	 * BEAN glue type.
	 */
	public static final String GLUE_TYPE = "glueType";// GLUE类型
	public static final String GLUE_SOURCE = "glueSource";// GLUE源代码
	public static final String GLUE_REMARK = "glueRemark";// GLUE备注
	public static final String GLUE_UPDATETIME = "glueUpdatetime";// GLUE更新时间
	/**
	 * Written by PlanJobInitializingProcessor as resolved child ids joined with commas, for
	 * example "7,9".
	 */
	public static final String CHILD_JOBID = "childJobid";// 子任务ID，多个逗号分隔
	public static final String TRIGGER_STATUS = "triggerStatus";// 调度状态：0-停止，1-运行
	public static final String TRIGGER_LAST_TIME = "triggerLastTime";// 上次调度时间
	public static final String TRIGGER_NEXT_TIME = "triggerNextTime";// 下次调度时间
	/**
	 * The processor's plan records use 1 when an alarm email is given and 0 otherwise.
	 */
	public static final String FAIL_ALARM = "failAlarm";// 失败告警标记
	public static final String JOB_TYPE = "jobType";// 任务类型（1：动态任务，2：静态任务）
	public static final String TMP_JOB_CONFIG = "tmpJobConfig";// 动态任务配置（存储String[]，通过jobTracker获取执行脚本）
	public static final String LAST_HANDLE_CODE = "lastHandleCode";// 上次执行返回码
	public static final String DATA_SOURCE = "dataSource";// 创建来源（1：手工创建，2：动态调用，3：系统预设）

	/**
	 * An empty row for setting only a few fields, as in the processor's child-link update.
	 */
	public JobInfo() {

	}

	/**
	 * Starts from an existing key-value map through ValueMap's constructor, so the map's keys must
	 * match the constants above for the getters to see them.
	 */
	public JobInfo(Map<String, Object> map) {
		super(map);
	}

	/**
	 * The processor sets this together with childJobid on the record it passes to updateJobInfo.
	 */
	public void setId(String id) {
		super.setValue(ID, id);
	}

	/**
	 * Read by the processor to build its code-to-id map.
	 */
	public String getId() {
		return super.getValueAsString(ID);
	}

	public void setJobGroup(String jobGroup) {
		super.setValue(JOB_GROUP, jobGroup);
	}

	public String getJobGroup() {
		return super.getValueAsString(JOB_GROUP);
	}

	public void setJobCron(String jobCron) {
		super.setValue(JOB_CRON, jobCron);
	}

	public String getJobCron() {
		return super.getValueAsString(JOB_CRON);
	}

	public void setJobDesc(String jobDesc) {
		super.setValue(JOB_DESC, jobDesc);
	}

	public String getJobDesc() {
		return super.getValueAsString(JOB_DESC);
	}

	public void setAddTime(Date addTime) {
		super.setValue(ADD_TIME, addTime);
	}

	public Date getAddTime() {
		return super.getValueAsDate(ADD_TIME);
	}

	public void setUpdateTime(Date updateTime) {
		super.setValue(UPDATE_TIME, updateTime);
	}

	public Date getUpdateTime() {
		return super.getValueAsDate(UPDATE_TIME);
	}

	public void setAuthor(String author) {
		super.setValue(AUTHOR, author);
	}

	public String getAuthor() {
		return super.getValueAsString(AUTHOR);
	}

	public void setAlarmEmail(String alarmEmail) {
		super.setValue(ALARM_EMAIL, alarmEmail);
	}

	public String getAlarmEmail() {
		return super.getValueAsString(ALARM_EMAIL);
	}

	public void setExecutorRouteStrategy(String executorRouteStrategy) {
		super.setValue(EXECUTOR_ROUTE_STRATEGY, executorRouteStrategy);
	}

	public String getExecutorRouteStrategy() {
		return super.getValueAsString(EXECUTOR_ROUTE_STRATEGY);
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

	public void setExecutorBlockStrategy(String executorBlockStrategy) {
		super.setValue(EXECUTOR_BLOCK_STRATEGY, executorBlockStrategy);
	}

	public String getExecutorBlockStrategy() {
		return super.getValueAsString(EXECUTOR_BLOCK_STRATEGY);
	}

	/**
	 * Takes a boxed Integer, so null can be passed as well as a number of seconds.
	 */
	public void setExecutorTimeout(Integer executorTimeout) {
		super.setValue(EXECUTOR_TIMEOUT, executorTimeout);
	}

	public Integer getExecutorTimeout() {
		return super.getValueAsInteger(EXECUTOR_TIMEOUT);
	}

	public void setExecutorFailRetryCount(Integer executorFailRetryCount) {
		super.setValue(EXECUTOR_FAIL_RETRY_COUNT, executorFailRetryCount);
	}

	public Integer getExecutorFailRetryCount() {
		return super.getValueAsInteger(EXECUTOR_FAIL_RETRY_COUNT);
	}

	public void setGlueType(String glueType) {
		super.setValue(GLUE_TYPE, glueType);
	}

	public String getGlueType() {
		return super.getValueAsString(GLUE_TYPE);
	}

	public void setGlueSource(String glueSource) {
		super.setValue(GLUE_SOURCE, glueSource);
	}

	public String getGlueSource() {
		return super.getValueAsString(GLUE_SOURCE);
	}

	public void setGlueRemark(String glueRemark) {
		super.setValue(GLUE_REMARK, glueRemark);
	}

	public String getGlueRemark() {
		return super.getValueAsString(GLUE_REMARK);
	}

	/**
	 * The processor's child-link update sets only this field and the id.
	 */
	public void setChildJobid(String childJobid) {
		super.setValue(CHILD_JOBID, childJobid);
	}

	public String getChildJobid() {
		return super.getValueAsString(CHILD_JOBID);
	}

	public void setTriggerStatus(Integer triggerStatus) {
		super.setValue(TRIGGER_STATUS, triggerStatus);
	}

	public Integer getTriggerStatus() {
		return super.getValueAsInteger(TRIGGER_STATUS);
	}

	/**
	 * Trigger times go in and out as Integers, unlike the Date-typed add, update and glue update
	 * times.
	 */
	public void setTriggerLastTime(Integer triggerLastTime) {
		super.setValue(TRIGGER_LAST_TIME, triggerLastTime);
	}

	public Integer getTriggerLastTime() {
		return super.getValueAsInteger(TRIGGER_LAST_TIME);
	}

	public void setTriggerNextTime(Integer triggerNextTime) {
		super.setValue(TRIGGER_NEXT_TIME, triggerNextTime);
	}

	public Integer getTriggerNextTime() {
		return super.getValueAsInteger(TRIGGER_NEXT_TIME);
	}

	public void setFailAlarm(Integer failAlarm) {
		super.setValue(FAIL_ALARM, failAlarm);
	}

	public Integer getFailAlarm() {
		return super.getValueAsInteger(FAIL_ALARM);
	}

	public void setJobType(Integer jobType) {
		super.setValue(JOB_TYPE, jobType);
	}

	public Integer getJobType() {
		return super.getValueAsInteger(JOB_TYPE);
	}

	public void setTmpJobConfig(String tmpJobConfig) {
		super.setValue(TMP_JOB_CONFIG, tmpJobConfig);
	}

	public String getTmpJobConfig() {
		return super.getValueAsString(TMP_JOB_CONFIG);
	}

	public void setLastHandleCode(Integer lastHandleCode) {
		super.setValue(LAST_HANDLE_CODE, lastHandleCode);
	}

	public Integer getLastHandleCode() {
		return super.getValueAsInteger(LAST_HANDLE_CODE);
	}

	public void setJobName(String jobName) {
		super.setValue(JOB_NAME, jobName);
	}

	public String getJobName() {
		return super.getValueAsString(JOB_NAME);
	}

	public void setJobCode(String jobCode) {
		super.setValue(JOB_CODE, jobCode);
	}

	/**
	 * Feeds both the processor's set of existing codes and its code-to-id map.
	 */
	public String getJobCode() {
		return super.getValueAsString(JOB_CODE);
	}

	/**
	 * The glue update time is a Date, like addTime and updateTime.
	 */
	public void setGlueUpdatetime(Date glueUpdatetime) {
		super.setValue(GLUE_UPDATETIME, glueUpdatetime);
	}

	public Date getGlueUpdatetime() {
		return super.getValueAsDate(GLUE_UPDATETIME);
	}

	/**
	 * The processor's plan records set this creation source to 2.
	 */
	public void setDataSource(Integer dataSource) {
		super.setValue(DATA_SOURCE, dataSource);
	}

	public Integer getDataSource() {
		return super.getValueAsInteger(DATA_SOURCE);
	}

}
