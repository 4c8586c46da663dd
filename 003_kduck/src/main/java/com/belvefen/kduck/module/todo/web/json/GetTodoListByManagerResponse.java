package com.belvefen.kduck.module.todo.web.json;

import java.util.Date;
import java.util.List;

public class GetTodoListByManagerResponse {
    
  private String icon;
  private String todoName;
  private String todoType;
  private String todoGroup;
  private String todoCode;
  private String assigned;
  private Date assignedDate;
  private String todoUser;
  private String agent;
  private String handlerUser;
  private Date handlerDate;
  private List<ColumsData> colums;
  private Integer state;
  private List<OptBtListData> optBtList;
  
  public GetTodoListByManagerResponse(String icon,String todoName,String todoType,String todoGroup,String todoCode,String assigned,
            Date assignedDate,String todoUser,String agent,String handlerUser,Date handlerDate,List<ColumsData> colums,Integer state,List<OptBtListData> optBtList){
    this.icon=icon;
    this.todoName=todoName;
    this.todoType=todoType;
    this.todoGroup=todoGroup;
    this.todoCode=todoCode;
    this.assigned=assigned;
    this.assignedDate=assignedDate;
    this.todoUser=todoUser;
    this.agent=agent;
    this.handlerUser=handlerUser;
    this.handlerDate=handlerDate;
    this.colums=colums;
    this.state=state;
    this.optBtList=optBtList;
  }

  public GetTodoListByManagerResponse() {
  }
  public void setIcon(String icon){
    this.icon=icon;
  }
  public String getIcon(){
    return this.icon;
  }
  public void setTodoName(String todoName){
    this.todoName=todoName;
  }
  public String getTodoName(){
    if(this.todoName==null){
      throw new RuntimeException("todoName不能为null");
    }
    return this.todoName;
  }
  public void setTodoType(String todoType){
    this.todoType=todoType;
  }
  public String getTodoType(){
    if(this.todoType==null){
      throw new RuntimeException("todoType不能为null");
    }
    return this.todoType;
  }
  public void setTodoGroup(String todoGroup){
    this.todoGroup=todoGroup;
  }
  public String getTodoGroup(){
    return this.todoGroup;
  }
  public void setTodoCode(String todoCode){
    this.todoCode=todoCode;
  }
  public String getTodoCode(){
    return this.todoCode;
  }
  public void setAssigned(String assigned){
    this.assigned=assigned;
  }
  public String getAssigned(){
    return this.assigned;
  }
  public void setAssignedDate(Date assignedDate){
    this.assignedDate=assignedDate;
  }
  public Date getAssignedDate(){
    return this.assignedDate;
  }
  public void setTodoUser(String todoUser){
    this.todoUser=todoUser;
  }
  public String getTodoUser(){
    return this.todoUser;
  }
  public void setAgent(String agent){
    this.agent=agent;
  }
  public String getAgent(){
    return this.agent;
  }
  public void setHandlerUser(String handlerUser){
    this.handlerUser=handlerUser;
  }
  public String getHandlerUser(){
    return this.handlerUser;
  }
  public void setHandlerDate(Date handlerDate){
    this.handlerDate=handlerDate;
  }
  public Date getHandlerDate(){
    return this.handlerDate;
  }
  public void setColums(List<ColumsData> colums){
    this.colums=colums;
  }
  public List<ColumsData> getColums(){
    return this.colums;
  }
  public void setState(Integer state){
    this.state=state;
  }
  /**
   * No null check here, so a caller must handle a null state itself; for example, auto-unboxing a
   * null state to int throws NullPointerException.
   */
  public Integer getState(){
    return this.state;
  }
  public void setOptBtList(List<OptBtListData> optBtList){
    this.optBtList=optBtList;
  }
  public List<OptBtListData> getOptBtList(){
    return this.optBtList;
  }

}
