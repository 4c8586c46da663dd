/*
 * Holds one node of a tree as a mutable bean: an id, a title, a parent id, display flags, a level,
 * a DataData payload and a list of child nodes of this same type. Because the children are also
 * ChildrenData, nodes can nest to any depth. Both constructors and every setter store values
 * without checks. The getters for id, title, selected, expand, leaf and level throw a
 * RuntimeException naming the field while it is null, so those fields must be set before anything
 * reads them. The remaining getters return null freely.
 */
package com.belvefen.kduck.module.datadictionary.web.json;

import java.util.List;

public class ChildrenData {
	private String id;
	private String title;
	private String pid;
	private Boolean selected;
	private Boolean expand;
	private Boolean leaf;
	private Integer level;
	private DataData data;
	/**
	 * Child nodes of the same type, held by reference: the list passed in is the one returned, so
	 * later changes a caller makes to it show up in this node.
	 */
	private List<ChildrenData> children;
	private Boolean disabled;
	private Boolean disabledCheck;
	private Boolean checked;

	/**
	 * Leaves every field null, so the checked getters throw until their setters have run.
	 */
	public ChildrenData(){
		
	}
	
	public ChildrenData(String id,String title,String pid,Boolean selected,Boolean expand,Boolean leaf,Integer level,DataData data,List<ChildrenData> children,Boolean disabled,Boolean disabledCheck,Boolean checked){
		this.id = id;
		this.title = title;
		this.pid = pid;
		this.selected = selected;
		this.expand = expand;
		this.leaf = leaf;
		this.level = level;
		this.data = data;
		this.children = children;
		this.disabled = disabled;
		this.disabledCheck = disabledCheck;
		this.checked = checked;
		
	}
	
	
	public void setId(String id){
		this.id=id;
	}
	
	public String getId(){
		// Null is rejected when the value is read, not when it is set, so a node built with a null
		// id fails only when its id is first read.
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
	 * Not checked, so this returns null for a node whose parent id was never set.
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
	
	public List<ChildrenData> getChildren(){
		return this.children;
	}
	
	public void setDisabled(Boolean disabled){
		this.disabled=disabled;
	}
	
	/**
	 * disabled, disabledCheck and checked are not null-checked, unlike selected, expand and leaf,
	 * so callers must handle null here.
	 */
	public Boolean getDisabled(){
		return this.disabled;
	}
	
	public void setDisabledCheck(Boolean disabledCheck){
		this.disabledCheck=disabledCheck;
	}
	
	public Boolean getDisabledCheck(){
		return this.disabledCheck;
	}
	
	public void setChecked(Boolean checked){
		this.checked=checked;
	}
	
	public Boolean getChecked(){
		return this.checked;
	}
	
}
