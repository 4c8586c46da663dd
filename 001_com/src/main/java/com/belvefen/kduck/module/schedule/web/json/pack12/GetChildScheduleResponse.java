/*
 * Carries a summary of one child scheduled job: code, name, type, cron expression, block strategy,
 * trigger status and ID. Values come from the seven-argument constructor or setters, which accept
 * anything including null. Reading is strict: every getter except the cron one throws a
 * RuntimeException on a null field, so the other six fields must be set before they are read.
 */
package com.belvefen.kduck.module.schedule.web.json.pack12;

public class GetChildScheduleResponse {
   
   /**
    * 任务标识
    */
   private String jobCode;
   
   /**
    * 任务名称
    */
   private String jobName;
   
   /**
    * 任务类型
    */
   private String glueType;
   
   /**
    * 调度参数
    */
   private String jobCron;
   
   /**
    * 策略
    */
   private String executorBlockStrategy;
   
   /**
    * 任务状态
    */
   private Integer triggerStatus;
   
   /**
    * 任务ID
    */
   private String jobId;
   
   public GetChildScheduleResponse() {
   }
   
   /**
    * Parameter order differs from the detail response, with code before name; both are String, so
    * swapping them compiles but stores each in the other's field.
    */
   public GetChildScheduleResponse(String jobCode, String jobName, String glueType, String jobCron, String executorBlockStrategy, Integer triggerStatus, String jobId) {
      this.jobCode = jobCode;
      this.jobName = jobName;
      this.glueType = glueType;
      this.jobCron = jobCron;
      this.executorBlockStrategy = executorBlockStrategy;
      this.triggerStatus = triggerStatus;
      this.jobId = jobId;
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
   
   public void setJobName(String jobName) {
      this.jobName = jobName;
   }

   public String getJobName() {
      if (this.jobName == null) {
         throw new RuntimeException("jobName不能为null");
      }
      return this.jobName;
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
   
   public void setJobCron(String jobCron) {
      this.jobCron = jobCron;
   }

   /**
    * The only lenient getter here: an unset cron returns null rather than throwing.
    */
   public String getJobCron() {
      return this.jobCron;
   }
   
   public void setExecutorBlockStrategy(String executorBlockStrategy) {
      this.executorBlockStrategy = executorBlockStrategy;
   }

   public String getExecutorBlockStrategy() {
      if (this.executorBlockStrategy == null) {
         throw new RuntimeException("executorBlockStrategy不能为null");
      }
      return this.executorBlockStrategy;
   }
   
   public void setTriggerStatus(Integer triggerStatus) {
      this.triggerStatus = triggerStatus;
   }

   /**
    * Returns a boxed Integer that is never null here, but no check limits it to particular status
    * values.
    */
   public Integer getTriggerStatus() {
      if (this.triggerStatus == null) {
         throw new RuntimeException("triggerStatus不能为null");
      }
      return this.triggerStatus;
   }
   
   public void setJobId(String jobId) {
      this.jobId = jobId;
   }

   public String getJobId() {
      if (this.jobId == null) {
         throw new RuntimeException("jobId不能为null");
      }
      return this.jobId;
   }
}
