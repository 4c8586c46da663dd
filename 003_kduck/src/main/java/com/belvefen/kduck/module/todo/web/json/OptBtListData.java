/*
 * Mutable holder of one button's url and name, built either with both values or empty and then
 * filled through setters.
 */
package com.belvefen.kduck.module.todo.web.json;

/**
 * 待办事项的一个操作按钮
 */
public class OptBtListData {
  private String url;
  private String name;
  public OptBtListData(String url,String name){
    this.url=url;
    this.name=name;
  }
  public OptBtListData() {
  }
  public void setUrl(String url){
    this.url=url;
  }
  public String getUrl(){
    return this.url;
  }
  public void setName(String name){
    this.name=name;
  }
  public String getName(){
    return this.name;
  }
}
