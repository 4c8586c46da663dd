/*
 * Declares password recovery and change operations: find a user id from an account or credential
 * name, offer masked phone or email channels, send and check a cached verification code, reset or
 * update the password, and read the configured password rules. The constants name the two receive
 * types and the cache holding codes.
 */
package com.belvefen.kduck.module.password.service;

import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;

public interface CipherResetService {
    //手机接受者
    public static final String PHONE_REC = "phone";
    //邮箱接受者
    public static final String EMAIL_REC = "email";
    //验证码缓存名
    public static final String CACHE_VERIFY_CODE = "VERIFY_CODE_CACHE";

    public String getUserByAccountName(String accountName);

    public String getUserByCredentialName(String credentialName);

    ResetType[] getResetTypes(String userId);

    void sendCode(String userId, String receiveType);

    boolean verifyCode(String userId, String verifyCode);

    void resetPassword(String userId, String password, String verifyCode);

    Integer[] getAuthenticationScene();

    AccountSecurityConfig.PasswordStrength getPasswordRule();

    boolean needModifyPassword(String userId);

    void updatePassword(String userId, String oldPassword, String newPassword);

}
