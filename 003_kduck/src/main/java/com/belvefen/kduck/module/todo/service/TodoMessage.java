/*
 * Typed view over a ValueMap that holds the message settings of a to-do configuration. Each getter
 * and setter reads or writes one fixed key. Data loaded as a plain map can be wrapped through the
 * map constructor and then read by property name.
 */
package com.belvefen.kduck.module.todo.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * 待办事项消息
 */
public class TodoMessage extends ValueMap {

	/**
	 * These are the values stored under isSendMessage. Only IS_SEND_MESSAGE_YES makes
	 * BusinessTodoItemServiceImpl send a message when an item is added.
	 */
	public static final int IS_SEND_MESSAGE_YES = 1;
	public static final int IS_SEND_MESSAGE_NO = 0;

	private static final String TODO_MESSAGE_ID = "todoMessageId";
	private static final String IS_SEND_MESSAGE = "isSendMessage";
	private static final String MESSAGE_CODE = "messageCode";
	private static final String CONFIG_ID = "configId";

	public TodoMessage() {
	}

	public TodoMessage(Map<String, Object> map) {
		super(map);
	}

	public void setTodoMessageId(String todoMessageId) {
		super.setValue(TODO_MESSAGE_ID, todoMessageId);
	}

	public String getTodoMessageId() {
		return super.getValueAsString(TODO_MESSAGE_ID);
	}

	/**
	 * The flag is an Integer rather than an int, so an unset flag can be null; callers check for
	 * null before comparing it.
	 */
	public void setIsSendMessage(Integer isSendMessage) {
		super.setValue(IS_SEND_MESSAGE, isSendMessage);
	}

	public Integer getIsSendMessage() {
		return super.getValueAsInteger(IS_SEND_MESSAGE);
	}

	public void setMessageCode(String messageCode) {
		super.setValue(MESSAGE_CODE, messageCode);
	}

	public String getMessageCode() {
		return super.getValueAsString(MESSAGE_CODE);
	}

	public void setConfigId(String configId) {
		super.setValue(CONFIG_ID, configId);
	}

	public String getConfigId() {
		return super.getValueAsString(CONFIG_ID);
	}
}
