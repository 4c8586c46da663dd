/*
 * Carries one dictionary item for a list result: item and data ids, parent id, code, name,
 * abbreviation, a can-select flag and a state as integers, initials and two extension strings.
 * Setters and constructors store values unchecked. The getters for dictItemId, dictDataId,
 * itemCode, canSelect and state throw a RuntimeException naming the field while it is null; the
 * rest return null freely. So an item must have those five fields set before it is read, while its
 * parent and text fields may stay empty.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack6;

public class GetDictItemListResponse {
	private String dictItemId;
	private String dictDataId;
	/**
	 * Not checked on read, so an item without a parent can carry null here.
	 */
	private String parentId;
	private String itemCode;
	private String itemName;
	private String itemAbbreviation;
	/**
	 * canSelect and state are boxed Integers; their getters reject null but accept any number,
	 * zero included.
	 */
	private Integer canSelect;
	private Integer state;
	private String itemInitials;
	private String extAbbreviation1;
	private String extAbbreviation2;
	
	/**
	 * Leaves all fields null; the five checked getters throw until their fields are set.
	 */
	public GetDictItemListResponse(){}
	
	
	/**
	 * Order here is item id, data id, parent id, then code and name. This differs from
	 * GetDictItemResponse, which puts the parent id second and the data id tenth, so copying
	 * arguments between the two constructors needs care.
	 */
	public GetDictItemListResponse(String dictItemId,String dictDataId,String parentId,String itemCode,String itemName,String itemAbbreviation,Integer canSelect,Integer state,String itemInitials,String extAbbreviation1,String extAbbreviation2){
		this.dictItemId = dictItemId;
		this.dictDataId = dictDataId;
		this.parentId = parentId;
		this.itemCode = itemCode;
		this.itemName = itemName;
		this.itemAbbreviation = itemAbbreviation;
		this.canSelect = canSelect;
		this.state = state;
		this.itemInitials = itemInitials;
		this.extAbbreviation1 = extAbbreviation1;
		this.extAbbreviation2 = extAbbreviation2;
		
	}
	
	
	/**
	 *  字典项ID
	 * @param dictItemId 字典项ID
	 */
	public void setDictItemId(String dictItemId){
		this.dictItemId=dictItemId;
	}
	
	/**
	 * The null check runs when the value is read, so a null passed to the setter or constructor
	 * surfaces only here.
	 */
	public String getDictItemId(){
		if(this.dictItemId == null){ 
 			throw new RuntimeException("dictItemId不能为null");
 		}
		return this.dictItemId;
	}
	
	
	
	
	/**
	 *  字典分类ID
	 * @param dictDataId 字典分类id
	 */
	public void setDictDataId(String dictDataId){
		this.dictDataId=dictDataId;
	}
	
	public String getDictDataId(){
		if(this.dictDataId == null){ 
 			throw new RuntimeException("dictDataId不能为null");
 		}
		return this.dictDataId;
	}
	
	
	
	
	/**
	 *  父字典项ID
	 * @param parentId 父字典项ID
	 */
	public void setParentId(String parentId){
		this.parentId=parentId;
	}
	
	/**
	 * Returns null for an item without a parent, without error.
	 */
	public String getParentId(){
		return this.parentId;
	}
	
	
	
	
	/**
	 *  字典项编码
	 * @param itemCode  字典项编码
	 */
	public void setItemCode(String itemCode){
		this.itemCode=itemCode;
	}
	
	public String getItemCode(){
		if(this.itemCode == null){ 
 			throw new RuntimeException("itemCode不能为null");
 		}
		return this.itemCode;
	}
	
	
	
	
	/**
	 *  字典项名称
	 * @param itemName  字典项名称
	 */
	public void setItemName(String itemName){
		this.itemName=itemName;
	}
	
	public String getItemName(){
		return this.itemName;
	}
	
	
	
	
	/**
	 *  字典项缩写
	 * @param itemAbbreviation  字典项缩写
	 */
	public void setItemAbbreviation(String itemAbbreviation){
		this.itemAbbreviation=itemAbbreviation;
	}
	
	public String getItemAbbreviation(){
		return this.itemAbbreviation;
	}
	
	
	
	
	/**
	 *  是否可选
	 * @param canSelect  是否可选
	 */
	public void setCanSelect(Integer canSelect){
		this.canSelect=canSelect;
	}
	
	/**
	 * Throws when unset, unlike GetDictItemResponse, whose getCanSelect returns null.
	 */
	public Integer getCanSelect(){
		if(this.canSelect == null){ 
 			throw new RuntimeException("canSelect不能为null");
 		}
		return this.canSelect;
	}
	
	
	
	
	/**
	 *  字典项状态
	 * @param state  字典项状态
	 */
	public void setState(Integer state){
		this.state=state;
	}
	
	/**
	 * Null is rejected, but no range is enforced: any Integer stored is returned.
	 */
	public Integer getState(){
		if(this.state == null){ 
 			throw new RuntimeException("state不能为null");
 		}
		return this.state;
	}
	
	
	
	
	/**
	 *  名称首字母
	 * @param itemInitials  名称首字母
	 */
	public void setItemInitials(String itemInitials){
		this.itemInitials=itemInitials;
	}
	
	public String getItemInitials(){
		return this.itemInitials;
	}
	
	
	
	
	/**
	 *  扩展属性1
	 * @param extAbbreviation1  扩展属性1
	 */
	public void setExtAbbreviation1(String extAbbreviation1){
		this.extAbbreviation1=extAbbreviation1;
	}
	
	public String getExtAbbreviation1(){
		return this.extAbbreviation1;
	}
	
	
	
	
	/**
	 *  扩展属性2
	 * @param extAbbreviation2  扩展属性2
	 */
	public void setExtAbbreviation2(String extAbbreviation2){
		this.extAbbreviation2=extAbbreviation2;
	}
	
	public String getExtAbbreviation2(){
		return this.extAbbreviation2;
	}
	
	
	
}
