/*
 * Holds a user's id and display name as a mutable bean that can be built empty and filled through
 * the setters, or filled at once through the two-argument constructor.
 */
package com.belvefen.kduck.domain.todo.entity.valueobject;

/**
 * 待办事项指派人（发布者、经办人）
 */
public class AssignUser {

    private String userId;
    private String userName;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public AssignUser() {
    }

    public AssignUser(String userId, String userName) {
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
