/*
 * Logs an account action with its request IP, method and URL.
 */
package com.kcloud.ms.authentication.baseaccount.service;

/**
 * 账号相关的审计日志
 */
public interface AuditLogExpandService {

    void addLog(Account account, String ip, String method, String url);
}
