package com.belvefen.kduck.module.todo.entity;

import com.belvefen.kduck.domain.todoconfig.entity.TodoConfig;
import com.belvefen.kduck.domain.todoconfig.entity.valueobject.CustomField;
import com.belvefen.kduck.module.todo.service.TodoMessage;

/**
 * 业务待办事项配置类
 *
 */
public class BusinessTodoConfig {

	private TodoConfig todoConfig;

	/**
	 * Stays null unless the two-argument constructor or setTodoMessage supplies it.
	 */
	private TodoMessage todoMessage;





	/**
	 * 获取图标
	 * @return
	 */
	public String getItemIcon() {
		return todoConfig.getItemIcon();
	}

	/**
	 * 设置图标
	 * @param itemIcon
	 */
	public void setItemIcon(String itemIcon) {
		todoConfig.setItemIcon(itemIcon);
	}


	/**
	 * 创建空的业务待办事项配置
	 */
	public BusinessTodoConfig(){
		this.todoConfig = new TodoConfig();
	}

	/**
	 * 根据已有待办配置创建业务待办事项配置
	 */
	public BusinessTodoConfig(TodoConfig todoConfig){

		this.todoConfig = todoConfig;
	}



	/**
	 * 根据已有待办配置及待办消息创建业务待办事项配置
	 */
	public BusinessTodoConfig(TodoConfig todoConfig, TodoMessage todoMessage){

		this.todoConfig = todoConfig;
		this.todoMessage = todoMessage;
	}



	/**
	 * 获取配置id
	 * @return
	 */
	public String getConfigId() {
		return todoConfig.getConfigId();
	}

	/**
	 * 设置配置ID
	 * @param configId
	 */
	public void setConfigId(String configId) {
		todoConfig.setConfigId(configId);
	}

	/**
	 * 获取描述
	 * @return
	 */
	public String getDescription() {
		return todoConfig.getDescription();
	}

	/**
	 * 设置描述
	 * @param description
	 */
	public void setDescription(String description) {
		todoConfig.setDescription(description);
	}


	public String getItemCode() {
		return todoConfig.getItemCode();
	}

	public void setItemCode(String itemCode) {
		todoConfig.setItemCode(itemCode);
	}

	public String getItemName() {
		return todoConfig.getItemName();
	}

	public void setItemName(String itemName) {
		todoConfig.setItemName(itemName);
	}

	public String getItemGroup() {
		return todoConfig.getItemGroup();
	}

	public void setItemGroup(String itemGroup) {
		todoConfig.setItemGroup(itemGroup);
	}

	public String getItemType() {
		return todoConfig.getItemType();
	}

	public void setItemType(String itemType) {
		todoConfig.setItemType(itemType);
	}

	public Boolean getIsEnabled() {
		return todoConfig.getIsEnabled();
	}

	public void setIsEnabled(Boolean isEnabled) {
		todoConfig.setIsEnabled(isEnabled);
	}

	public TodoConfig getTodoConfig() {
		return todoConfig;
	}

	public CustomField[] getFields() {
		return todoConfig.getFields();
	}

	public void setFields(CustomField[] fields) {
		todoConfig.setFields(fields);
	}

	public TodoMessage getTodoMessage() {
		return todoMessage;
	}

	public void setTodoMessage(TodoMessage todoMessage) {
		this.todoMessage = todoMessage;
	}
}
