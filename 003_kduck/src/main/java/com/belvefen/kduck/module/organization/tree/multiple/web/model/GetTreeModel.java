/*
 * Request parameters for loading a tree: a required root id, whether to show the root, how many
 * levels to load, preselected ids and disabled organization types. Only the root id is checked;
 * the other getters return whatever was bound, including null.
 */
package com.belvefen.kduck.module.organization.tree.multiple.web.model;

import java.util.List;

public class GetTreeModel {

    /**
     * The one field whose getter refuses null, so a tree request without a root id fails when the
     * root is read.
     */
    private String rootId;
    /**
     * 是否显示根节点（默认true）
     */
    private Boolean showRoot;
    /**
     * 加载根节点下几级（默认1）
     */
    private Integer level;
    /**
     * 默认选中组织id
     */
    private List<String> selectId;
    /**
     * 禁用的类型
     */
    private List<String> disabledOrgTypes;

    public void setRootId(String rootId) {
        this.rootId = rootId;
    }

    public String getRootId() {
        if (rootId == null) {
            throw new RuntimeException("rootId不能为null");
        }
        return rootId;
    }

    /**
     * 是否显示根节点（默认true）
     *
     * @param showRoot
     */
    public void setShowRoot(Boolean showRoot) {
        this.showRoot = showRoot;
    }

    /**
     * Returns null when unset. The documented default of true is not applied here, so any reader
     * must substitute it.
     */
    public Boolean getShowRoot() {
        return showRoot;
    }

    /**
     * 加载根节点下几级（默认1）
     *
     * @param level
     */
    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * Returns null when unset. The documented default of 1 must be applied by the reader.
     */
    public Integer getLevel() {
        return level;
    }

    /**
     * 默认选中组织id
     *
     * @param selectId
     */
    public void setSelectId(List<String> selectId) {
        this.selectId = selectId;
    }

    /**
     * Holds a list of ids, so several organizations can be preselected; null when none were given.
     */
    public List<String> getSelectId() {
        return selectId;
    }

    /**
     * 禁用的类型
     *
     * @param disabledOrgTypes
     */
    public void setDisabledOrgTypes(List<String> disabledOrgTypes) {
        this.disabledOrgTypes = disabledOrgTypes;
    }

    public List<String> getDisabledOrgTypes() {
        return disabledOrgTypes;
    }
}
