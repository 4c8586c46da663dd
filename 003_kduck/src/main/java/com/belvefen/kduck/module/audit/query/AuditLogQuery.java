/*
 * Builds the select query over the k_audit_log entity from a map of filter values. Each where or
 * and call pairs a column, a comparison type and the paramMap key that supplies its value, and the
 * rows are ordered newest first by create_time. The user_name column is bound to four keys
 * (userName contains, userNameEquels equals, userNames in, userNameNot not in), so the key a
 * caller sets picks the kind of user filter. createTimeStart and createTimeEnd bound create_time
 * inclusively at both ends.
 */
package com.belvefen.kduck.module.audit.query;

import com.belvefen.kduck.dao.definition.BeanDefDepository;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QueryCreator;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * As a Spring component, this creator is what AuditLogServiceImpl.listAuditLog asks for by class
 * through getQuery.
 */
@Component
public class AuditLogQuery implements QueryCreator {

    @Override
    public QuerySupport createQuery(Map<String, Object> paramMap, BeanDefDepository beanDefSource) {

        // Same entity code as AuditLogService.CODE_AUDIT_LOG, so filters and results use that
        // entity's columns.
        BeanEntityDef beanDef = beanDefSource.getEntityDef("k_audit_log");

        SelectBuilder sqlBuilder = new SelectBuilder(beanDef, paramMap);
        sqlBuilder
                .where("log_type",ConditionBuilder.ConditionType.EQUALS,"logType")
                .and("module_name",ConditionBuilder.ConditionType.CONTAINS,"moduleName")
                .and("module_code", ConditionBuilder.ConditionType.CONTAINS,"moduleCode")
                .and("operate_code",ConditionBuilder.ConditionType.CONTAINS,"operateCode")
                .and("operate_name",ConditionBuilder.ConditionType.CONTAINS,"operateName")
                //登录设备名称
                .and("device_name",ConditionBuilder.ConditionType.CONTAINS,"deviceName")
                //登录认证方式
                .and("login_mode",ConditionBuilder.ConditionType.EQUALS,"loginMode")
                .and("method",ConditionBuilder.ConditionType.EQUALS,"method")
                .and("ip",ConditionBuilder.ConditionType.EQUALS,"ip")
                .and("url",ConditionBuilder.ConditionType.CONTAINS,"url")
                .and("user_name",ConditionBuilder.ConditionType.CONTAINS,"userName")
                .and("user_name", ConditionBuilder.ConditionType.EQUALS, "userNameEquels")
                .and("user_name", ConditionBuilder.ConditionType.IN, "userNames")
                .and("user_name", ConditionBuilder.ConditionType.NOT_IN, "userNameNot")
                .and("create_time",ConditionBuilder.ConditionType.GREATER_OR_EQUALS,"createTimeStart")
                .and("create_time",ConditionBuilder.ConditionType.LESS_OR_EQUALS,"createTimeEnd")
                .orderBy().desc("create_time");
        return sqlBuilder.build();
    }

}
