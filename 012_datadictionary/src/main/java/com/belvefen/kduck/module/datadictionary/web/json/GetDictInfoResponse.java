/*
 * Carries summary fields of one dictionary entry as a mutable bean: data and group ids, name,
 * code, an open level and an item total. Values are stored without checks. Every getter except
 * getOpenLevel throws a RuntimeException naming its field while that field is still null, so
 * openLevel is the only field that may safely stay unset.
 */
package com.belvefen.kduck.module.datadictionary.web.json;

public class GetDictInfoResponse {
	private String dictDataId;
	private String dictGroupId;
	private String dictName;
	private String dictCode;
	private Integer openLevel;
	private Integer itemTotal;
	
	/**
	 * All fields start null, so dictDataId, dictGroupId, dictName, dictCode and itemTotal must be
	 * set before they are read.
	 */
	public GetDictInfoResponse(){
		
	}
	
	public GetDictInfoResponse(String dictDataId,String dictGroupId,String dictName,String dictCode,Integer openLevel,Integer itemTotal){
		this.dictDataId = dictDataId;
		this.dictGroupId = dictGroupId;
		this.dictName = dictName;
		this.dictCode = dictCode;
		this.openLevel = openLevel;
		this.itemTotal = itemTotal;
		
	}
	
	public void setDictDataId(String dictDataId){
		this.dictDataId=dictDataId;
	}
	
	public String getDictDataId(){
		if(this.dictDataId == null){ 
 			throw new RuntimeException("dictDataId不能为null");
 		}
		return this.dictDataId;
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
	
	public void setDictName(String dictName){
		this.dictName=dictName;
	}
	
	public String getDictName(){
		if(this.dictName == null){ 
 			throw new RuntimeException("dictName不能为null");
 		}
		return this.dictName;
	}
	
	public void setDictCode(String dictCode){
		this.dictCode=dictCode;
	}
	
	public String getDictCode(){
		if(this.dictCode == null){ 
 			throw new RuntimeException("dictCode不能为null");
 		}
		return this.dictCode;
	}
	
	public void setOpenLevel(Integer openLevel){
		this.openLevel=openLevel;
	}
	
	/**
	 * Not checked, so a missing open level comes back as null rather than as an exception.
	 */
	public Integer getOpenLevel(){
		return this.openLevel;
	}
	
	public void setItemTotal(Integer itemTotal){
		this.itemTotal=itemTotal;
	}
	
	public Integer getItemTotal(){
		// Only a missing total is rejected; a zero total passes, since the check is for null and
		// not for the value.
		if(this.itemTotal == null){ 
 			throw new RuntimeException("itemTotal不能为null");
 		}
		return this.itemTotal;
	}
	
}
