/*
 * Bundles a run statistics result: a DateStatisData with the dated lists, the task and schedule
 * counts, and a SucceedStatisData with three ratios. Fields are filled by the four-argument
 * constructor or by setters, and the no-argument constructor leaves all four null. Every getter
 * throws a RuntimeException on a null field, so a partly filled instance fails on the first read
 * of a missing part.
 */
package com.belvefen.kduck.module.schedule.web.json.pack1;

public class GetRunStatisticsResponse {
   
   /**
    * 日志明细
    */
   private DateStatisData dateStatis;
   
   /**
    * 任务个数
    */
   private Integer taskCount;
   
   /**
    * 总调度次数
    */
   private Integer scheduleCount;
   
   /**
    * 调度完成统计
    */
   private SucceedStatisData succeedStatis;
   
   public GetRunStatisticsResponse() {
   }
   
   public GetRunStatisticsResponse(DateStatisData dateStatis, Integer taskCount, Integer scheduleCount, SucceedStatisData succeedStatis) {
      this.dateStatis = dateStatis;
      this.taskCount = taskCount;
      this.scheduleCount = scheduleCount;
      this.succeedStatis = succeedStatis;
   }
   
   public void setDateStatis(DateStatisData dateStatis) {
      this.dateStatis = dateStatis;
   }

   /**
    * Returns the nested object itself, so its own getters still throw for any list it lacks.
    */
   public DateStatisData getDateStatis() {
      if (this.dateStatis == null) {
         throw new RuntimeException("dateStatis不能为null");
      }
      return this.dateStatis;
   }
   
   public void setTaskCount(Integer taskCount) {
      this.taskCount = taskCount;
   }

   /**
    * Returns the boxed Integer; zero is accepted, only null is rejected.
    */
   public Integer getTaskCount() {
      if (this.taskCount == null) {
         throw new RuntimeException("taskCount不能为null");
      }
      return this.taskCount;
   }
   
   public void setScheduleCount(Integer scheduleCount) {
      this.scheduleCount = scheduleCount;
   }

   public Integer getScheduleCount() {
      if (this.scheduleCount == null) {
         throw new RuntimeException("scheduleCount不能为null");
      }
      return this.scheduleCount;
   }
   
   public void setSucceedStatis(SucceedStatisData succeedStatis) {
      this.succeedStatis = succeedStatis;
   }

   public SucceedStatisData getSucceedStatis() {
      if (this.succeedStatis == null) {
         throw new RuntimeException("succeedStatis不能为null");
      }
      return this.succeedStatis;
   }
}
