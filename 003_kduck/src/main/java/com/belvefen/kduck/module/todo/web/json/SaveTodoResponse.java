/*
 * Empty response type with no fields, so an instance carries no state.
 */
package com.belvefen.kduck.module.todo.web.json;

public class SaveTodoResponse{
  
}
