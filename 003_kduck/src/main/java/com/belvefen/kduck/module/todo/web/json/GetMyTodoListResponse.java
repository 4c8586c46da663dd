package com.belvefen.kduck.module.todo.web.json;

import java.util.Date;
import java.util.List;

public class GetMyTodoListResponse {
    
  private String icon;
  private String todoName;
  private String todoType;
  private String todoGroup;
  private String assigned;
  private Date assignedDate;
  private Date handlerDate;
  private String handlerUser;
  private String todoUser;
  private String agent;
  private List<ColumsData> colums;
  private Integer state;
  private List<OptBtListData> optBtList;
  
  public GetMyTodoListResponse(String icon,String todoName,String todoType,String todoGroup,String assigned,Date assignedDate,Date handlerDate,
            String handlerUser,String todoUser,String agent,List<ColumsData> colums,Integer state,List<OptBtListData> optBtList){
    this.icon=icon;
    this.todoName=todoName;
    this.todoType=todoType;
    this.todoGroup=todoGroup;
    this.assigned=assigned;
    this.assignedDate=assignedDate;
    this.handlerDate=handlerDate;
    this.handlerUser=handlerUser;
    this.todoUser=todoUser;
    this.agent=agent;
    this.colums=colums;
    this.state=state;
    this.optBtList=optBtList;
  }

  public GetMyTodoListResponse() {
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
    // A null name is rejected at read time, not at set time, so the exception points at the
    // reading call rather than at the code that left the name unset.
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
  public void setHandlerDate(Date handlerDate){
    this.handlerDate=handlerDate;
  }
  public Date getHandlerDate(){
    return this.handlerDate;
  }
  public void setHandlerUser(String handlerUser){
    this.handlerUser=handlerUser;
  }
  public String getHandlerUser(){
    return this.handlerUser;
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
  public void setColums(List<ColumsData> colums){
    this.colums=colums;
  }
  public List<ColumsData> getColums(){
    return this.colums;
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
  public void setOptBtList(List<OptBtListData> optBtList){
    this.optBtList=optBtList;
  }
  public List<OptBtListData> getOptBtList(){
    return this.optBtList;
  }

}
