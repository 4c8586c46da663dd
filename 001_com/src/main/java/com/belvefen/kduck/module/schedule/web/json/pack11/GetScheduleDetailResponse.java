/*
 * Carries the detail of one scheduled job: its name and code, description, type, handler and
 * parameter, cron expression, block strategy, timeout, retry count, alarm flag and email, and ID.
 * Fields are set through the thirteen-argument constructor or setters with no validation. Getters
 * split into two groups: seven throw a RuntimeException when their field is null, so those fields
 * must always be filled, while the other six return null freely and may be left unset.
 */
package com.belvefen.kduck.module.schedule.web.json.pack11;

public class GetScheduleDetailResponse {
   
   /**
    * 任务名称
    */
   private String jobName;
   
   /**
    * 任务标识
    */
   private String jobCode;
   
   /**
    * 任务描述
    */
   private String jobDesc;
   
   /**
    * 任务类型
    */
   private String glueType;
   
   /**
    * 任务处理器
    */
   private String executorHandler;
   
   /**
    * 任务参数
    */
   private String executorParam;
   
   /**
    * 调度参数
    */
   private String jobCron;
   
   /**
    * 策略
    */
   private String executorBlockStrategy;
   
   /**
    * 超时时间
    */
   private Integer executorTimeout;
   
   /**
    * 失败重试次数
    */
   private Integer executorFailRetryCount;
   
   /**
    * 失败告警
    */
   private Integer failAlarm;
   
   /**
    * 告警邮件
    */
   private String alarmEmail;
   
   /**
    * 任务ID
    */
   private String jobId;
   
   public GetScheduleDetailResponse() {
   }
   
   /**
    * Parameters follow the field order; most are String and four are Integer, so a swapped pair of
    * the same type compiles and silently lands in the wrong field.
    */
   public GetScheduleDetailResponse(String jobName, String jobCode, String jobDesc, String glueType, String executorHandler, String executorParam, String jobCron, String executorBlockStrategy, Integer executorTimeout, Integer executorFailRetryCount, Integer failAlarm, String alarmEmail, String jobId) {
      this.jobName = jobName;
      this.jobCode = jobCode;
      this.jobDesc = jobDesc;
      this.glueType = glueType;
      this.executorHandler = executorHandler;
      this.executorParam = executorParam;
      this.jobCron = jobCron;
      this.executorBlockStrategy = executorBlockStrategy;
      this.executorTimeout = executorTimeout;
      this.executorFailRetryCount = executorFailRetryCount;
      this.failAlarm = failAlarm;
      this.alarmEmail = alarmEmail;
      this.jobId = jobId;
   }
   
   public void setJobName(String jobName) {
      this.jobName = jobName;
   }

   public String getJobName() {
      if (this.jobName == null) {
         throw new RuntimeException("jobName不能为null");
      }
      return this.jobName;
   }
   
   public void setJobCode(String jobCode) {
      this.jobCode = jobCode;
   }

   public String getJobCode() {
      if (this.jobCode == null) {
         throw new RuntimeException("jobCode不能为null");
      }
      return this.jobCode;
   }
   
   public void setJobDesc(String jobDesc) {
      this.jobDesc = jobDesc;
   }

   public String getJobDesc() {
      if (this.jobDesc == null) {
         throw new RuntimeException("jobDesc不能为null");
      }
      return this.jobDesc;
   }
   
   public void setGlueType(String glueType) {
      this.glueType = glueType;
   }

   public String getGlueType() {
      if (this.glueType == null) {
         throw new RuntimeException("glueType不能为null");
      }
      return this.glueType;
   }
   
   public void setExecutorHandler(String executorHandler) {
      this.executorHandler = executorHandler;
   }

   public String getExecutorHandler() {
      if (this.executorHandler == null) {
         throw new RuntimeException("executorHandler不能为null");
      }
      return this.executorHandler;
   }
   
   public void setExecutorParam(String executorParam) {
      this.executorParam = executorParam;
   }

   /**
    * Optional field: no null check, so an unset parameter reads back as null instead of throwing.
    */
   public String getExecutorParam() {
      return this.executorParam;
   }
   
   public void setJobCron(String jobCron) {
      this.jobCron = jobCron;
   }

   /**
    * Also optional, unlike the required fields around it; a job with no cron value reads back
    * null.
    */
   public String getJobCron() {
      return this.jobCron;
   }
   
   public void setExecutorBlockStrategy(String executorBlockStrategy) {
      this.executorBlockStrategy = executorBlockStrategy;
   }

   /**
    * Required again: reading an unset strategy throws a RuntimeException.
    */
   public String getExecutorBlockStrategy() {
      if (this.executorBlockStrategy == null) {
         throw new RuntimeException("executorBlockStrategy不能为null");
      }
      return this.executorBlockStrategy;
   }
   
   public void setExecutorTimeout(Integer executorTimeout) {
      this.executorTimeout = executorTimeout;
   }

   /**
    * Returns the boxed value, which may be null; unboxing it into an int throws a
    * NullPointerException.
    */
   public Integer getExecutorTimeout() {
      return this.executorTimeout;
   }
   
   public void setExecutorFailRetryCount(Integer executorFailRetryCount) {
      this.executorFailRetryCount = executorFailRetryCount;
   }

   /**
    * Nullable like the timeout, so check for null before unboxing.
    */
   public Integer getExecutorFailRetryCount() {
      return this.executorFailRetryCount;
   }
   
   public void setFailAlarm(Integer failAlarm) {
      this.failAlarm = failAlarm;
   }

   /**
    * Nullable Integer as well; no check limits it to any set of values.
    */
   public Integer getFailAlarm() {
      return this.failAlarm;
   }
   
   public void setAlarmEmail(String alarmEmail) {
      this.alarmEmail = alarmEmail;
   }

   /**
    * Optional and unchecked: any string, empty or null, is returned as stored.
    */
   public String getAlarmEmail() {
      return this.alarmEmail;
   }
   
   public void setJobId(String jobId) {
      this.jobId = jobId;
   }

   /**
    * Required: an unset ID throws here even if every other field is filled.
    */
   public String getJobId() {
      if (this.jobId == null) {
         throw new RuntimeException("jobId不能为null");
      }
      return this.jobId;
   }
}
