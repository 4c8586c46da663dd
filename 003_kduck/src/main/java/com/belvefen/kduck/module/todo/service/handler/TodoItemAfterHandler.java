package com.belvefen.kduck.module.todo.service.handler;

import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.module.todo.entity.BusinessFields;
import com.belvefen.kduck.module.todo.service.TodoItemHandler;

/**
 * 待办事项操作之后的处理器
 */
public interface TodoItemAfterHandler extends TodoItemHandler {

	/**
	 * 完成待办事项
	 * @param itemId       待办事项ID
	 * @param businessId   业务主键
	 * @param processUser  待办处理人
	 */
	void completeTodoItem(String itemId, String businessId, ProcessUser processUser);

	/**
	 * 添加待办事项之后处理方法
	 * @param itemId         待办事项ID
	 * @param businessId     业务主键
	 * @param assignUser     指派人
	 * @param todoUsers      待办人
	 * @param businessFields 待办事项相关业务字段信息
	 */
	void addTodoItem(String itemId, String businessId, AssignUser assignUser, TodoUser[] todoUsers, BusinessFields[] businessFields);

	/**
	 * 删除待办事项之后处理方法
	 * @param todoItem 待办事项
	 */
	void deleteTodoItem(TodoItem todoItem);
}
