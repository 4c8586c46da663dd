package com.kcloud.ms.authentication.baseaccount.service;

import java.util.List;

/**
 * 账号登录凭证服务
 */
public interface AccountCredentialService {

    /**
     * 登录凭证列表
     * @param accountCredential 查询条件：credentialName（以其开头）、accountCredentialName（等于）、
     *                          credentialType、accountId
     * @return 登录凭证
     */
    List<AccountCredential> listAccountCredential(AccountCredential accountCredential);

    /**
     * @param loginName 登录名
     * @return 拥有该登录名凭证的账号，不存在返回null
     */
    Account getAccountByName(String loginName);
}
