/*
 * Reads and writes job-trigger log rows in the XXL_JOB_LOG entity through the inherited
 * DefaultService and the kduck SQL builders, converting result maps to XxlJobLog beans with
 * BeanMapUtilsXXL. Each query method first puts its named parameters into a map, then builds a
 * condition chain that refers to those parameter names, then runs it, optionally with a Page. The
 * trigger side and the handle side of a log row are written separately: updateTriggerInfo leaves
 * the handle columns alone, and updateHandleInfo writes only them. The remaining queries feed log
 * listing, daily reporting, log cleanup, failure alarms and lost-executor detection.
 */
package com.xxl.job.admin.dao.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.xxl.job.admin.core.model.XxlJobLog;
import com.xxl.job.admin.dao.XxlJobLogDao;
import com.xxl.job.admin.utils.BeanMapUtilsXXL;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class XxlJobLogDaoImpl extends DefaultService implements XxlJobLogDao {
    @Override
    public List<XxlJobLog> pageList(int offset, int pagesize, String jobGroup, String jobId, Date triggerTimeStart, Date triggerTimeEnd, int logStatus) {
        Map<String, Object> paramMap = ParamMap.create("jobGroup", jobGroup).set("jobId", jobId).set("triggerTimeStart", triggerTimeStart).set("triggerTimeEnd", triggerTimeEnd).toMap();
        // Each status branch adds only the parameter keys its filter needs, and the where chain
        // below names every key, so one chain serves all statuses: 1 keeps handle code 200, 2
        // keeps rows whose trigger code or handle code is outside {0, 200}, 3 keeps triggered rows
        // (trigger 200) whose handle code is still 0. Any other status adds no code filter.
        if (logStatus == 1) {
            paramMap.put("handleCode", 200);
        } else if (logStatus == 2) {
            paramMap.put("notInTriggercode", new Integer[]{0, 200});
            paramMap.put("notInHandleCode", new Integer[]{0, 200});
        } else if (logStatus == 3) {
            paramMap.put("triggerCode", 200);
            paramMap.put("handleCode", 0);
        }

        Page page = new Page();
        // Converts the row offset into a 1-based page number, e.g. offset 20 with pagesize 10
        // gives page 3; pagesize must not be 0, or this integer division throws
        // ArithmeticException.
        page.setCurrentPage((offset / pagesize) + 1);
        page.setPageSize(pagesize);
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), paramMap);
        SelectConditionBuilder where = selectBuilder.where();
        where.and("job_group", ConditionBuilder.ConditionType.EQUALS, "jobGroup")
                .and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId")
                .and("trigger_time", ConditionBuilder.ConditionType.GREATER_OR_EQUALS, "triggerTimeStart")
                .and("trigger_time", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "triggerTimeEnd")
                .and("trigger_code", ConditionBuilder.ConditionType.EQUALS, "triggerCode")
                .and("handle_code", ConditionBuilder.ConditionType.EQUALS, "handleCode")
                .groupBegin("trigger_code", ConditionBuilder.ConditionType.NOT_IN, "notInTriggercode")
                .or("handle_code", ConditionBuilder.ConditionType.NOT_IN, "notInHandleCode")
                .groupEnd();
        where.orderBy()
                .desc("trigger_time");
        return super.list(selectBuilder.build(), page).stream().map(valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobLog.class)).collect(Collectors.toList());
    }

    @Override
    public int pageListCount(int offset, int pagesize, String jobGroup, String jobId, Date triggerTimeStart, Date triggerTimeEnd, int logStatus) {
        Map<String, Object> paramMap = ParamMap.create("jobGroup", jobGroup).set("jobId", jobId).set("triggerTimeStart", triggerTimeStart).set("triggerTimeEnd", triggerTimeEnd).toMap();
        if (logStatus == 1) {
            paramMap.put("handleCode", 200);
        } else if (logStatus == 2) {
            paramMap.put("notInTriggercode", new Integer[]{0, 200});
            paramMap.put("notInHandleCode", new Integer[]{0, 200});
        } else if (logStatus == 3) {
            paramMap.put("triggerCode", 200);
            paramMap.put("handleCode", 0);
        }
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), paramMap);
        selectBuilder.where("job_group", ConditionBuilder.ConditionType.EQUALS, "jobGroup")
                .and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId")
                .and("trigger_time", ConditionBuilder.ConditionType.GREATER_OR_EQUALS, "triggerTimeStart")
                .and("trigger_time", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "triggerTimeEnd")
                .and("trigger_code", ConditionBuilder.ConditionType.EQUALS, "triggerCode")
                .and("handle_code", ConditionBuilder.ConditionType.EQUALS, "handleCode")
                .groupBegin("trigger_code", ConditionBuilder.ConditionType.NOT_IN, "notInTriggercode")
                .or("handle_code", ConditionBuilder.ConditionType.NOT_IN, "notInHandleCode")
                .groupEnd();
        return (int) super.count(selectBuilder.build());
    }

    @Override
    public XxlJobLog load(String id) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), ParamMap.create("id", id).toMap());
        selectBuilder.where("id", ConditionBuilder.ConditionType.EQUALS, "id");
        ValueMapList list = super.list(selectBuilder.build());
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        return BeanMapUtilsXXL.toBean(list.get(0), XxlJobLog.class);
    }

    @Override
    public String save(XxlJobLog xxlJobLog) {
        Map<String, Object> map = BeanMapUtilsXXL.toMap(xxlJobLog);
        xxlJobLog.setId(super.add("XXL_JOB_LOG", map).toString());
        return xxlJobLog.getId();
    }

    @Override
    public int updateTriggerInfo(XxlJobLog xxlJobLog) {
        Map<String, Object> objectMap = BeanMapUtilsXXL.toMap(xxlJobLog);
        objectMap.remove("handleTime");
        objectMap.remove("handleCode");
        objectMap.remove("handleMsg");
        super.update("XXL_JOB_LOG", objectMap);

        return 1;
    }

    @Override
    public int updateHandleInfo(XxlJobLog xxlJobLog) {
        // Only handle time, code and message are sent, together with the row id, so the
        // trigger-side columns stay as they are.
        super.update("XXL_JOB_LOG", ParamMap.create("handleTime", xxlJobLog.getHandleTime()).set("handleCode", xxlJobLog.getHandleCode()).set("handleMsg", xxlJobLog.getHandleMsg()).set("id", xxlJobLog.getId()).toMap());
        return 1;
    }

    @Override
    public int delete(String jobId) {
        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef("XXL_JOB_LOG"), ParamMap.create("jobId", jobId).toMap());
        deleteBuilder.where("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId");
        return super.executeUpdate(deleteBuilder.build())[0];
    }

    @Override
    public Map<String, Object> findLogReport(Date from, Date to) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), ParamMap.create("triggerTimeStart", from).set("triggerTimeEnd", to).toMap());
        selectBuilder.where()
                .and("trigger_time", ConditionBuilder.ConditionType.GREATER_OR_EQUALS, "triggerTimeStart")
                .and("trigger_time", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "triggerTimeEnd");
        Long triggerDayCount = 0L;Integer triggerDayCountRunning = 0;Integer triggerDayCountSuc = 0;
        List<XxlJobLog> collect = super.list(selectBuilder.build()).stream().map(valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobLog.class)).collect(Collectors.toList());
        for (XxlJobLog xxlJobLog : collect) {
            triggerDayCount++;
            // A row counts as running when the trigger code is 0 or 100 and no handle code has
            // been recorded yet (0); a row with trigger 200 and handle 0 is counted only in the
            // total.
            if ((xxlJobLog.getTriggerCode() == 0 || xxlJobLog.getTriggerCode() == 100) && xxlJobLog.getHandleCode() == 0) {
                triggerDayCountRunning++;
            }
            // Success is judged by the handle code alone, e.g. a row with trigger 200 and handle
            // 200 adds one to both total and success.
            if (xxlJobLog.getHandleCode() == 200) {
                triggerDayCountSuc++;
            }
        }
        return ParamMap.create("triggerDayCount", triggerDayCount).
                set("triggerDayCountRunning", triggerDayCountRunning).
                set("triggerDayCountSuc", triggerDayCountSuc).toMap();
    }

    @Override
    public List<String> findClearLogIds(String jobGroup, String jobId, Date clearBeforeTime, int clearBeforeNum, int pagesize) {
        Map<String, Object> paramMap = ParamMap.create("jobGroup", jobGroup).set("jobId", jobId).set("clearBeforeTime", clearBeforeTime).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), paramMap);
        SelectConditionBuilder where = selectBuilder.where();
        where.and("job_group", ConditionBuilder.ConditionType.EQUALS, "jobGroup")
                .and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId")
                .and("trigger_time", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "clearBeforeTime");
        // With a positive clearBeforeNum, an extra NOT IN condition is added whose subquery
        // selects the id field of rows with the same job group and job.
        if (clearBeforeNum > 0) {
            SelectBuilder notIn = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), paramMap);
            notIn.bindFields("", BeanDefUtils.includeField(super.getEntityDef("XXL_JOB_LOG").getFieldList(), "id"));
            notIn.where().and("job_group", ConditionBuilder.ConditionType.EQUALS, "jobGroup")
                    .and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId");
            where.and("", ConditionBuilder.ConditionType.NOT_IN, notIn.build());
        }
        where.orderBy().asc("id");
        Page page = new Page();
        page.setPageSize(pagesize);
        return super.list(selectBuilder.build(),page).stream().map(valueMap -> valueMap.getValueAsString("id")).collect(Collectors.toList());
    }

    @Override
    public int clearLog(List<String> logIds) {
        super.delete("XXL_JOB_LOG", logIds.stream().map(s->s+"").collect(Collectors.toList()).toArray(new String[0]));
        return 0;
    }

    @Override
    public List<String> findFailJobLogIds(int pagesize) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), ParamMap.create("p200", 200).set("p0", 0).set("p0200", new Integer[]{0, 200}).toMap());
        SelectConditionBuilder where = selectBuilder.where();
        where.and("alarm_status", ConditionBuilder.ConditionType.EQUALS, "p0")
                .and("handle_code", ConditionBuilder.ConditionType.NOT_EQUALS, "p200")
                .groupBegin("trigger_code", ConditionBuilder.ConditionType.NOT_IN, "p0200")
                .or("handle_code", ConditionBuilder.ConditionType.NOT_EQUALS, "p0")
                .groupEnd();
        where.orderBy().asc("id");
        Page page = new Page();
        page.setPageSize(pagesize);
        return super.list(selectBuilder.build(),page).stream().map(valueMap -> valueMap.getValueAsString("id")).collect(Collectors.toList());
    }

    @Override
    public int updateAlarmStatus(String logId, int oldAlarmStatus, int newAlarmStatus) {
        Map<String, Object> paramMap = ParamMap.create("logId", logId).set("alarmStatus",  newAlarmStatus).set("oldAlarmStatus", oldAlarmStatus).toMap();
        UpdateBuilder updateBuilder = new UpdateBuilder(super.getEntityDef("XXL_JOB_LOG"), paramMap);
        updateBuilder.where()
                .and("id", ConditionBuilder.ConditionType.EQUALS, "logId")
                .and("alarm_status", ConditionBuilder.ConditionType.EQUALS, "oldAlarmStatus");
        return super.executeUpdate(updateBuilder.build())[0];
    }

    @Override
    public List<String> findLostJobIds(Date losedTime) {
        SelectBuilder notIn = new SelectBuilder(super.getEntityDef("XXL_JOB_REGISTRY"));
        notIn.bindFields("", BeanDefUtils.includeField(super.getEntityDef("XXL_JOB_REGISTRY").getFieldList(), "registryValue"));
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG"), ParamMap.create("p200", 200).set("p0", 0).set("losedTime", losedTime).toMap());
        SelectConditionBuilder where = selectBuilder.where();

        where.and("trigger_code", ConditionBuilder.ConditionType.EQUALS, "p200")
                .and("handle_code", ConditionBuilder.ConditionType.EQUALS, "p0")
                .and("trigger_time", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "losedTime")
                .and("executor_address", ConditionBuilder.ConditionType.NOT_IN, notIn.build());
        return super.list(selectBuilder.build()).stream().map(valueMap -> valueMap.getValueAsString("id")).collect(Collectors.toList());
    }
}
