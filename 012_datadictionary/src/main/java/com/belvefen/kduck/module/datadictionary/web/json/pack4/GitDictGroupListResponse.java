/*
 * Holds a group's name, id and integer type as a mutable bean. Only getDictGroupId throws a
 * RuntimeException when its value is null; the other getters return whatever was stored, null
 * included.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack4;

public class GitDictGroupListResponse {
	private String groupName;
	private String dictGroupId;
	private Integer groupType;
	
	public GitDictGroupListResponse(){
		
	}
	
	/**
	 * The name comes before the id, so two string arguments passed in the wrong order would be
	 * swapped silently.
	 */
	public GitDictGroupListResponse(String groupName,String dictGroupId,Integer groupType){
		this.groupName = groupName;
		this.dictGroupId = dictGroupId;
		this.groupType = groupType;
		
	}
	
	public void setGroupName(String groupName){
		this.groupName=groupName;
	}
	
	public String getGroupName(){
		return this.groupName;
	}
	
	public void setDictGroupId(String dictGroupId){
		this.dictGroupId=dictGroupId;
	}
	
	public String getDictGroupId(){
		if(this.dictGroupId == null){ 
 			throw new RuntimeException("dictGroupId不能为null");
 		}
		return this.dictGroupId;
	}
	
	public void setGroupType(Integer groupType){
		this.groupType=groupType;
	}
	
	/**
	 * The type is a boxed Integer, so it reads back as null if it was never set.
	 */
	public Integer getGroupType(){
		return this.groupType;
	}
	
}
