package com.belvefen.kduck.domain.todo.repository.po;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class TodoUserPo extends ValueMap {
    public static final String TODO_USER_ID = "todoUserId";
    public static final String ITEM_ID = "itemId";
    /***
     * 用户ID
     */
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "userName";


    public TodoUserPo() {
    }

    public TodoUserPo(Map<String, Object> map) {
        super(map);
    }

    public void setTodoUserId(String todoUserId) {
        super.setValue(TODO_USER_ID, todoUserId);
    }

    public String getTodoUserId() {
        return super.getValueAsString(TODO_USER_ID);
    }

    public void setItemId(String itemId) {
        super.setValue(ITEM_ID, itemId);
    }

    public String getItemId() {
        return super.getValueAsString(ITEM_ID);
    }

    public void setUserId(String userId) {
        super.setValue(USER_ID, userId);
    }

    public String getUserId() {
        return super.getValueAsString(USER_ID);
    }
    public void setUserName(String userName) {
        super.setValue(USER_NAME, userName);
    }

    public String getUserName() {
        return super.getValueAsString(USER_NAME);
    }
}
