package com.belvefen.kduck.module.todo.web.model;

/**
 * 更改待办事项启用状态（请求参数绑定）
 */
public class ChangeTodoStateModel {

    /**
     * 待办事项配置ID
     */
    private String todoID;
    /**
     * 状态（0 - 关，1 - 开）
     */
    private Integer state;

    public String getTodoID() {
        return todoID;
    }

    public void setTodoID(String todoID) {
        this.todoID = todoID;
    }

    /**
     * Integer, so a missing state stays null rather than 0.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
