/*
 * Keeps the XXL_JOB_REGISTRY table of registered entries through the inherited DefaultService
 * query helpers. Each entry is a group, key and value with an update time. Liveness is judged by
 * that time: findDead and findAll both take nowTime minus timeout seconds as a cutoff and return
 * rows on opposite sides of it. registryUpdate refreshes one entry's time, registrySave inserts an
 * entry, and registryDelete removes entries matching all three fields.
 */
package com.xxl.job.admin.dao.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.xxl.job.admin.core.model.XxlJobRegistry;
import com.xxl.job.admin.dao.XxlJobRegistryDao;
import com.xxl.job.admin.utils.BeanMapUtilsXXL;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class XxlJobRegistryDaoImpl extends DefaultService implements XxlJobRegistryDao {


    @Override
    public List<String> findDead(int timeout, Date nowTime) {
        // The cutoff is nowTime minus timeout seconds, so with now at 12:01:30 and a timeout of 90
        // the cutoff is 12:00:00.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        calendar.add(Calendar.SECOND, -timeout);

        SelectBuilder selectBuilder = new SelectBuilder(getEntityDef("XXL_JOB_REGISTRY"),
                ParamMap.create("updateTime",calendar.getTime()).toMap());
        // The comparison is strictly earlier than the cutoff, so a row stamped exactly at the
        // cutoff is neither dead here nor alive in findAll.
        selectBuilder.where("update_time", ConditionBuilder.ConditionType.LESS,"updateTime");

        // Only the id column of each matching row is kept, read as a string.
        return super.list(selectBuilder.build()).stream().map(valueMap ->valueMap.getValueAsString("id")).collect(Collectors.toList());


    }

    @Override
    public int removeDead(List<String> ids) {
        // Rows are deleted by their ids.
        super.delete("XXL_JOB_REGISTRY",ids.stream().map(String::valueOf).collect(Collectors.toList()).toArray(new String[0]));
        // The result is the size of the list passed in, not a count read back from the delete.
        return ids.size();
    }

    @Override
    public List<XxlJobRegistry> findAll(int timeout, Date nowTime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(nowTime);
        calendar.add(Calendar.SECOND, -timeout);

        SelectBuilder selectBuilder = new SelectBuilder(getEntityDef("XXL_JOB_REGISTRY"),
                ParamMap.create("updateTime",calendar.getTime()).toMap());
        // This uses the same cutoff as findDead but compares strictly later, so the two results
        // never share a row.
        selectBuilder.where("update_time", ConditionBuilder.ConditionType.GREATER,"updateTime");

        // Each row map is turned into an XxlJobRegistry bean.
        return super.list(selectBuilder.build()).stream().map(valueMap -> BeanMapUtilsXXL.toBean(valueMap,XxlJobRegistry.class)).collect(Collectors.toList());
    }

    @Override
    public int registryUpdate(String registryGroup, String registryKey, String registryValue, Date updateTime) {
        ValueMap valueMap = new ValueMap();
        valueMap.put("registryGroup",registryGroup);
        valueMap.put("registryKey",registryKey);
        valueMap.put("registryValue",registryValue);
        valueMap.put("updateTime",updateTime);

        UpdateBuilder updateBuilder = new UpdateBuilder(getEntityDef("XXL_JOB_REGISTRY"),valueMap);
        // All three columns must match, so only rows with exactly this group, key and value get
        // the new update time.
        updateBuilder.where("registry_group", ConditionBuilder.ConditionType.EQUALS,"registryGroup")
                .and("registry_key", ConditionBuilder.ConditionType.EQUALS,"registryKey")
                .and("registry_value", ConditionBuilder.ConditionType.EQUALS,"registryValue");

        // Only the first entry of the array that executeUpdate returns is used, since a single
        // statement was built here.
        int count = super.executeUpdate(updateBuilder.build())[0];
        return count;
    }

    @Override
    public String registrySave(String registryGroup, String registryKey, String registryValue, Date updateTime) {
        ValueMap valueMap = new ValueMap();
        // The id is left null so that add can supply it, and the value add returns, as a string,
        // is this method's result.
        valueMap.put("id",null);
        valueMap.put("registryGroup",registryGroup);
        valueMap.put("registryKey",registryKey);
        valueMap.put("registryValue",registryValue);
        valueMap.put("updateTime",updateTime);

        return super.add("XXL_JOB_REGISTRY",valueMap).toString();
    }

    @Override
    public int registryDelete(String registryGroup, String registryKey, String registryValue) {
        ValueMap valueMap = new ValueMap();
        valueMap.put("registryGroup",registryGroup);
        valueMap.put("registryKey",registryKey);
        valueMap.put("registryValue",registryValue);

        DeleteBuilder deleteBuilder = new DeleteBuilder(getEntityDef("XXL_JOB_REGISTRY"),valueMap);
        // This uses the same three-column match as registryUpdate, so a row differing in any one
        // field is kept.
        deleteBuilder.where("registry_group", ConditionBuilder.ConditionType.EQUALS,"registryGroup")
                .and("registry_key", ConditionBuilder.ConditionType.EQUALS,"registryKey")
                .and("registry_value", ConditionBuilder.ConditionType.EQUALS,"registryValue");
        return super.executeUpdate(deleteBuilder.build())[0];

    }
}
