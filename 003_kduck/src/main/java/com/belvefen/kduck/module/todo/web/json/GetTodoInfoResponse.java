package com.belvefen.kduck.module.todo.web.json;

import java.util.List;

public class GetTodoInfoResponse {
  
  private String todoGroup;
  private String todoType;
  private String todoName;
  private String todoDesc;
  private String todoCode;
  private Integer state;
  private String icon;
  private String todoMessageId;
  private Integer isSendMessage;
  private String messageCode;
  private List<ColumnsData> columns;
  
  public GetTodoInfoResponse(String todoGroup,String todoType,String todoName,String todoDesc,String todoCode,Integer state,String icon,String todoMessageId,Integer isSendMessage,String messageCode,List<ColumnsData> columns){
    this.todoGroup=todoGroup;
    this.todoType=todoType;
    this.todoName=todoName;
    this.todoDesc=todoDesc;
    this.todoCode=todoCode;
    this.state=state;
    this.icon=icon;
    this.todoMessageId=todoMessageId;
    this.isSendMessage=isSendMessage;
    this.messageCode=messageCode;
    this.columns=columns;
  }

  public GetTodoInfoResponse() {
  }
  public void setTodoGroup(String todoGroup){
    this.todoGroup=todoGroup;
  }
  public String getTodoGroup(){
    if(this.todoGroup==null){
      throw new RuntimeException("todoGroup不能为null");
    }
    return this.todoGroup;
  }
  public void setTodoType(String todoType){
    this.todoType=todoType;
  }
  public String getTodoType(){
    return this.todoType;
  }
  public void setTodoName(String todoName){
    this.todoName=todoName;
  }
  public String getTodoName(){
    return this.todoName;
  }
  public void setTodoDesc(String todoDesc){
    this.todoDesc=todoDesc;
  }
  public String getTodoDesc(){
    return this.todoDesc;
  }
  public void setTodoCode(String todoCode){
    this.todoCode=todoCode;
  }
  public String getTodoCode(){
    return this.todoCode;
  }
  public void setState(Integer state){
    this.state=state;
  }
  public Integer getState(){
    if(this.state==null){
      throw new RuntimeException("state不能为null");
    }
    return this.state;
  }
  public void setIcon(String icon){
    this.icon=icon;
  }
  public String getIcon(){
    return this.icon;
  }
  public void setTodoMessageId(String todoMessageId){
    this.todoMessageId=todoMessageId;
  }
  public String getTodoMessageId(){
    return this.todoMessageId;
  }
  public void setIsSendMessage(Integer isSendMessage){
    this.isSendMessage=isSendMessage;
  }
  public Integer getIsSendMessage(){
    return this.isSendMessage;
  }
  public void setMessageCode(String messageCode){
    this.messageCode=messageCode;
  }
  public String getMessageCode(){
    return this.messageCode;
  }
  public void setColumns(List<ColumnsData> columns){
    this.columns=columns;
  }
  public List<ColumnsData> getColumns(){
    // An empty list passes this check and only a null list throws, so a caller with no columns
    // should set an empty list.
    if(this.columns==null){
      throw new RuntimeException("columns不能为null");
    }
    return this.columns;
  }

}
