/*
 * Maintains one summary row per trigger day in the XXL_JOB_LOG_REPORT entity and reads those rows
 * back for charts and totals. Rows are inserted with save, rewritten by their trigger_day with
 * update, and queried by day range; queryLogReportTotal builds on queryLogReport.
 */
package com.xxl.job.admin.dao.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.xxl.job.admin.core.model.XxlJobLogReport;
import com.xxl.job.admin.dao.XxlJobLogReportDao;
import com.xxl.job.admin.utils.BeanMapUtilsXXL;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class XxlJobLogReportDaoImpl extends DefaultService implements XxlJobLogReportDao {
    @Override
    public String save(XxlJobLogReport xxlJobLogReport) {
        Map<String, Object> map = BeanMapUtilsXXL.toMap(xxlJobLogReport);
        xxlJobLogReport.setId(super.add("XXL_JOB_LOG_REPORT", map).toString());
        return xxlJobLogReport.getId();
    }

    @Override
    public int update(XxlJobLogReport xxlJobLogReport) {
        Map<String, Object> objectMap = BeanMapUtilsXXL.toMap(xxlJobLogReport);
        UpdateBuilder updateBuilder = new UpdateBuilder(super.getEntityDef("XXL_JOB_LOG_REPORT"), objectMap);
        updateBuilder.where("trigger_day", ConditionBuilder.ConditionType.EQUALS, "triggerDay");
        return super.executeUpdate(updateBuilder.build())[0];
    }

    @Override
    public List<XxlJobLogReport> queryLogReport(Date triggerDayFrom, Date triggerDayTo) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOG_REPORT"), ParamMap.create("triggerDayFrom", triggerDayFrom).set("triggerDayTo", triggerDayTo).toMap());
        selectBuilder.where("trigger_day", ConditionBuilder.ConditionType.GREATER_OR_EQUALS, "triggerDayFrom")
                .and("trigger_day", ConditionBuilder.ConditionType.LESS_OR_EQUALS, "triggerDayTo")
                .orderBy().asc("trigger_day");
        return super.list(selectBuilder.build()).stream().map(valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobLogReport.class)).collect(Collectors.toList());
    }

    @Override
    public XxlJobLogReport queryLogReportTotal() {
        XxlJobLogReport xxlJobLogReport = new XxlJobLogReport();
        xxlJobLogReport.setRunningCount(0);
        xxlJobLogReport.setSucCount(0);
        xxlJobLogReport.setFailCount(0);
        queryLogReport(null, null).forEach(report -> {
            xxlJobLogReport.setRunningCount(xxlJobLogReport.getRunningCount() + report.getRunningCount());
            xxlJobLogReport.setSucCount(xxlJobLogReport.getSucCount() + report.getSucCount());
            xxlJobLogReport.setFailCount(xxlJobLogReport.getFailCount() + report.getFailCount());
        });
        return xxlJobLogReport;
    }
}
