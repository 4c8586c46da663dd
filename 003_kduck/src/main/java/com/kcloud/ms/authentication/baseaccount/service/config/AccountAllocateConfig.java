/*
 * Holds the account allocation settings that Jackson reads from the ACCOUNT_ALLOCATE_CONFIG JSON:
 * login-name allocation, the initial password mode and the rules for telling users. Each nested
 * part starts as a new empty object, so the instance made by the no-arg constructor can be
 * navigated without null checks. loadConfig builds that instance when no content is stored.
 * AccountServiceImpl reads passwordAllocate.initMode to pick a password generator, and extendRule
 * to decide whether and how new passwords are sent.
 */
package com.kcloud.ms.authentication.baseaccount.service.config;

/**
 * 账号分配配置（ACCOUNT_CONFIG：ACCOUNT_ALLOCATE_CONFIG），由JSON读入
 * <p>The nested parts are never null, also for a configuration that has no row.</p>
 */
public class AccountAllocateConfig {

    /**
     * 是
     */
    public static final Integer STATUS_YES = 1;
    /**
     * 账号分配后通知用户的方式：短信
     */
    public static final Integer ALLOCATE_NOTIFY_USER_MODE_SMS = 1;
    /**
     * 账号分配后通知用户的方式：邮件
     */
    public static final Integer ALLOCATE_NOTIFY_USER_MODE_EMAIL = 2;

    /**
     * 登录名分配
     */
    private LoginNameAllocate loginNameAllocate = new LoginNameAllocate();
    /**
     * 密码分配
     */
    private PasswordAllocate passwordAllocate = new PasswordAllocate();
    /**
     * 扩展规则
     */
    private ExtendRule extendRule = new ExtendRule();

    public LoginNameAllocate getLoginNameAllocate() {
        return loginNameAllocate;
    }

    public void setLoginNameAllocate(LoginNameAllocate loginNameAllocate) {
        this.loginNameAllocate = loginNameAllocate;
    }

    public PasswordAllocate getPasswordAllocate() {
        return passwordAllocate;
    }

    public void setPasswordAllocate(PasswordAllocate passwordAllocate) {
        this.passwordAllocate = passwordAllocate;
    }

    public ExtendRule getExtendRule() {
        return extendRule;
    }

    public void setExtendRule(ExtendRule extendRule) {
        this.extendRule = extendRule;
    }

    /**
     * Settings for giving users login names; its fields have no defaults, so any key missing from
     * the JSON stays null.
     */
    public static class LoginNameAllocate {
        /**
         * 是否自动分配（1：是）
         */
        private Integer autoAllocate;
        /**
         * 可自动分配登录名的用户类型
         */
        private Integer[] autoAllocateUserType;
        /**
         * 登录名生成规则，即凭证类型（1：登录名（姓名拼音），2：手机号，3：邮箱，5：自定义）
         */
        private Integer loginNameAutoGenerateRule;
        /**
         * 拼音登录名不使用的后缀，逗号分隔
         */
        private String pinyinNotUseSuffix;

        public Integer getAutoAllocate() {
            return autoAllocate;
        }

        public void setAutoAllocate(Integer autoAllocate) {
            this.autoAllocate = autoAllocate;
        }

        /**
         * Null when the JSON has no such key; no empty array is substituted.
         */
        public Integer[] getAutoAllocateUserType() {
            return autoAllocateUserType;
        }

        public void setAutoAllocateUserType(Integer[] autoAllocateUserType) {
            this.autoAllocateUserType = autoAllocateUserType;
        }

        public Integer getLoginNameAutoGenerateRule() {
            return loginNameAutoGenerateRule;
        }

        public void setLoginNameAutoGenerateRule(Integer loginNameAutoGenerateRule) {
            this.loginNameAutoGenerateRule = loginNameAutoGenerateRule;
        }

        public String getPinyinNotUseSuffix() {
            return pinyinNotUseSuffix;
        }

        public void setPinyinNotUseSuffix(String pinyinNotUseSuffix) {
            this.pinyinNotUseSuffix = pinyinNotUseSuffix;
        }
    }

    /**
     * initMode is passed to each CredentialGenerator.supported in list order, and the first
     * generator that accepts it makes the password. RandomCredentialGenerator accepts any value,
     * null included.
     */
    public static class PasswordAllocate {
        /**
         * 初始密码生成方式
         */
        private Integer initMode;

        public Integer getInitMode() {
            return initMode;
        }

        public void setInitMode(Integer initMode) {
            this.initMode = initMode;
        }
    }

    /**
     * resetPassword sends new passwords only when the caller asks for it and
     * accountAllocatedNotifyUser is 1. The mode must then be 1 (SMS) or 2 (e-mail); any other mode
     * throws.
     */
    public static class ExtendRule {
        /**
         * 账号分配后是否通知用户（1：是）
         */
        private Integer accountAllocatedNotifyUser;
        /**
         * 通知方式（1：短信，2：邮件）
         */
        private Integer accountAllocatedNotifyUserMode;
        /**
         * 首次登录是否强制修改密码（1：是）
         */
        private Integer firstLoginUpdateForce;

        /**
         * Compared with STATUS_YES by equals, so a missing key (null) counts as no and nothing is
         * sent.
         */
        public Integer getAccountAllocatedNotifyUser() {
            return accountAllocatedNotifyUser;
        }

        public void setAccountAllocatedNotifyUser(Integer accountAllocatedNotifyUser) {
            this.accountAllocatedNotifyUser = accountAllocatedNotifyUser;
        }

        /**
         * A null or unknown mode matters only once notifying is on; resetPassword then throws
         * instead of skipping the messages.
         */
        public Integer getAccountAllocatedNotifyUserMode() {
            return accountAllocatedNotifyUserMode;
        }

        public void setAccountAllocatedNotifyUserMode(Integer accountAllocatedNotifyUserMode) {
            this.accountAllocatedNotifyUserMode = accountAllocatedNotifyUserMode;
        }

        /**
         * Null unless the JSON sets it; 1 means yes per the field comment.
         */
        public Integer getFirstLoginUpdateForce() {
            return firstLoginUpdateForce;
        }

        public void setFirstLoginUpdateForce(Integer firstLoginUpdateForce) {
            this.firstLoginUpdateForce = firstLoginUpdateForce;
        }
    }
}
