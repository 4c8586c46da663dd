/*
 * Response holder for an unhandled count and the matching ids.
 */
package com.belvefen.kduck.module.todo.web.json;

import java.util.List;

/**
 * 当前用户未处理的待办数量及其事项ID
 */
public class GetNohandleNumberResponse {
  /**
   * Primitive, so it reads 0 until set, while ids stays null.
   */
  private int count;
  private List<String> ids;
  public void setCount(int count){
    this.count=count;
  }
  public int getCount(){
    return this.count;
  }
  public void setIds(List<String> ids){
    this.ids=ids;
  }
  public List<String> getIds(){
    return this.ids;
  }
}
