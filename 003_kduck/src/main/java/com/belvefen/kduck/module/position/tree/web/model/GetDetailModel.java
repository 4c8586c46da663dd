/*
 * Holds the three string values of a detail request; each getter throws a RuntimeException rather
 * than return null, so a missing value fails when it is first read.
 */
package com.belvefen.kduck.module.position.tree.web.model;

public class GetDetailModel {
	
	private String startId;
	
	private String id;
	
	private String nodeType;

	public void setStartId(String startId) {
		this.startId = startId;
	}

	/**
	 * startId, id and nodeType all follow the same rule: a field that was never set makes its
	 * getter throw.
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

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}

	public String getNodeType() {
		if(nodeType == null){
			throw new RuntimeException("nodeType不能为null");
		}
		
		return nodeType;
	}
	
}
