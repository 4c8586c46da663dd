/*
 * Read-only holder of one group value, set only through the constructor.
 */
package com.belvefen.kduck.module.todo.web.json;

/**
 * 待办事项分组
 */
public class GetTodoGroupResponse{
  private String todoGroup;
  public GetTodoGroupResponse(String todoGroup){
    this.todoGroup=todoGroup;
  }
  public String getTodoGroup(){
    return this.todoGroup;
  }
}
