package com.belvefen.kduck.module.todo.web.json;

public class TodoRegisterListResponse {
  
  private String todoId;
  private String matterGroup;
  private String matterIcon;
  private String matterCode;
  private String matterName;
  private String matterType;
  private Integer state;
  private Integer isSendMessage;
  private String messageCode;
  public TodoRegisterListResponse(String todoId,String matterGroup,String matterIcon,String matterCode,String matterName,String matterType,Integer state,Integer isSendMessage,String messageCode){
    this.todoId=todoId;
    this.matterGroup=matterGroup;
    this.matterIcon=matterIcon;
    this.matterCode=matterCode;
    this.matterName=matterName;
    this.matterType=matterType;
    this.state=state;
    this.isSendMessage=isSendMessage;
    this.messageCode=messageCode;
  }

  /**
   * Starts with every field null.
   */
  public TodoRegisterListResponse() {
  }
  public void setTodoId(String todoId){
    this.todoId=todoId;
  }
  /**
   * Throws a RuntimeException rather than returning null, so the id must be set before it is read.
   */
  public String getTodoId(){
    if(this.todoId==null){
      throw new RuntimeException("todoId不能为null");
    }
    return this.todoId;
  }
  public void setMatterGroup(String matterGroup){
    this.matterGroup=matterGroup;
  }
  public String getMatterGroup(){
    return this.matterGroup;
  }
  public void setMatterIcon(String matterIcon){
    this.matterIcon=matterIcon;
  }
  public String getMatterIcon(){
    return this.matterIcon;
  }
  public void setMatterCode(String matterCode){
    this.matterCode=matterCode;
  }
  public String getMatterCode(){
    return this.matterCode;
  }
  public void setMatterName(String matterName){
    this.matterName=matterName;
  }
  public String getMatterName(){
    return this.matterName;
  }
  public void setMatterType(String matterType){
    this.matterType=matterType;
  }
  public String getMatterType(){
    return this.matterType;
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

}
