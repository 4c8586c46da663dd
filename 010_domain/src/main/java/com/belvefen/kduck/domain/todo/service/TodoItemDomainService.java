package com.belvefen.kduck.domain.todo.service;

import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.remote.annotation.ProxyService;
import com.belvefen.kduck.service.Page;

import java.util.Date;
import java.util.List;
import java.util.Map;

@ProxyService(serviceName = "todo")
public interface TodoItemDomainService {

    String CODE_TODO_ITEM = "K_TODO_ITEM";
    /**
     * The entity code for the table of assigned users, one row per user and item.
     */
    String CODE_TODO_USER = "K_TODO_USER";

    /**
     * 保存待办事项
     * @param todoItem
     * @return
     */
    String addTodoItem(TodoItem todoItem);

    /**
     * 修改待办事项. The stored operations stay as added: a loaded item holds only those of its state.
     * @param todoItem
     */
    void updateTodoItem(TodoItem todoItem);

    /**
     * 修改待办事项状态
     * @param itemId
     * @param processUser
     * @param processDate
     * @param state 待办状态
     *
     */
    void updateTodoItemState(String itemId, ProcessUser processUser, Date processDate, ItemState state);

    /**
     * 批量删除待办事项
     * @param itemId
     */
    void deleteTodoItem(String [] itemId);

    /***
     * 查询待办对象
     * @param itemId
     * @return
     */
    TodoItem getTodoItem(String itemId);

    /**
     * 查询待办事项列表
     * @param params
     * @param page
     * @return
     */
    List<TodoItem> listTodoItem(Map params, Page page);

    /**
     * 增加待办处置人员
     * @param itemId
     * @param todoUsers
     */
    void addTodoUser(String itemId, TodoUser[] todoUsers);

    /**
     * 删除待办处置人员
     * @param itemId
     * @param todoUserId 待办处置人ID
     */
    void deleteTodoUser(String itemId,String [] todoUserId);

    /***
     * 查询用户指定状态的待办数量
     * @param userId
     * @param state
     * @return
     */
    long getTodoItemCount(String userId, ItemState state);
}
