package com.belvefen.kduck.module.todo.service;

import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.module.todo.entity.BusinessFields;
import com.belvefen.kduck.module.todo.entity.BusinessTodoItem;
import com.belvefen.kduck.service.Page;

import java.util.List;
import java.util.Map;

/**
 * 业务待办事项服务
 */
public interface BusinessTodoItemService {

	/**
	 * 添加待办事项
	 * @param itemCode      待办事项编码
	 * @param businessId    业务主键
	 * @param assignUser    指派人
	 * @param todoUsers     待办人
	 * @param businessFields 待办事项相关业务字段信息
	 * @param functionOperates 待办事项功能操作信息
	 */
	void addTodoItem(String itemCode, String businessId, AssignUser assignUser, TodoUser[] todoUsers, BusinessFields[] businessFields, FunctionOperate[] functionOperates);

	/**
	 * 添加待办事项
	 * @param itemCode 待办事项编码
	 * @param businessId 业务主键
	 * @param assignUser 指派人
	 * @param todoUsers 待办人
	 * @param businessFields 待办事项相关业务字段信息
	 * @param functionOperates 待办事项功能操作信息
	 * @param messageParam 发送消息中参数
	 */
	void addTodoItem(String itemCode, String businessId, AssignUser assignUser, TodoUser[] todoUsers, BusinessFields[] businessFields, FunctionOperate[] functionOperates, Map<String, String> messageParam);

	/**
	 * 完成待办事项
	 * @param itemId      	  待办事项ID
	 * @param processUser     待办处理人
	 */
	void completeTodoItem(String itemId, ProcessUser processUser);

	/**
	 * 根据业务主键完成待办事项
	 * @param businessId        业务主键ID
	 * @param processUser       待办处理人
	 * @exception RuntimeException 未找到待处理的事项
	 */
	void completeTodoByBizIds(String businessId, ProcessUser processUser);

	/**
	 * 删除待办事项
	 * @param itemIds 		  待办事项ID
	 */
	void deleteTodoItem(String [] itemIds);

	/**
	 * 根据业务主键数组删除待办事项
	 * @param businessIds       业务主键ID数组
	 */
	void deleteTodoByBizIds(String[] businessIds);

	/**
	 * 查询待办事项列表
	 * @param param       查询条件
	 * @param page        分页信息
	 * @return java.util.List<com.belvefen.kduck.module.todo.entity.BusinessTodoItem>  待办事项列表
	 */
	List<BusinessTodoItem> listBusinessTodoItem(Map param, Page page);

	/**
	 * Adds users as handlers of an existing item. The implementation passes both arguments
	 * straight to the domain service. delegateTodoItem calls it only when the array is non-null
	 * and non-empty. Users already on the item are not removed.
	 */
	void addTodoUser(String todoItemId, TodoUser[] todoUsers);

	/**
	 * Removes the users with the given IDs from the item's handler list. Like addTodoUser, the
	 * implementation only forwards the arguments, so it does no state or existence check of its
	 * own.
	 */
	void deleteTodoUser(String todoItemId, String[] userIds);

	/**
	 * 委派待办事项：更新业务字段信息并添加处理人
	 */
	void delegateTodoItem(String itemCode, String todoItemId, TodoUser[] todoUsers, BusinessFields[] businessFields);

    /**
     * 根据userId获取用户未办事项
     */
    List<TodoItem> getNoHandleInfo(String userId);
}
