package com.belvefen.kduck.module.todo.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.CustomFieldValue;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.domain.todo.repository.po.TodoItemPo;
import com.belvefen.kduck.domain.todo.repository.query.TodoItemQuery;
import com.belvefen.kduck.domain.todo.service.TodoItemDomainService;
import com.belvefen.kduck.domain.todo.service.TodoItemFactory;
import com.belvefen.kduck.domain.todoconfig.entity.valueobject.CustomField;
import com.belvefen.kduck.module.message.sender.MessageSenderFactoryBean;
import com.belvefen.kduck.module.todo.entity.BusinessFields;
import com.belvefen.kduck.module.todo.entity.BusinessTodoConfig;
import com.belvefen.kduck.module.todo.entity.BusinessTodoItem;
import com.belvefen.kduck.module.todo.service.BusinessTodoItemService;
import com.belvefen.kduck.module.todo.service.TodoConfigService;
import com.belvefen.kduck.module.todo.service.TodoMessage;
import com.belvefen.kduck.module.todo.service.handler.TodoItemAfterHandler;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * 待办事项  
 */
@Service
public class BusinessTodoItemServiceImpl extends DefaultService implements BusinessTodoItemService {

	@Autowired
	private TodoItemDomainService todoItemDomainService;
	@Autowired
	private TodoConfigService todoConfigService;
	@Autowired
	private MessageSenderFactoryBean messageSenderFactoryBean;

	/**
	 * Optional dependency: this is null when no handler beans exist, which is why every loop
	 * checks for null and empty first.
	 */
	@Autowired(required = false)
	private List<TodoItemAfterHandler> todoItemAfterHandlers;

	/**
	 * 完成待办事项
	 * @param itemId 待办事项ID
	 * @param processUser 待办处理人
	 */
	@Override
	public void completeTodoItem(String itemId, ProcessUser processUser) {
		// 根据事项ID获取处于可用状态的未办理的事项
		TodoItem todoItem = getTodoItemById(itemId);
		if (todoItem != null){
			// 完成待办事项
			todoItemDomainService.updateTodoItemState(todoItem.getItemId(), processUser, new Date(), ItemState.DONE);
			// 待办事项处理完成后，执行事项子类后续操作
			if (todoItemAfterHandlers != null && !todoItemAfterHandlers.isEmpty()){
				// Every handler whose support accepts the item code runs, in list order, so more
				// than one may act on the same item.
				for (TodoItemAfterHandler itemAfterHandler : todoItemAfterHandlers) {
					if (itemAfterHandler.support(todoItem.getItemCode())){
						// 若匹配，执行该子类方法
						itemAfterHandler.completeTodoItem(todoItem.getItemId(), todoItem.getBusinessId(), processUser);
					}
				}
			}
		}else {
			throw new RuntimeException("未找到待处理的事项:"+itemId);
		}
	}


	/**
	 * 根据业务主键完成待办事项
	 * @param businessId 业务主键ID
	 * @param processUser 待办处理人
	 */
	@Override
	public void completeTodoByBizIds(String businessId, ProcessUser processUser) {
		// 根据业务主键获取待办事项
		Map<String, Object> map = ParamMap.create().set("businessId",businessId).set("itemState", ItemState.TODO.getValue()).toMap();
		List<TodoItem> todoItems = todoItemDomainService.listTodoItem(map, null);
		// 获取确定的事项ID
		String itemId = todoItems.stream().map(TodoItem::getItemId).findFirst().orElse(null);
		// Only the first matching item is completed; if several open items share the business ID,
		// the others stay open.
		if (itemId != null){
			completeTodoItem(itemId, processUser);
		}else {
			throw new RuntimeException("未找到待处理的事项，业务主键:"+businessId);
		}
	}

	private TodoItem getTodoItemById(String itemId) {
		Map<String, Object> paramMap = ParamMap.create("itemId", itemId).set("itemState", ItemState.TODO.getValue()).toMap();
		QuerySupport query = super.getQuery(TodoItemQuery.class, paramMap);
		TodoItemPo itemPo = super.getForBean(query, TodoItemPo::new);
		return TodoItemFactory.getTodoItem(itemPo);
	}

	/**
	 * 添加待办事项
	 *
	 * @param itemCode         待办事项编码
	 * @param businessId       业务主键
	 * @param assignUser       指派人
	 * @param todoUsers        待办人
	 * @param businessFields   待办事项相关业务字段信息
	 * @param functionOperates 待办事项功能操作信息
	 */
	@Override
	@Transactional
	public void addTodoItem(String itemCode,
							String businessId,
							AssignUser assignUser,
							TodoUser[] todoUsers,
							BusinessFields[] businessFields,
							FunctionOperate[] functionOperates) {

		// 1.获取事项配置
		BusinessTodoConfig todoConfig = todoConfigService.getTodoConfigByCode(itemCode);
		// The entity, including its freshly generated ID, is built before storing, so the handlers
		// and the operate URLs all see the same ID.
		TodoItem todoItem = getTodoItem(todoConfig, businessId, assignUser, todoUsers, businessFields, functionOperates);

		// 2.添加待办事项
		todoItemDomainService.addTodoItem(todoItem);

		// 3.执行事项子类后续操作
		if (todoItemAfterHandlers != null && !todoItemAfterHandlers.isEmpty()){
			for (TodoItemAfterHandler itemAfterHandler : todoItemAfterHandlers) {
				// 若匹配，执行该子类方法
				if (itemAfterHandler.support(todoItem.getItemCode())) {
					itemAfterHandler.addTodoItem(todoItem.getItemId(), todoItem.getBusinessId(), assignUser, todoUsers, businessFields);
				}
			}
		}

		// 4.发送通知消息
		if (todoConfig.getTodoMessage() != null && todoConfig.getTodoMessage().getIsSendMessage() != null && todoConfig.getTodoMessage().getIsSendMessage() == TodoMessage.IS_SEND_MESSAGE_YES) {
			// Sending happens only when the configuration's flag equals IS_SEND_MESSAGE_YES. A
			// blank message code then throws a RuntimeException, which under @Transactional rolls
			// back the insert made above.
			if (StringUtils.isEmpty(todoConfig.getTodoMessage().getMessageCode())) {
				throw new RuntimeException(todoConfig.getItemName()+" 待办事项的消息编码为空");
			} else {
				// Each to-do user's ID becomes one recipient. This form passes an empty parameter
				// map.
				List<TodoUser> todoUserList = Arrays.asList(todoUsers);
				// 发送信息
				messageSenderFactoryBean.sendMessage(todoConfig.getTodoMessage().getMessageCode(), todoUserList.stream().map(TodoUser::getUserId).collect(Collectors.toList()).toArray(new String[]{}), new HashMap<>(), true);
			}
		}

	}

	/**
	 * 删除待办事项
	 *
	 * @param itemIds 待办事项ID
	 */
	@Override
	@Transactional
	public void deleteTodoItem(String[] itemIds) {
		for (String itemId : itemIds) {
			// Marks each ID DELETED, with a null process user and the current time, before its
			// handlers run.
			todoItemDomainService.updateTodoItemState(itemId, null, new Date(), ItemState.DELETED);
			if (todoItemAfterHandlers != null && !todoItemAfterHandlers.isEmpty()){
				TodoItem todoItem = getTodoItem(itemId);
				for (TodoItemAfterHandler itemAfterHandler : todoItemAfterHandlers) {
					// 若匹配，执行该子类方法
					if (itemAfterHandler.support(todoItem.getItemCode())){
						itemAfterHandler.deleteTodoItem(todoItem);
					}
				}
			}

		}

	}

	private TodoItem getTodoItem(String itemId) {
		// Loads the row from K_TODO_ITEM by primary key, whatever its state.
		TodoItemPo itemPo = super.getForBean("K_TODO_ITEM", itemId, TodoItemPo::new);
		return TodoItemFactory.getTodoItem(itemPo);
	}

	/**
	 * 根据业务主键数组删除待办事项
	 *
	 * @param businessIds 业务主键ID数组
	 */
	@Override
	public void deleteTodoByBizIds(String[] businessIds) {
		List<String> itemIds = new ArrayList<>();
		for (String businessId : businessIds) {
			// 根据业务主键获取待办事项
			Map<String, Object> map = ParamMap.create().set("businessId", businessId).set("itemState", ItemState.TODO.getValue()).toMap();
			List<TodoItem> todoItems = todoItemDomainService.listTodoItem(map, null);
			// 获取确定的事项ID
			String itemId = todoItems.stream().map(TodoItem::getItemId).findFirst().orElse(null);
			// Business IDs with no open item are skipped silently, unlike completeTodoByBizIds,
			// which throws.
			if (itemId != null) {
				itemIds.add(itemId);
			}
		}

		// Example: for business IDs {A, B} where only A has an open item, only A's first open item
		// is deleted. When no IDs match, nothing is called.
		if (!itemIds.isEmpty()) {
			deleteTodoItem(itemIds.toArray(new String[]{}));
		}

	}

	/**
	 * 查询待办事项列表
	 *
	 * @param param 查询条件
	 * @param page  分页信息
	 * @return java.util.List<com.belvefen.kduck.module.todo.entity.BusinessTodoItem>  待办事项列表
	 */
	@Override
	public List<BusinessTodoItem> listBusinessTodoItem(Map param, Page page) {
		List<TodoItem> todoItems = todoItemDomainService.listTodoItem(param, page);
		// Wraps each result in a BusinessTodoItem, keeping the order the domain service returned.
		return todoItems.stream().map(p -> new BusinessTodoItem(p)).collect(Collectors.toList());
	}


	/**
	 * 生成待办事项实体对象
	 */
	private TodoItem getTodoItem(BusinessTodoConfig todoConfig,
								 String businessId,
								 AssignUser assignUser,
								 TodoUser[] todoUsers,
								 BusinessFields[] businessFields,
								 FunctionOperate[] functionOperates) {

		CustomField[] fields = todoConfig.getFields();
		List<CustomFieldValue> fieldValues = new ArrayList<>();
		// 获取业务字段列表
		for (CustomField field : fields) {
			for (BusinessFields businessField : businessFields) {
				if (businessField.getFieldCode().equals(field.getFieldCode())) {
					fieldValues.add(new CustomFieldValue(field.getFieldName(), businessField.getFieldValue(), field.getFieldCategory(), field.getFieldColumn()));
				}
			}
		}

		// 封装待办事项到实体对象
		TodoItem todoItem = new TodoItem();
		// The ID comes from the service's generator as a Serializable and is stored as a string.
		// It must be set before the URL loop below, which appends it.
		Serializable serializable = super.generateIdValue();
		todoItem.setItemId(serializable.toString());
		todoItem.setFieldValues(fieldValues.toArray(new CustomFieldValue[]{})); // 业务字段信息
		todoItem.setAssignUser(assignUser);
		todoItem.setTodoUsers(todoUsers);
		// The assign date is the moment of building the entity, not a value from the caller.
		todoItem.setAssignDate(new Date());
		todoItem.setBusinessId(businessId);
		// Item code, icon, name, group and type all come from the configuration, not from the
		// caller.
		todoItem.setItemCode(todoConfig.getItemCode());
		todoItem.setItemIcon(todoConfig.getItemIcon());
		todoItem.setItemName(todoConfig.getItemName());
		todoItem.setItemGroup(todoConfig.getItemGroup());
		todoItem.setItemType(todoConfig.getItemType());

		for (FunctionOperate functionOperate : functionOperates) {
			String operateUrl = functionOperate.getOperateUrl();
			// 处理url
			if (StringUtils.hasText(operateUrl)) {
				// Appends the item ID as _itemId. With ID 7: "/a" becomes "/a?_itemId=7", "/a?"
				// becomes "/a?_itemId=7", and "/a?x=1" becomes "/a?x=1&_itemId=7". Blank or null
				// URLs are left as they are.
				if (operateUrl.contains("?")) {
					if (operateUrl.endsWith("?")) {
						operateUrl += "_itemId=" + todoItem.getItemId();
					}else{
						operateUrl += "&_itemId=" + todoItem.getItemId();
					}
				}else {
					operateUrl += "?_itemId=" + todoItem.getItemId();
				}
			}
			// Writes back into the caller's own FunctionOperate objects, which the entity then
			// stores. Reusing them for another item would therefore append a second _itemId.
			functionOperate.setOperateUrl(operateUrl);
		}
		todoItem.setOperates(functionOperates);	// 功能操作
		return todoItem;
	}

	@Override
	public void addTodoUser(String todoItemId, TodoUser[] todoUsers) {
		// Plain delegation, with no state check and no handler calls.
		todoItemDomainService.addTodoUser(todoItemId, todoUsers);
	}

	@Override
	public void deleteTodoUser(String todoItemId, String[] userIds) {
		todoItemDomainService.deleteTodoUser(todoItemId, userIds);
	}

	@Override
	@Transactional
	public void delegateTodoItem(String itemCode, String todoItemId, TodoUser[] todoUsers, BusinessFields[] businessFields) {
		// The itemCode argument selects the configuration used for field filtering; it is not
		// compared with the stored item's own code.
		TodoItem todoItem = todoItemDomainService.getTodoItem(todoItemId);

		// 更新待办事项
		BusinessTodoConfig todoConfig = todoConfigService.getTodoConfigByCode(itemCode);
		CustomField[] fields = todoConfig.getFields();
		List<CustomFieldValue> fieldValues = new ArrayList<>();
		// Uses the same field filtering as item creation. The item's field values are then
		// replaced as a whole, so any field not supplied in this call is dropped.
		for (CustomField field : fields) {
			for (BusinessFields businessField : businessFields) {
				if (businessField.getFieldCode().equals(field.getFieldCode())) {
					fieldValues.add(new CustomFieldValue(field.getFieldName(), businessField.getFieldValue(), field.getFieldCategory(), field.getFieldColumn()));
				}
			}
		}
		todoItem.setFieldValues(fieldValues.toArray(new CustomFieldValue[]{})); // 业务字段信息
		// 更新待办事项
		todoItemDomainService.updateTodoItem(todoItem);
		// 添加处理人
		if (todoUsers != null && todoUsers.length > 0) {
			// Users are added only when some are given. Delegation sends no message and runs no
			// handler.
			addTodoUser(todoItemId, todoUsers);
		}

	}
    /**
     * 根据userId获取用户未办事项
     */
    @Override
    public List<TodoItem> getNoHandleInfo(String userId) {
	    Map<String, Object> paramMap = ParamMap.create("todoUserId", userId).set("itemState", ItemState.TODO.getValue()).toMap();
	    return todoItemDomainService.listTodoItem(paramMap, null);
    }



	/**
	 * 添加待办事项
	 *
	 * @param itemCode         待办事项编码
	 * @param businessId       业务主键
	 * @param assignUser       指派人
	 * @param todoUsers        待办人
	 * @param businessFields   待办事项相关业务字段信息
	 * @param functionOperates 待办事项功能操作信息
	 * @param messageParam     发送消息中参数
	 */
	@Override
	@Transactional
	public void addTodoItem(String itemCode, String businessId, AssignUser assignUser, TodoUser[] todoUsers, BusinessFields[] businessFields, FunctionOperate[] functionOperates, Map<String, String> messageParam) {
		// 1.获取事项配置
		BusinessTodoConfig todoConfig = todoConfigService.getTodoConfigByCode(itemCode);
		TodoItem todoItem = getTodoItem(todoConfig, businessId, assignUser, todoUsers, businessFields, functionOperates);

		// 2.添加待办事项
		todoItemDomainService.addTodoItem(todoItem);

		// 3.发送通知消息
		if (todoConfig.getTodoMessage() != null && todoConfig.getTodoMessage().getIsSendMessage() != null && todoConfig.getTodoMessage().getIsSendMessage() == TodoMessage.IS_SEND_MESSAGE_YES) {
			// Follows the same message rule as the six-argument form, except that messageParam is
			// forwarded as the message parameters.
			if (StringUtils.isEmpty(todoConfig.getTodoMessage().getMessageCode())) {
				throw new RuntimeException(todoConfig.getItemName()+" 待办事项的消息编码为空");
			} else {
				List<TodoUser> todoUserList = Arrays.asList(todoUsers);
				// 发送信息
				messageSenderFactoryBean.sendMessage(todoConfig.getTodoMessage().getMessageCode(), todoUserList.stream().map(TodoUser::getUserId).collect(Collectors.toList()).toArray(new String[]{}), messageParam, true);
			}
		}

	}

}
