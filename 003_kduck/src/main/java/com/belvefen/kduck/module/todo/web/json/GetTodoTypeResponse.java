/*
 * Read-only holder of one type value, set only through the constructor.
 */
package com.belvefen.kduck.module.todo.web.json;

/**
 * 待办事项类型
 */
public class GetTodoTypeResponse{
  private String todoType;
  public GetTodoTypeResponse(String todoType){
    this.todoType=todoType;
  }
  public String getTodoType(){
    return this.todoType;
  }
}
