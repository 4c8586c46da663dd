/*
 * Has the same fields, constructor argument order and null checks as GetDictItemTreeResponse: a
 * root node whose children are ChildrenData nodes. id, title, selected, expand, leaf and level
 * must be non-null before they are read, or their getters throw a RuntimeException naming the
 * field. pid, data and children may be null. Setters accept any value, so enforcement happens only
 * on read.
 */
package com.belvefen.kduck.module.datadictionary.web.json;

import java.util.List;

public class GetGroupTreeResponse {
	private String id;
	private String title;
	private String pid;
	private Boolean selected;
	private Boolean expand;
	private Boolean leaf;
	private Integer level;
	private DataData data;
	private List<ChildrenData> children;
	
	/**
	 * Leaves all fields null; set at least the six checked fields before the object is read.
	 */
	public GetGroupTreeResponse(){
		
	}
	
	/**
	 * Arguments are assigned in the order declared; the children list is stored by reference.
	 */
	public GetGroupTreeResponse(String id,String title,String pid,Boolean selected,Boolean expand,Boolean leaf,Integer level,DataData data,List<ChildrenData> children){
		this.id = id;
		this.title = title;
		this.pid = pid;
		this.selected = selected;
		this.expand = expand;
		this.leaf = leaf;
		this.level = level;
		this.data = data;
		this.children = children;
		
	}
	
	public void setId(String id){
		this.id=id;
	}
	
	public String getId(){
		if(this.id == null){ 
 			throw new RuntimeException("id不能为null");
 		}
		return this.id;
	}
	
	public void setTitle(String title){
		this.title=title;
	}
	
	public String getTitle(){
		if(this.title == null){ 
 			throw new RuntimeException("title不能为null");
 		}
		return this.title;
	}
	
	public void setPid(String pid){
		this.pid=pid;
	}
	
	/**
	 * Not checked, so a missing parent id reads back as null.
	 */
	public String getPid(){
		return this.pid;
	}
	
	public void setSelected(Boolean selected){
		this.selected=selected;
	}
	
	public Boolean getSelected(){
		if(this.selected == null){ 
 			throw new RuntimeException("selected不能为null");
 		}
		return this.selected;
	}
	
	public void setExpand(Boolean expand){
		this.expand=expand;
	}
	
	public Boolean getExpand(){
		if(this.expand == null){
 			throw new RuntimeException("expand不能为null");
 		}
 		return this.expand;
	}
	
	public void setLeaf(Boolean leaf){
		this.leaf=leaf;
	}
	
	public Boolean getLeaf(){
		if(this.leaf == null){
 			throw new RuntimeException("leaf不能为null");
 		}
 		return this.leaf;
	}
	
	public void setLevel(Integer level){
		this.level=level;
	}
	
	public Integer getLevel(){
		if(this.level == null){
 			throw new RuntimeException("level不能为null");
 		}
 		return this.level;
	}
	
	public void setData(DataData data){
		this.data=data;
	}
	
	public DataData getData(){
		return this.data;
	}
	
	public void setChildren(List<ChildrenData> children){
		this.children=children;
	}
	
	/**
	 * Returns the stored list itself, or null if none was set, so callers must check for null
	 * before iterating.
	 */
	public List<ChildrenData> getChildren(){
		return this.children;
	}
	
}
