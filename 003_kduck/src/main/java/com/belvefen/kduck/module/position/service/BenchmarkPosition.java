/*
 * Typed view of one benchmark position row held in a ValueMap. Each constant names a map key,
 * setters store under it, and getters read back through ValueMap's string or integer conversion.
 * No state exists beyond the map, so keys set elsewhere under the same strings appear through
 * these accessors.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 基准岗位（k_benchmark_position）
 */
public class BenchmarkPosition extends ValueMap {

    /**
     * 基准岗位主键
     */
    private static final String BENCHMARK_ID = "benchmarkId";
    /**
     * 基准岗位名称
     */
    private static final String POSITION_NAME = "positionName";
    /**
     * 机构类型
     */
    private static final String ORGANIZATION_TYPE = "organizationType";
    /**
     * 基准岗位类型
     */
    private static final String BENCHMARK_POSITION_TYPE = "benchmarkPositionType";
    /**
     * 岗位说明书
     */
    private static final String POSITION_MANUAL = "positionManual";
    /**
     * 岗位说明书名称
     */
    private static final String POSITION_MANUAL_NAME = "positionManualName";
    /**
     * 排序号
     */
    private static final String ORDER_NUM = "orderNum";
    /**
     * 创建人
     */
    private static final String CREATE_USER_ID = "createUserId";

    public BenchmarkPosition() {
    }

    /**
     * Wraps an existing map, such as a selected row; its keys must match the constants above to be
     * read back.
     */
    public BenchmarkPosition(Map<String, Object> values) {
        super(values);
    }

    /**
     * Uses the same key string as Position.benchmarkId, so a position generated from this
     * benchmark carries this value under the same name.
     */
    public void setBenchmarkId(String benchmarkId) {
        super.setValue(BENCHMARK_ID, benchmarkId);
    }

    public String getBenchmarkId() {
        return super.getValueAsString(BENCHMARK_ID);
    }

    public void setPositionName(String positionName) {
        super.setValue(POSITION_NAME, positionName);
    }

    public String getPositionName() {
        return super.getValueAsString(POSITION_NAME);
    }

    /**
     * The organization type is kept as a string under the same key that
     * BenchmarkPositionQuery.setOrganizationType fills for filtering.
     */
    public void setOrganizationType(String organizationType) {
        super.setValue(ORGANIZATION_TYPE, organizationType);
    }

    public String getOrganizationType() {
        return super.getValueAsString(ORGANIZATION_TYPE);
    }

    public void setBenchmarkPositionType(String benchmarkPositionType) {
        super.setValue(BENCHMARK_POSITION_TYPE, benchmarkPositionType);
    }

    public String getBenchmarkPositionType() {
        return super.getValueAsString(BENCHMARK_POSITION_TYPE);
    }

    /**
     * The manual and its name live under separate keys, so setting one leaves the other as it was.
     */
    public void setPositionManual(String positionManual) {
        super.setValue(POSITION_MANUAL, positionManual);
    }

    public String getPositionManual() {
        return super.getValueAsString(POSITION_MANUAL);
    }

    public void setPositionManualName(String positionManualName) {
        super.setValue(POSITION_MANUAL_NAME, positionManualName);
    }

    public String getPositionManualName() {
        return super.getValueAsString(POSITION_MANUAL_NAME);
    }

    /**
     * The order number is kept as an Integer and read back with getValueAsInteger.
     */
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    public void setCreateUserId(String createUserId) {
        super.setValue(CREATE_USER_ID, createUserId);
    }
}
