/*
 * Holds the parameters of an org tree request: root id, whether to show the root, a depth level, a
 * preselected id and org types to disable. Only the root id is checked; every other getter may
 * return null.
 */
package com.belvefen.kduck.module.organization.tree.single.web.model;

import java.util.List;

public class GetTreeModel {
	private String rootId;
	private Boolean showRoot;
	private Integer level;
	private String selectId;
	private List<String> disabledOrgTypes;

	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	/**
	 * A missing rootId surfaces here as a RuntimeException on first read, not when the setter is
	 * called, so callers that never read it never fail.
	 */
	public String getRootId() {
		if (rootId == null) {
			throw new RuntimeException("rootId不能为null");
		}
		return rootId;
	}

	public void setShowRoot(Boolean showRoot) {
		this.showRoot = showRoot;
	}

	public Boolean getShowRoot() {
		return showRoot;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getLevel() {
		return level;
	}

	public void setSelectId(String selectId) {
		this.selectId = selectId;
	}

	public String getSelectId() {
		return selectId;
	}

	public void setDisabledOrgTypes(List<String> disabledOrgTypes) {
		this.disabledOrgTypes = disabledOrgTypes;
	}

	public List<String> getDisabledOrgTypes() {
		return disabledOrgTypes;
	}
}
