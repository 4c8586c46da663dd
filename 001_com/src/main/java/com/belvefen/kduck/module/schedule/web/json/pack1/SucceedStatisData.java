/*
 * Carries three integer ratios for running, failed and succeeded schedules. Values are stored as
 * given, with no range check and no check that they add up to any total, and each getter throws a
 * RuntimeException if its ratio was never set.
 */
package com.belvefen.kduck.module.schedule.web.json.pack1;

public class SucceedStatisData {
   
   /**
    * 运行比值
    */
   private Integer progressRatio;
   
   /**
    * 失败比值
    */
   private Integer failRatio;
   
   /**
    * 成功比值
    */
   private Integer successRatio;
   
   public SucceedStatisData() {
   }
   
   /**
    * Argument order is progress, fail, success; all three are Integer, so a swapped pair compiles
    * and silently swaps two ratios.
    */
   public SucceedStatisData(Integer progressRatio, Integer failRatio, Integer successRatio) {
      this.progressRatio = progressRatio;
      this.failRatio = failRatio;
      this.successRatio = successRatio;
   }
   
   public void setProgressRatio(Integer progressRatio) {
      this.progressRatio = progressRatio;
   }

   public Integer getProgressRatio() {
      if (this.progressRatio == null) {
         throw new RuntimeException("progressRatio不能为null");
      }
      return this.progressRatio;
   }
   
   public void setFailRatio(Integer failRatio) {
      this.failRatio = failRatio;
   }

   public Integer getFailRatio() {
      if (this.failRatio == null) {
         throw new RuntimeException("failRatio不能为null");
      }
      return this.failRatio;
   }
   
   public void setSuccessRatio(Integer successRatio) {
      this.successRatio = successRatio;
   }

   public Integer getSuccessRatio() {
      if (this.successRatio == null) {
         throw new RuntimeException("successRatio不能为null");
      }
      return this.successRatio;
   }
}
