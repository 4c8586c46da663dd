/*
 * Mutable holder for one column's label, category, code and an Integer col value. It is filled
 * either through the all-arguments constructor or through the no-argument constructor plus
 * setters. None of its getters checks for null, so any unset field simply reads back as null.
 */
package com.belvefen.kduck.module.todo.web.json;

public class ColumnsData {
  
  private String fieldsLabel;
  private String fieldsCategory;
  private Integer col;
  private String fieldsCode;
  
  public ColumnsData(String fieldsLabel,String fieldsCategory,Integer col,String fieldsCode){
    this.fieldsLabel=fieldsLabel;
    this.fieldsCategory=fieldsCategory;
    this.col=col;
    this.fieldsCode=fieldsCode;
  }

  /**
   * No-argument constructor leaves all four fields null, for code that builds the object field by
   * field through setters.
   */
  public ColumnsData() {
  }
  public void setFieldsLabel(String fieldsLabel){
    this.fieldsLabel=fieldsLabel;
  }
  public String getFieldsLabel(){
    return this.fieldsLabel;
  }
  public void setFieldsCategory(String fieldsCategory){
    this.fieldsCategory=fieldsCategory;
  }
  public String getFieldsCategory(){
    return this.fieldsCategory;
  }
  public void setCol(Integer col){
    this.col=col;
  }
  public Integer getCol(){
    return this.col;
  }
  public void setFieldsCode(String fieldsCode){
    this.fieldsCode=fieldsCode;
  }
  public String getFieldsCode(){
    return this.fieldsCode;
  }

}
