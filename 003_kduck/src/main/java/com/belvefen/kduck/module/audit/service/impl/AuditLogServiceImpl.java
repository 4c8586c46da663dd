/*
 * Stores and reads audit entries in k_audit_log and maps request urls to log classifications. The
 * record methods pass straight to DefaultService add, update, delete, getForBean and listForBean,
 * and listing builds its filter through AuditLogQuery. Classification rows from
 * k_audit_log_classify live in CacheHelper under that same code: refreshClassify reloads them all,
 * and getTypeByUrl loads them on first use when the cache is empty.
 */
package com.belvefen.kduck.module.audit.service.impl;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.audit.query.AuditLogQuery;
import com.belvefen.kduck.module.audit.service.AuditLog;
import com.belvefen.kduck.module.audit.service.AuditLogClassify;
import com.belvefen.kduck.module.audit.service.AuditLogService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class AuditLogServiceImpl extends DefaultService implements AuditLogService {

    @Override
    public void addAuditLog(AuditLog auditLog) {
        super.add(CODE_AUDIT_LOG, auditLog);
    }

    @Override
    public void updateAuditLog(AuditLog auditLog) {
        super.update(CODE_AUDIT_LOG, auditLog);
    }

    @Override
    public void deleteAuditLog(String[] logIds) {
        super.delete(CODE_AUDIT_LOG, logIds);
    }

    @Override
    public AuditLog getAuditLog(String logId) {
        AuditLog auditLog = (AuditLog) super.getForBean(CODE_AUDIT_LOG,logId, AuditLog::new);
        return auditLog;
    }

    @Override
    public List<AuditLog> listAuditLog(Map paramMap, Page page) {
        // paramMap keys must match those bound in AuditLogQuery; page is handed on to listForBean.
        QuerySupport query = super.getQuery(AuditLogQuery.class, paramMap);
        return super.listForBean(query, page, AuditLog::new);
    }

    @Override
    public AuditLogClassify getTypeByUrl(String url) {
        List<AuditLogClassify> auditLogList = CacheHelper.getForList(CODE_AUDIT_LOG_CLASSIFY, AuditLogClassify.class);
        // An empty or absent cached list leads to one reload and a second read; if the table has
        // no rows, nothing below can match.
        if (CollectionUtils.isEmpty(auditLogList)) {
            refreshClassify();
            auditLogList = CacheHelper.getForList(CODE_AUDIT_LOG_CLASSIFY, AuditLogClassify.class);
        }
        // Both url and each row's url must be non-null, because contains is called on them. Among
        // matching rows, the one with the longest url string is returned; the result is null
        // when nothing matches.
        Optional<AuditLogClassify> first = auditLogList.stream().filter(x -> url.contains(x.getUrl())).max(Comparator.comparingInt(o -> o.getUrl().length()));
        // For url /audit/log/list with rows /audit and /audit/log, both match and /audit/log, 10
        // characters long, wins.
        return first.orElse(null);
    }

    @Override
    public void refreshClassify() {
        List<AuditLogClassify> auditLogClassifies = auditLogClassifyList();
        // Replaces the whole cached list under the k_audit_log_classify key that getTypeByUrl
        // reads.
        CacheHelper.put(CODE_AUDIT_LOG_CLASSIFY,auditLogClassifies);
    }

    private List<AuditLogClassify> auditLogClassifyList(){
        BeanEntityDef beanDef = this.getEntityDef(AuditLogService.CODE_AUDIT_LOG_CLASSIFY);
        // No conditions are added and the param map is empty, so every row of the entity is
        // selected.
        SelectBuilder builder = new SelectBuilder(beanDef, Collections.EMPTY_MAP);
        List<AuditLogClassify> auditLogClassifies = this.listForBean(builder.build(), AuditLogClassify::new);
        return auditLogClassifies;
    }
}
