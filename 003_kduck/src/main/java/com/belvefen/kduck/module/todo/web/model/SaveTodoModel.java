package com.belvefen.kduck.module.todo.web.model;

import com.belvefen.kduck.module.todo.web.json.ColumnsData;

import java.util.List;

/**
 * 待办事项注册（请求参数绑定，列为 columns[i].fieldsCode 等）
 */
public class SaveTodoModel {

    /**
     * 事项类型
     */
    private String todoType;
    private String todoName;
    /**
     * 事项描述
     */
    private String todoDesc;
    private String todoCode;
    /**
     * 启用状态（1 启用）
     */
    private Integer state;
    /**
     * 图标
     */
    private String icon;
    /**
     * Element type is ColumnsData from the web json package; the list stays null when no column
     * values are bound.
     */
    private List<ColumnsData> columns;
    private String todoId;
    /**
     * 待办分组
     */
    private String todoGroup;
    /**
     * 是否发送消息（1 发送）
     */
    private Integer isSendMessage;
    /**
     * 消息编码
     */
    private String messageCode;

    public String getTodoType() {
        return todoType;
    }

    public void setTodoType(String todoType) {
        this.todoType = todoType;
    }

    public String getTodoName() {
        return todoName;
    }

    public void setTodoName(String todoName) {
        this.todoName = todoName;
    }

    public String getTodoDesc() {
        return todoDesc;
    }

    public void setTodoDesc(String todoDesc) {
        this.todoDesc = todoDesc;
    }

    public String getTodoCode() {
        return todoCode;
    }

    public void setTodoCode(String todoCode) {
        this.todoCode = todoCode;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<ColumnsData> getColumns() {
        return columns;
    }

    /**
     * Stores the caller's list reference itself.
     */
    public void setColumns(List<ColumnsData> columns) {
        this.columns = columns;
    }

    public String getTodoId() {
        return todoId;
    }

    public void setTodoId(String todoId) {
        this.todoId = todoId;
    }

    public String getTodoGroup() {
        return todoGroup;
    }

    public void setTodoGroup(String todoGroup) {
        this.todoGroup = todoGroup;
    }

    public Integer getIsSendMessage() {
        return isSendMessage;
    }

    public void setIsSendMessage(Integer isSendMessage) {
        this.isSendMessage = isSendMessage;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }
}
