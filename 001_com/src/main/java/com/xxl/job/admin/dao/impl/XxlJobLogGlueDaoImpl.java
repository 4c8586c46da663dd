/*
 * Stores the version history of a job's GLUE source code in the XXL_JOB_LOGGLUE entity, using the
 * same build-parameters-then-conditions pattern over DefaultService. Versions can be added, listed
 * newest first, trimmed to a fixed number per job, or removed together with their job.
 */
package com.xxl.job.admin.dao.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.utils.BeanDefUtils;
import com.xxl.job.admin.core.model.XxlJobLogGlue;
import com.xxl.job.admin.dao.XxlJobLogGlueDao;
import com.xxl.job.admin.utils.BeanMapUtilsXXL;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class XxlJobLogGlueDaoImpl extends DefaultService implements XxlJobLogGlueDao {
    @Override
    public String save(XxlJobLogGlue xxlJobLogGlue) {
        Map<String, Object> map = BeanMapUtilsXXL.toMap(xxlJobLogGlue);
        xxlJobLogGlue.setId(super.add("XXL_JOB_LOGGLUE", map).toString());
        return xxlJobLogGlue.getId();
    }

    @Override
    public List<XxlJobLogGlue> findByJobId(String jobId) {
        SelectBuilder selectBuilder = new SelectBuilder(super.getEntityDef("XXL_JOB_LOGGLUE"), ParamMap.create("jobId", jobId).toMap());
        selectBuilder.where()
                .and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId")
                .orderBy()
                .desc("id");
        return super.list(selectBuilder.build()).stream().map(valueMap -> BeanMapUtilsXXL.toBean(valueMap, XxlJobLogGlue.class)).collect(Collectors.toList());
    }

    @Override
    public int removeOld(String jobId, int limit) {
        Map<String, Object> paramMap = ParamMap.create("jobId", jobId).set("limit", limit).toMap();
        SelectBuilder notIn = new SelectBuilder(super.getEntityDef("XXL_JOB_LOGGLUE"), paramMap);
        notIn.bindFields("", BeanDefUtils.includeField(super.getEntityDef("XXL_JOB_LOGGLUE").getFieldList(), "id"));
        notIn.where("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId")
                .orderBy()
                .desc("update_time");
        Page page = new Page();
        page.setPageSize(limit);
        List<String> ids = super.list(notIn.build(), page).stream().map(valueMap -> valueMap.getValueAsString("id")).collect(Collectors.toList());
        paramMap.put("ids",ids);
        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef("XXL_JOB_LOGGLUE"), paramMap);
        deleteBuilder.where().and("id", ConditionBuilder.ConditionType.NOT_IN, "ids")
                .and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId");
        return super.executeUpdate(deleteBuilder.build())[0];
    }

    @Override
    public int deleteByJobId(String jobId) {
        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef("XXL_JOB_LOGGLUE"), ParamMap.create("jobId", jobId).toMap());
        deleteBuilder.where().and("job_id", ConditionBuilder.ConditionType.EQUALS, "jobId");
        return super.executeUpdate(deleteBuilder.build())[0];
    }
}
