/*
 * Holds four string lists of run statistics: success, failed, progress and dates. Lists go in
 * through the constructor or setters with no null check, and each getter throws a RuntimeException
 * while its list is still null, so all four must be set before any is read.
 */
package com.belvefen.kduck.module.schedule.web.json.pack1;

import java.util.List;

public class DateStatisData {
   
   /**
    * 成功集合
    */
   private List<String> success;
   
   /**
    * 失败集合
    */
   private List<String> failed;
   
   /**
    * 运行集合
    */
   private List<String> progress;
   
   /**
    * 日期集合
    */
   private List<String> dates;
   
   public DateStatisData() {
   }
   
   /**
    * Lists are kept by reference, so later changes to a caller's list show through this object.
    */
   public DateStatisData(List<String> success, List<String> failed, List<String> progress, List<String> dates) {
      this.success = success;
      this.failed = failed;
      this.progress = progress;
      this.dates = dates;
   }
   
   public void setSuccess(List<String> success) {
      this.success = success;
   }

   /**
    * An empty list is returned as is; only null is rejected, and the other three getters follow
    * the same rule.
    */
   public List<String> getSuccess() {
      if (this.success == null) {
         throw new RuntimeException("success不能为null");
      }
      return this.success;
   }
   
   public void setFailed(List<String> failed) {
      this.failed = failed;
   }

   public List<String> getFailed() {
      if (this.failed == null) {
         throw new RuntimeException("failed不能为null");
      }
      return this.failed;
   }
   
   public void setProgress(List<String> progress) {
      this.progress = progress;
   }

   public List<String> getProgress() {
      if (this.progress == null) {
         throw new RuntimeException("progress不能为null");
      }
      return this.progress;
   }
   
   public void setDates(List<String> dates) {
      this.dates = dates;
   }

   public List<String> getDates() {
      if (this.dates == null) {
         throw new RuntimeException("dates不能为null");
      }
      return this.dates;
   }
}
