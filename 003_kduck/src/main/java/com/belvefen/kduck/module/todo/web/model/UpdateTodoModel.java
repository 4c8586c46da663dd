/*
 * Carries every field SaveTodoModel holds plus one extra string id, set and read through the plain
 * accessor pair below.
 */
package com.belvefen.kduck.module.todo.web.model;

/**
 * 待办事项修改：注册时的字段加上消息配置ID
 */
public class UpdateTodoModel extends SaveTodoModel {

    private String todoMessageId;

    public String getTodoMessageId() {
        return todoMessageId;
    }

    public void setTodoMessageId(String todoMessageId) {
        this.todoMessageId = todoMessageId;
    }
}
