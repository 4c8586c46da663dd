/*
 * Writes an audit entry when an account's lock is lifted. addLog fills a new AuditLog with a fixed
 * module, operation code and type 3, plus the request's ip, method and url, then hands it to
 * AuditLogService.addAuditLog. When UserHolder holds a current user, that user's id and name are
 * added, and an account name is looked up in ACCOUNT by the user id.
 */
package com.belvefen.kduck.module.audit.service.impl;

import com.belvefen.kduck.module.audit.service.AuditLog;
import com.belvefen.kduck.module.audit.service.AuditLogService;
import com.belvefen.kduck.module.message.util.StringUtils;
import com.belvefen.kduck.module.user.UserHolder;
import com.belvefen.kduck.module.user.service.User;
import com.belvefen.kduck.service.DefaultService;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AuditLogExpandService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuditLogExpandServiceImpl extends DefaultService implements AuditLogExpandService {

    @Autowired
    private AuditLogService auditLogService;

    @Override
    public void addLog(Account account, String ip, String method, String url) {
        AuditLog auditLog = new AuditLog();
        auditLog.setModuleName("解锁");
        auditLog.setOperateName("账户 " + account.getAccountName() + " 解除锁定");
        auditLog.setIp(ip);
        auditLog.setMethod(method);
        auditLog.setUrl(url);
        // 3 is the value given by AuditLog.LOG_TYPE_ADMIN.
        auditLog.setLogType(3);
        auditLog.setOperateCode("Lock");
        auditLog.setOperateContent("账户" + account.getAccountName() + "解除锁定");
        User user = UserHolder.getUser();
        // With no current user, the user and account fields stay unset and the entry is still
        // saved.
        if(user != null){
            // Stays an empty string when the user id is empty, so accountName is stored as ""
            // rather than left out.
            String accountName = "";
            if(!StringUtils.isEmpty(user.getUserId())){
                // Finds the ACCOUNT row whose userId column equals the current user's id.
                Account account1 = (Account) this.getForBean("ACCOUNT", "userId", user.getUserId(), Account::new);
                accountName = account1.getAccountName();
            }
            auditLog.setAccountName(accountName);
            auditLog.setUserName(user.getUserName());
            auditLog.setUserId(user.getUserId());
        }
        this.auditLogService.addAuditLog(auditLog);
    }

}
