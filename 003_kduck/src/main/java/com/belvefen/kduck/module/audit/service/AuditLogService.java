package com.belvefen.kduck.module.audit.service;

import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

public interface AuditLogService {

	/**
	 * Entity codes for the log table and its classification table. The classification code is also
	 * the cache name used by getTypeByUrl and refreshClassify.
	 */
	public final static String CODE_AUDIT_LOG = "k_audit_log";
	public final static String CODE_AUDIT_LOG_CLASSIFY = "k_audit_log_classify";

	/**
	 * 添加审计日志
	 * @param auditLog
	 */
	void addAuditLog(AuditLog auditLog);

	/**
	 * 修改审计日志
	 * @param auditLog
	 */
	void updateAuditLog(AuditLog auditLog);

	/**
	 * 删除审计日志
	 * @param ids
	 */
	void deleteAuditLog(String[] ids);

	/**
	 * 获取审计日志
	 * @param logId
	 * @return
	 */
	AuditLog getAuditLog(String logId);

	/**
	 * 根据Map类型的查询条件获取一个审计日志列表
	 * @param paramMap
	 * @param page
	 * @return
	 */
	List<AuditLog> listAuditLog(Map paramMap, Page page);

	/**
	 * 根据请求URL获取分类信息
	 * @param url
	 * @return
	 */
	AuditLogClassify getTypeByUrl(String url);

	/**
	 * 刷新日志分类
	 */
	void refreshClassify();

}
