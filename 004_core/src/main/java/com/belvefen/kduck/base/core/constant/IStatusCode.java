package com.belvefen.kduck.base.core.constant;

/**
 * Describes a status code, its description and the system it belongs to.
 */
public interface IStatusCode {

    /**
     * 状态码
     * @return
     */
    String getCode();

    /**
     * 状态说明
     * @return
     */
    String getDesc();

    /**
     * 所属系统
     * @return
     */
    String getSystem();
}
