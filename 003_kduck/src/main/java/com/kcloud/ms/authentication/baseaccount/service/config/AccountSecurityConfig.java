/*
 * Holds the account security settings that Jackson reads from the ACCOUNT_SECURITY_CONFIG JSON:
 * verification modes and scenes, periodic password change, and password strength. Both nested
 * parts start as empty objects, so the default instance that loadConfig builds when no content is
 * stored has non-null parts. The setter for authenticationMode keeps a sorted copy, so the modes
 * can be found by binary search.
 */
package com.kcloud.ms.authentication.baseaccount.service.config;

import java.util.Arrays;

/**
 * 账号安全配置（ACCOUNT_CONFIG：ACCOUNT_SECURITY_CONFIG），由JSON读入
 * <p>The nested parts are never null, also for a configuration that has no row.</p>
 */
public class AccountSecurityConfig {

    /**
     * 是
     */
    public static final Integer STATUS_YES = 1;
    /**
     * 身份验证方式：手机
     */
    public static final Integer AUTHENTICATION_MODE_MOBILE = 1;
    /**
     * 身份验证方式：邮箱
     */
    public static final Integer AUTHENTICATION_MODE_EMAIL = 2;

    /**
     * 安全规则
     */
    private SecurityRule securityRule = new SecurityRule();
    /**
     * 密码强度
     */
    private PasswordStrength passwordStrength = new PasswordStrength();

    public SecurityRule getSecurityRule() {
        return securityRule;
    }

    public void setSecurityRule(SecurityRule securityRule) {
        this.securityRule = securityRule;
    }

    public PasswordStrength getPasswordStrength() {
        return passwordStrength;
    }

    public void setPasswordStrength(PasswordStrength passwordStrength) {
        this.passwordStrength = passwordStrength;
    }

    /**
     * None of these fields has a default; each stays null when its JSON key is absent.
     */
    public static class SecurityRule {
        /**
         * 身份验证方式（1：手机，2：邮箱）
         */
        private Integer[] authenticationMode;
        /**
         * 身份验证场景
         */
        private Integer[] authenticationScene;
        /**
         * 是否定期修改密码（1：是）
         */
        private Integer changePasswordRegularly;
        /**
         * 密码修改周期（天）
         */
        private Integer changePasswordCycleDays;

        /**
         * Returns the stored sorted array itself, so a caller that writes into it can break the
         * order that binarySearch relies on.
         */
        public Integer[] getAuthenticationMode() {
            return authenticationMode;
        }

        /**
         * Kept sorted: callers look modes up with Arrays.binarySearch.
         */
        public void setAuthenticationMode(Integer[] authenticationMode) {
            // Null is stored as is; any other array is cloned before sorting, so the caller's
            // array keeps its own order.
            if (authenticationMode != null) {
                authenticationMode = authenticationMode.clone();
                // Example: [2, 1] is stored as [1, 2], and Arrays.binarySearch for 1 then finds
                // index 0, while a search for 3 returns a negative value.
                Arrays.sort(authenticationMode);
            }
            this.authenticationMode = authenticationMode;
        }

        public Integer[] getAuthenticationScene() {
            return authenticationScene;
        }

        /**
         * Unlike the modes, the scenes are stored as given, unsorted.
         */
        public void setAuthenticationScene(Integer[] authenticationScene) {
            this.authenticationScene = authenticationScene;
        }

        public Integer getChangePasswordRegularly() {
            return changePasswordRegularly;
        }

        public void setChangePasswordRegularly(Integer changePasswordRegularly) {
            this.changePasswordRegularly = changePasswordRegularly;
        }

        public Integer getChangePasswordCycleDays() {
            return changePasswordCycleDays;
        }

        /**
         * Counted in days per the field comment; null when the JSON has no value.
         */
        public void setChangePasswordCycleDays(Integer changePasswordCycleDays) {
            this.changePasswordCycleDays = changePasswordCycleDays;
        }
    }

    /**
     * 密码强度规则（只作为整体返回，无成员被读取）
     */
    public static class PasswordStrength {
    }
}
