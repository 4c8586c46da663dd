/*
 * Stand-in (stubs/xxl-job-admin): DAO for the XXL_JOB_INFO table, built on the kduck builders like
 * the given DAO impls of 001_com. The schedule module itself reads and writes the same table through
 * JobInfoService; this DAO serves the stand-in's own classes.
 */
package com.xxl.job.admin.dao.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.xxl.job.admin.core.model.XxlJobInfo;
import com.xxl.job.admin.dao.XxlJobInfoDao;
import com.xxl.job.admin.utils.BeanMapUtilsXXL;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class XxlJobInfoDaoImpl extends DefaultService implements XxlJobInfoDao {

    private static final String TABLE = "XXL_JOB_INFO";

    @Override
    public List<XxlJobInfo> pageList(int offset, int pagesize, String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author) {
        Page page = new Page();
        // Rows are fetched by whole pages, so an offset that is not a multiple of pagesize is
        // rounded down to its page start (offset 15, pagesize 10 gives page 2, rows 10 to 19),
        // unlike xxl-job's own query, which applies the offset exactly.
        page.setCurrentPage(offset / pagesize + 1);
        page.setPageSize(pagesize);
        return super.list(pageQuery(jobGroup, triggerStatus, jobDesc, executorHandler, author), page).stream()
                .map(valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobInfo.class)).collect(Collectors.toList());
    }

    @Override
    public int pageListCount(int offset, int pagesize, String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author) {
        return (int) super.count(pageQuery(jobGroup, triggerStatus, jobDesc, executorHandler, author));
    }

    private QuerySupport pageQuery(String jobGroup, int triggerStatus, String jobDesc, String executorHandler, String author) {
        Map<String, Object> paramMap = ParamMap.create("jobGroup", jobGroup).set("triggerStatus", triggerStatus < 0 ? null : triggerStatus)
                .set("jobDesc", jobDesc).set("executorHandler", executorHandler).set("author", author).toMap();
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(TABLE), paramMap);
        selectBuilder.where("job_group", ConditionBuilder.ConditionType.EQUALS, "jobGroup")
                .and("trigger_status", ConditionBuilder.ConditionType.EQUALS, "triggerStatus")
                .and("job_desc", ConditionBuilder.ConditionType.CONTAINS, "jobDesc")
                .and("executor_handler", ConditionBuilder.ConditionType.CONTAINS, "executorHandler")
                .and("author", ConditionBuilder.ConditionType.CONTAINS, "author")
                .orderBy().desc("add_time");
        return selectBuilder.build();
    }

    @Override
    public String save(XxlJobInfo info) {
        // Gives back the new row's id, while xxl-job's own save returns a count of inserted rows.
        info.setId(super.add(TABLE, BeanMapUtilsXXL.toMap(info)).toString());
        return info.getId();
    }

    @Override
    public XxlJobInfo loadById(String id) {
        return super.getForBean(TABLE, id, valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobInfo.class));
    }

    @Override
    public int update(XxlJobInfo xxlJobInfo) {
        super.update(TABLE, BeanMapUtilsXXL.toMap(xxlJobInfo));
        // Always 1, whatever super.update changed; xxl-job's own update returns the number of rows
        // it changed.
        return 1;
    }

    @Override
    public int delete(String id) {
        super.delete(TABLE, new String[]{id});
        // Always 1, even when no row had this id, unlike xxl-job's own delete, which returns the
        // rows removed.
        return 1;
    }

    @Override
    public int findAllCount() {
        return (int) super.count(new SelectBuilder(super.getEntityDef(TABLE)).build());
    }

    @Override
    public List<XxlJobInfo> findRunning() {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef(TABLE), ParamMap.create("triggerStatus", 1).toMap());
        selectBuilder.where("trigger_status", ConditionBuilder.ConditionType.EQUALS, "triggerStatus");
        return super.list(selectBuilder.build()).stream()
                .map(valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobInfo.class)).collect(Collectors.toList());
    }
}
