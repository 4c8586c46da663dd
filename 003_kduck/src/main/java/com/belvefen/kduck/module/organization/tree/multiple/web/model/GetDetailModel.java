/*
 * Request parameters for fetching tree details: a start id, a target organization id and
 * organization types to disable. Each value has a plain setter and getter, and the two id getters
 * reject an unset value.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web.model;

import java.util.List;

public class GetDetailModel {

    /**
     * 开始Id
     */
    private String startId;
    /**
     * 组织机构Id
     */
    private String id;
    /**
     * 禁用的类型
     */
    private List<String> disabledOrgTypes;

    /**
     * 开始Id
     *
     * @param startId
     */
    public void setStartId(String startId) {
        this.startId = startId;
    }

    /**
     * Throws RuntimeException instead of returning null, so reading a start id that was never
     * bound fails the request. The setter itself accepts null.
     */
    public String getStartId() {
        if (startId == null) {
            throw new RuntimeException("startId不能为null");
        }
        return startId;
    }

    /**
     * 组织机构Id
     *
     * @param id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Same rule as getStartId: an unset id fails on read, not on write.
     */
    public String getId() {
        if (id == null) {
            throw new RuntimeException("id不能为null");
        }
        return id;
    }

    /**
     * 禁用的类型
     *
     * @param disabledOrgTypes
     */
    public void setDisabledOrgTypes(List<String> disabledOrgTypes) {
        this.disabledOrgTypes = disabledOrgTypes;
    }

    /**
     * May return null; no empty-list default is applied here.
     */
    public List<String> getDisabledOrgTypes() {
        return disabledOrgTypes;
    }
}
