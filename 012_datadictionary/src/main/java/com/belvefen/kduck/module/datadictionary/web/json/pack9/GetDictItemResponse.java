/*
 * Carries the full fields of one dictionary item as a mutable bean, with the same data as
 * GetDictItemListResponse plus an integer order number. The fields are laid out in a different
 * order. Only the getters for dictItemId, itemCode and dictDataId throw a RuntimeException naming
 * the field while it is null. canSelect, state and orderNum are returned unchecked here, so they
 * may be null. Setters and constructors store values as given.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack9;

public class GetDictItemResponse {
	private String dictItemId;
	private String parentId;
	private String itemCode;
	private String itemName;
	private String itemInitials;
	private String itemAbbreviation;
	private Integer canSelect;
	private Integer state;
	private Integer orderNum;
	private String dictDataId;
	private String extAbbreviation1;
	private String extAbbreviation2;
	
	public GetDictItemResponse(){}
	
	/**
	 * Order here is item id, parent id, code, name, initials, abbreviation, then the three
	 * integers, then the data id and the extension strings. This differs from
	 * GetDictItemListResponse, so positional arguments cannot be copied across unchanged.
	 */
	public GetDictItemResponse(String dictItemId,String parentId,String itemCode,String itemName,String itemInitials,String itemAbbreviation,Integer canSelect,Integer state,Integer orderNum,String dictDataId,String extAbbreviation1,String extAbbreviation2){
		this.dictItemId = dictItemId;
		this.parentId = parentId;
		this.itemCode = itemCode;
		this.itemName = itemName;
		this.itemInitials = itemInitials;
		this.itemAbbreviation = itemAbbreviation;
		this.canSelect = canSelect;
		this.state = state;
		this.orderNum = orderNum;
		this.dictDataId = dictDataId;
		this.extAbbreviation1 = extAbbreviation1;
		this.extAbbreviation2 = extAbbreviation2;
		
	}
	
	public void setDictItemId(String dictItemId){
		this.dictItemId=dictItemId;
	}
	
	/**
	 * Throws if the id was never set, because the null check happens on read, not in the setter.
	 */
	public String getDictItemId(){
		if(this.dictItemId == null){ 
 			throw new RuntimeException("dictItemId不能为null");
 		}
		return this.dictItemId;
	}
	
	public void setParentId(String parentId){
		this.parentId=parentId;
	}
	
	public String getParentId(){
		return this.parentId;
	}
	
	public void setItemCode(String itemCode){
		this.itemCode=itemCode;
	}
	
	public String getItemCode(){
		if(this.itemCode == null){ 
 			throw new RuntimeException("itemCode不能为null");
 		}
		return this.itemCode;
	}
	
	public void setItemName(String itemName){
		this.itemName=itemName;
	}
	
	public String getItemName(){
		return this.itemName;
	}
	
	public void setItemInitials(String itemInitials){
		this.itemInitials=itemInitials;
	}
	
	public String getItemInitials(){
		return this.itemInitials;
	}
	
	public void setItemAbbreviation(String itemAbbreviation){
		this.itemAbbreviation=itemAbbreviation;
	}
	
	public String getItemAbbreviation(){
		return this.itemAbbreviation;
	}
	
	public void setCanSelect(Integer canSelect){
		this.canSelect=canSelect;
	}
	
	/**
	 * Unlike the list response, this is not null-checked, so an unset value comes back as null.
	 */
	public Integer getCanSelect(){
		return this.canSelect;
	}
	
	public void setState(Integer state){
		this.state=state;
	}
	
	public Integer getState(){
		return this.state;
	}
	
	public void setOrderNum(Integer orderNum){
		this.orderNum=orderNum;
	}
	
	/**
	 * Not checked and has no default, so an item without an order number reads back as null.
	 */
	public Integer getOrderNum(){
		return this.orderNum;
	}
	
	public void setDictDataId(String dictDataId){
		this.dictDataId=dictDataId;
	}
	
	/**
	 * The data id is required on read here, as in the list response; a null throws.
	 */
	public String getDictDataId(){
		if(this.dictDataId == null){ 
 			throw new RuntimeException("dictDataId不能为null");
 		}
		return this.dictDataId;
	}
	
	public void setExtAbbreviation1(String extAbbreviation1){
		this.extAbbreviation1=extAbbreviation1;
	}
	
	public String getExtAbbreviation1(){
		return this.extAbbreviation1;
	}
	
	public void setExtAbbreviation2(String extAbbreviation2){
		this.extAbbreviation2=extAbbreviation2;
	}
	
	public String getExtAbbreviation2(){
		return this.extAbbreviation2;
	}
	
}
