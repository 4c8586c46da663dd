/*
 * Carries the ids and disabled org types for a detail request in a single org tree; the two id
 * getters throw when their value was never set.
 */
package com.belvefen.kduck.module.organization.tree.single.web.model;

import java.util.List;

public class GetDetailModel {
	private String startId;
	private String id;
	private List<String> disabledOrgTypes;
	
	public void setStartId(String startId) {
		this.startId = startId;
	}
	/**
	 * Throws a RuntimeException instead of returning null, so a missing startId or id surfaces
	 * when it is read.
	 */
	public String getStartId() {
		if(startId == null){
			throw new RuntimeException("startId不能为null");
		}
		return startId;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		if(id == null){
			throw new RuntimeException("id不能为null");
		}
		return id;
	}
	
	public void setDisabledOrgTypes(List<String> disabledOrgTypes) {
		this.disabledOrgTypes = disabledOrgTypes;
	}
	public List<String> getDisabledOrgTypes() {
		return disabledOrgTypes;
	}

}
