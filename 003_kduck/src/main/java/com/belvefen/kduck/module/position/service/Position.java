/*
 * Typed view of one position row held in a ValueMap. Constants name the keys, setters store under
 * them, and getters read back through ValueMap's string, integer or date conversion. benchmarkId
 * links a position to a BenchmarkPosition through the same key name, and positionType separates
 * generated positions from custom ones.
 */
package com.belvefen.kduck.module.position.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Date;
import java.util.Map;

/**
 * 机构岗位（k_position）
 */
public class Position extends ValueMap {

    /**
     * 岗位主键
     */
    private static final String POSITION_ID = "positionId";
    /**
     * 岗位名称
     */
    private static final String POSITION_NAME = "positionName";
    /**
     * 所属机构主键
     */
    private static final String ORG_ID = "orgId";
    /**
     * 岗位类型（1：基准岗位生成，2：自定义岗位）
     */
    private static final String POSITION_TYPE = "positionType";
    /**
     * 基准岗位主键
     */
    private static final String BENCHMARK_ID = "benchmarkId";
    /**
     * 排序号
     */
    private static final String ORDER_NUM = "orderNum";
    /**
     * 创建时间
     */
    private static final String CREATE_TIME = "createTime";

    public Position() {
    }

    /**
     * Copies the given map, so a Position passed here gives an independent copy.
     */
    public Position(Map<String, Object> values) {
        super(values);
    }

    public void setPositionId(String positionId) {
        super.setValue(POSITION_ID, positionId);
    }

    public String getPositionId() {
        return super.getValueAsString(POSITION_ID);
    }

    public void setPositionName(String positionName) {
        super.setValue(POSITION_NAME, positionName);
    }

    public String getPositionName() {
        return super.getValueAsString(POSITION_NAME);
    }

    public void setOrgId(String orgId) {
        super.setValue(ORG_ID, orgId);
    }

    public String getOrgId() {
        return super.getValueAsString(ORG_ID);
    }

    /**
     * positionType is an Integer, so compare it with the numbers 1 or 2, not with the strings "1"
     * or "2".
     */
    public void setPositionType(Integer positionType) {
        super.setValue(POSITION_TYPE, positionType);
    }

    public Integer getPositionType() {
        return super.getValueAsInteger(POSITION_TYPE);
    }

    /**
     * Uses the same key string as BenchmarkPosition's benchmarkId, so one id value links the two
     * maps.
     */
    public void setBenchmarkId(String benchmarkId) {
        super.setValue(BENCHMARK_ID, benchmarkId);
    }

    public String getBenchmarkId() {
        return super.getValueAsString(BENCHMARK_ID);
    }

    /**
     * The order number is kept as an Integer, like the order numbers of organizations and
     * benchmark positions.
     */
    public void setOrderNum(Integer orderNum) {
        super.setValue(ORDER_NUM, orderNum);
    }

    public Integer getOrderNum() {
        return super.getValueAsInteger(ORDER_NUM);
    }

    /**
     * The Date object goes into the map, and getCreateTime reads it back with getValueAsDate.
     */
    public void setCreateTime(Date createTime) {
        super.setValue(CREATE_TIME, createTime);
    }

    public Date getCreateTime() {
        return super.getValueAsDate(CREATE_TIME);
    }
}
