package com.belvefen.kduck.module.todo.entity;

import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.CustomFieldValue;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;

import java.util.Date;
import java.util.List;

/**
 * 业务待办事项类
 *
 */
public class BusinessTodoItem  {

	private TodoItem todoItem;

	/**
	 * 创建空的业务待办事项
	 */
	public BusinessTodoItem(){
		this.todoItem = new TodoItem();
	}

	/**
	 * 根据已有待办事项创建业务待办事项
	 */
	public BusinessTodoItem(TodoItem todoItem){
		this.todoItem = todoItem;
	}

	/**
	 * 待办事项完成
	 * @param processUser    处理人实体
	 * @return
	 */
	public TodoItem itemComplete(ProcessUser processUser){
		return todoItem.itemComplete(processUser);
	}

	/**
	 * 待办事项分配给其他人
	 * @param todoUsers  新的处理人数据
	 * @return
	 */
	public TodoItem itemAssign(List<TodoUser> todoUsers){
		// The list is passed on as is, so whatever the domain item does with an empty or null list
		// applies here unchanged.
		return todoItem.itemAssign(todoUsers);
	}

	/**
	 * 待办删除
	 * @return
	 */
	public TodoItem itemDelete(){
		return todoItem.itemDelete();

	}



	/**
	 * 获取待办事项ID
	 * @return
	 */
	public String getItemId() {
		return todoItem.getItemId();
	}

	/**
	 * 设置待办事项ID
	 * @param itemId
	 */
	public void setItemId(String itemId) {
		todoItem.setItemId(itemId);
	}

	/**
	 * 获取分配人
	 * @return
	 */
	public AssignUser getAssignUser() {
		return todoItem.getAssignUser();
	}

	/**
	 * 设置分配人
	 * @param assignUser
	 */
	public void setAssignUser(AssignUser assignUser) {
		todoItem.setAssignUser(assignUser);
	}

	/**
	 * 获取分配日期
	 * @return
	 */
	public Date getAssignDate() {
		return todoItem.getAssignDate();
	}

	/**
	 * 设置分配日期
	 * @param assignDate
	 */
	public void setAssignDate(Date assignDate) {
		todoItem.setAssignDate(assignDate);
	}

	/**
	 * 获取处理人
	 * @return
	 */
	public ProcessUser getProcessUser() {
		return todoItem.getProcessUser();
	}

	/**
	 * 设置处理人
	 * @param processUser
	 */
	public void setProcessUser(ProcessUser processUser) {
		todoItem.setProcessUser(processUser);
	}

	/**
	 * 获取处理日期
	 * @return
	 */
	public Date getProcessDate() {
		return todoItem.getProcessDate();
	}

	/**
	 * 设置处理日期
	 * @param processDate
	 */
	public void setProcessDate(Date processDate) {
		todoItem.setProcessDate(processDate);
	}


	/**
	 * 获取待办人员
	 * @return
	 */
	public TodoUser[] getTodoUsers() {
		return todoItem.getTodoUsers();
	}

	/**
	 * 设置待办人员
	 * @param todoUsers
	 */
	public void setTodoUsers(TodoUser[] todoUsers) {
		todoItem.setTodoUsers(todoUsers);
	}

	/**
	 * 获取待办事项状态
	 * @return
	 */
	public ItemState getState() {
		return todoItem.getState();
	}

	/**
	 * 设置当前状态
	 * @param state
	 */
	public void setState(ItemState state) {
		// Writes the state directly, without going through the complete or delete actions.
		todoItem.setState(state);
	}

	public String getItemCode() {
		return todoItem.getItemCode();
	}

	public void setItemCode(String itemCode) {
		todoItem.setItemCode(itemCode);
	}

	public String getItemName() {
		return todoItem.getItemName();
	}

	public void setItemName(String itemName) {
		todoItem.setItemName(itemName);
	}

	public String getItemGroup() {
		return todoItem.getItemGroup();
	}

	public void setItemGroup(String itemGroup) {
		todoItem.setItemGroup(itemGroup);
	}

	public String getItemType() {
		return todoItem.getItemType();
	}

	public void setItemType(String itemType) {
		todoItem.setItemType(itemType);
	}

	public String getItemIcon() {
		return todoItem.getItemIcon();
	}

	public void setItemIcon(String itemIcon) {
		todoItem.setItemIcon(itemIcon);
	}

	public String getBusinessId() {
		return todoItem.getBusinessId();
	}

	public void setBusinessId(String businessId) {
		todoItem.setBusinessId(businessId);
	}

	public CustomFieldValue[] getFieldValues() {
		return todoItem.getFieldValues();
	}

	public void setFieldValues(CustomFieldValue[] fieldValues) {
		todoItem.setFieldValues(fieldValues);
	}

	public FunctionOperate[] getOperates() {
		return todoItem.getOperates();
	}

	public void setOperates(FunctionOperate[] operates) {
		todoItem.setOperates(operates);
	}


}
