/*
 * Shared string keys hold the cache names used for user and permission data, and the header and
 * session attribute names under which the gateway passes user identity downstream.
 */
package com.belvefen.kduck;

/**
 * auth server 常量
 */
 public class AuthServerConstants {

    /**
     * Cache name for each user's resource-operation list in ExpressionVoter; unlike the final
     * constants, this and AUTH_USER are mutable statics that any code can reassign.
     */
    public static String CACHE_CODE = "dangjian-crcc";

    /**
     * Cache name for User objects filled by AccessUserNameFilter, keyed by login name or by user
     * id in the same cache.
     */
    public static String AUTH_USER = "AUTH_USER";

    /**
     * 分割间隔符
     */
    public static final String SPLITER = "_#_";

    /**
     * 头部名称
     */
    public static final String HOST_HEADER_KEY = "host";

    /**
     * 操作用户的UserId
     */
    public static final String SESSION_KEY_USERID = "authService.USERID";

    /**
     * 操作用户的用户名
     */
    public static final String SESSION_KEY_USERNAME = "authService.USERNAME";

    /**
     * 操作用户的登录名称
     */
    public static final String SESSION_KEY_LOGINID = "authService.LOGINID";

    /**
     * 操作用户的部门ID
     */
    public static final String SESSION_KEY_DEPARTID = "authService.DEPARTID";

    /**
     * 数据权限编码
     */
    public static final String SESSION_KEY_SCOPECODE = "authService.SCOPECODE";

    public static final String SESSION_KEY_UNITSCOPECODE = "authService.UNITSCOPECODE";

    /**
     * 操作用户KduckUser
     */
    public static final String SESSION_KEY_USER = "authService.USER";
    /**
     * 认证Token值
     */
    public static final String TOKEN_VALUE = "authService.TOKENVALUE";
    /**
     * 角色信息
     */
    public static final String SESSION_KEY_ROLES = "authService.ROLES";
    /**
     * 登录主机信息
     */
    public static final String SESSION_KEY_HOST = "authService.HOST";
    /**
     * 验证码
     */
    public static final String SESSION_KEY_CAPTCHA = "_session_captcha_";
    /**
     * 验证码生成时间
     */
    public static final String SESSION_KEY_CAPTCHA_TIME = "_captcha_generateTime_";

    /**
     * Plain keys without the authService. prefix used by the session and header keys above.
     */
    public static final String SCOPE_CODE_KEY = "SCOPE_CODE";
    public static final String UNIT_SCOPE_CODE_KEY = "UNIT_SCOPE_CODE";
    public static final String SCOPE_NAME_KEY = "ORGANIZATION_NAME";

    /**
     * 会话ID
     */
    public static final String SESSION_KEY_ID = "authService.SESSIONID";
}
