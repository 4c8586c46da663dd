package com.kcloud.ms.authentication.baseaccount.service;

/**
 * 账号服务
 */
public interface AccountService {

    /**
     * 检查账号能否保存
     * @param account 账号
     * @return 可以保存时为null，否则为原因（账号名为空、账号名已被其他账号或登录凭证使用）
     */
    String checkAccount(Account account);

    /**
     * @return 用户的账号，不存在返回null
     */
    Account getAccountByUserId(String userId);

    /**
     * @return 账号名对应的账号，不存在返回null
     */
    Account getAccountByName(String accountName);

    /**
     * @return 拥有该名称登录凭证（任意凭证类型）的账号，不存在返回null
     */
    Account getAccountByCredential(String credentialName);

    /**
     * 按主键修改账号
     */
    void update(Account account);

    /**
     * 为用户的账号重新生成密码
     * @param userIds 用户ID
     * @param notify 是否按账号分配配置的扩展规则通知用户新密码
     */
    void resetPassword(String[] userIds, boolean notify);
}
