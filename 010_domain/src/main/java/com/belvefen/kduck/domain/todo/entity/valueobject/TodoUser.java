/*
 * Holds a user's id and display name as a mutable bean with a public no-argument constructor and a
 * getter and setter for each field.
 */
package com.belvefen.kduck.domain.todo.entity.valueobject;

/**
 * 待办人，以 json 数组存于待办事项的 todoUser 字段，并逐个写入待办人表
 */
public class TodoUser {

    private String userId;
    private String userName;

    public TodoUser() {
    }

    /**
     * Nothing checks the values, so null or blank ids are kept as given.
     */
    public TodoUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
