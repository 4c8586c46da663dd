/*
 * Declares the job log operations: filtered and paged listing, lookup of one log by id, moving
 * logs from a time range into an archive table, and listing archived entries by time.
 */
package com.belvefen.kduck.module.schedule.service;

import com.belvefen.kduck.service.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface JobLogService {
	String TABLE_JOB_LOG = "xxl_job_log";
	String TABLE_JOB_LOG_ARCHIVE = "xxl_job_log_archive";
	List<JobLog> listJobLog(Map<String, Object> params, Page page);

	JobLog getJobLog(String logId);

	int archiveLog(Date startTime, Date endTime);

	List<JobLogArchive> listJobLogArchive(Date startTime, Date endTime);

}
