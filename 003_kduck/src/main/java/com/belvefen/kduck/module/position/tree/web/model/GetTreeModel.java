/*
 * Holds the values of a tree request; only rootId is checked, and its getter throws a
 * RuntimeException when it is null.
 */
package com.belvefen.kduck.module.position.tree.web.model;

public class GetTreeModel {

	private String rootId;
	
	private Boolean showRoot;
	
	private Integer level;

	/**
	 * 选中的节点树id
	 */
	private String selectId;
	
	public void setRootId(String rootId) {
		this.rootId = rootId;
	}

	public String getRootId() {
		if(rootId == null){
			throw new RuntimeException("rootId不能为null");
		}
		
		return rootId;
	}

	public void setShowRoot(Boolean showRoot) {
		this.showRoot = showRoot;
	}

	/**
	 * showRoot, level and selectId are returned unchecked, so each may be null when the request
	 * left it out.
	 */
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
	
}
