package com.belvefen.kduck.bpm.core.constant;

/**
 * 身份编码
 */
public enum  IdentityCode {

    /**
     * 组织
     */
    org,
    /**
     * 岗位
     */
    post,
    /**
     * 组织岗位
     */
    orgPost,
    /**
     * 用户
     */
    user
}
