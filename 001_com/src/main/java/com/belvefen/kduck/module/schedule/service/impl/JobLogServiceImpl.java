/*
 * Queries job run logs joined to their job definitions and moves logs into an archive table.
 * listJobLog turns a simple logStatus code into conditions on trigger and handle codes. It builds
 * a left join from the log table to xxl_job_info, and archiveLog reuses it to pick the logs in a
 * trigger-time window. Archived rows are inserted with one shared archive time before the
 * originals are deleted. listJobLogArchive then searches the archive by that archive time.
 */
package com.belvefen.kduck.module.schedule.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.module.schedule.service.JobLog;
import com.belvefen.kduck.module.schedule.service.JobLogArchive;
import com.belvefen.kduck.module.schedule.service.JobLogService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.utils.BeanDefUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import static com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder.ConditionType.*;

@Service
public class JobLogServiceImpl extends DefaultService implements JobLogService {
    @Override
    public List<JobLog> listJobLog(Map<String, Object> params, Page page) {
        BeanEntityDef logEntity = super.getEntityDef(TABLE_JOB_LOG);
        BeanEntityDef jobInfoEntity = super.getEntityDef("xxl_job_info");
        // The status codes are turned into filter keys and written into the caller's map, so
        // callers see the added keys afterwards. A non-numeric logStatus throws
        // NumberFormatException, and values other than 1, 2 and 3 add no filter.
        if (params.get("logStatus") != null) {
            Integer logStatus = Integer.valueOf(params.get("logStatus").toString());
            // Status 1 selects logs whose handle code is 200.
            if (logStatus == 1) {
                params.put("handleCode", 200);
            } else if (logStatus == 2) {
                params.put("notInTriggercode", new Integer[]{0, 200});
                params.put("notInHandleCode", new Integer[]{0, 200});
            } else if (logStatus == 3) {
                params.put("triggerCode", 200);
                params.put("handleCode", 0);
            }
        }
        SelectBuilder selectBuilder = new SelectBuilder(params);
        // Only the job's name, code and type are read from the job table; all other result fields
        // come from the log.
        selectBuilder.bindFields("job", BeanDefUtils.includeField(jobInfoEntity.getFieldList(), new String[]{"jobName", "jobCode", "jobType"}));
        selectBuilder.bindFields("log", logEntity.getFieldList());
        // Joins log.jobId to job.id as a left join, so logs are still listed when their job row no
        // longer exists.
        SelectConditionBuilder selectConditionBuilder = selectBuilder.from("log", logEntity)
                .leftJoinOn("job", jobInfoEntity, "jobId:id")
                .where()
                .and("job.job_code", EQUALS, "jobCode")
                .and("job.job_name", CONTAINS, "jobName")
                .and("job.id", EQUALS, "id")
                .and("job.job_type", EQUALS, "jobType")
                .and("log.handle_time", GREATER_OR_EQUALS, "handleTimeStart")
                .and("log.handle_time", LESS_OR_EQUALS, "handleTimeEnd")
                .and("log.trigger_time", GREATER_OR_EQUALS, "triggerTimeStart")
                .and("log.trigger_time", LESS_OR_EQUALS, "triggerTimeEnd")
                .and("log.alarm_status", EQUALS, "alarmStatus")
                .and("log.handle_code", EQUALS, "handleCode");
        selectConditionBuilder
                .and("log.trigger_code", EQUALS, "triggerCode")
                .groupBegin("log.trigger_code", NOT_IN, "notInTriggercode")
                .or("log.handle_code", NOT_IN, "notInHandleCode")
                .groupEnd();
        // Newest triggers come first.
        selectConditionBuilder
                .orderBy()
                .desc("log.trigger_time");
        return super.listForBean(selectBuilder.build(), page, JobLog::new);
    }

    @Override
    public JobLog getJobLog(String logId) {
        return super.getForBean(TABLE_JOB_LOG, logId, JobLog::new);
    }

    @Override
    public int archiveLog(Date startTime, Date endTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("triggerTimeStart", startTime);
        params.put("triggerTimeEnd", endTime);
        List<JobLog> jobLogs = listJobLog(params, null);
        if (jobLogs.isEmpty()) {
            return 0;
        }
        List<JobLogArchive> archives = new ArrayList<>();
        Date date = new Date();
        List<String> jobLogIds = new ArrayList<>();
        for (JobLog jobLog : jobLogs) {
            JobLogArchive jobLogArchive = new JobLogArchive();
            BeanUtils.copyProperties(jobLog, jobLogArchive);
            jobLogArchive.setArchiveTime(date);
            archives.add(jobLogArchive);
            jobLogIds.add(jobLog.getId().toString());
        }
        super.batchAdd(TABLE_JOB_LOG_ARCHIVE, archives.toArray(new HashMap[]{}));
        super.delete(TABLE_JOB_LOG, jobLogIds.toArray(new String[]{}));
        return archives.size();
    }

    @Override
    public List<JobLogArchive> listJobLogArchive(Date startTime, Date endTime) {
        BeanEntityDef logEntity = super.getEntityDef(TABLE_JOB_LOG_ARCHIVE);
        Map<String, Object> params = ParamMap.create()
                .set("startTime", startTime)
                .set("endTime", endTime).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(logEntity, params);
        selectBuilder
                .where()
                .and("archive_time", GREATER_OR_EQUALS, "startTime")
                .and("archive_time", LESS_OR_EQUALS, "endTime");
        return super.listForBean(selectBuilder.build(), JobLogArchive::new);
    }
}
