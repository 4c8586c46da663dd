/*
 * Carries one dictionary row for a list result: data id, code, name, open level and item total.
 * Only getDictDataId and getDictCode throw a RuntimeException when their value is null. Name, open
 * level and total are returned unchecked, which is looser than GetDictInfoResponse, where the name
 * and total are both checked.
 */
package com.belvefen.kduck.module.datadictionary.web.json.pack3;

/**
 *   数据字典返回参数对象
 *
 */
public class GetDataDictListResponse {
	private String dictDataId;
	private String dictCode;
	private String dictName;
	private Integer openLevel;
	private Integer itemTotal;
	
	public GetDataDictListResponse(){
		
	}
	
	/**
	 * Argument order is id, code, then name, so swapping the two strings would compile and
	 * silently store them in the wrong fields.
	 */
	public GetDataDictListResponse(String dictDataId,String dictCode,String dictName, Integer openLevel, Integer itemTotal){
		this.dictDataId = dictDataId;
		this.dictCode = dictCode;
		this.dictName = dictName;
		this.openLevel = openLevel;
		this.itemTotal = itemTotal;
	}
	
	/**
	 * 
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
	 * 
	 * @param dictCode 分类编码
	 */
	public void setDictCode(String dictCode){
		this.dictCode=dictCode;
	}
	
	public String getDictCode(){
		// A null code throws here, even though the setter accepted it.
		if(this.dictCode == null){
 			throw new RuntimeException("dictCode不能为null");
 		}
 		return this.dictCode;
	}
	
	

	/**
	 * 
	 * @param dictName 分类名称
	 */
	public void setDictName(String dictName){
		this.dictName=dictName;
	}
	
	/**
	 * Not checked, so a row with no name reads back as null.
	 */
	public String getDictName(){
		return this.dictName;
	}
	
	
	/**
	 * @param openLevel 显示等级
	 */
	public void setOpenLevel(Integer openLevel){
		this.openLevel=openLevel;
	}
	
	public Integer getOpenLevel(){
		return this.openLevel;
	}
	
	public void setItemTotal(Integer itemTotal){
		this.itemTotal=itemTotal;
	}
	
	public Integer getItemTotal(){
		return this.itemTotal;
	}
	
	
}
