/*
 * Plain mutable holder of one displayed field: name, value, an Integer column and a category, all
 * nullable.
 */
package com.belvefen.kduck.module.todo.web.json;

/**
 * 待办事项的一个业务字段（列表中展示）
 */
public class ColumsData {
  private String fieldName;
  private String fieldValue;
  private Integer fieldColumn;
  private String fieldCategory;
  /**
   * Argument order matches the field order: name, value, column, category.
   */
  public ColumsData(String fieldName,String fieldValue,Integer fieldColumn,String fieldCategory){
    this.fieldName=fieldName;
    this.fieldValue=fieldValue;
    this.fieldColumn=fieldColumn;
    this.fieldCategory=fieldCategory;
  }
  /**
   * The no-arg form lets frameworks create the object and fill it through the setters.
   */
  public ColumsData() {
  }
  public void setFieldName(String fieldName){
    this.fieldName=fieldName;
  }
  public String getFieldName(){
    return this.fieldName;
  }
  public void setFieldValue(String fieldValue){
    this.fieldValue=fieldValue;
  }
  public String getFieldValue(){
    return this.fieldValue;
  }
  /**
   * Integer, so the column may be null when not set.
   */
  public void setFieldColumn(Integer fieldColumn){
    this.fieldColumn=fieldColumn;
  }
  public Integer getFieldColumn(){
    return this.fieldColumn;
  }
  public void setFieldCategory(String fieldCategory){
    this.fieldCategory=fieldCategory;
  }
  public String getFieldCategory(){
    return this.fieldCategory;
  }
}
