/*
 * Storage contract for to-do message settings kept in the k_todo_message table, keyed by the
 * owning configuration's ID.
 */
package com.belvefen.kduck.module.todo.service;

import java.util.List;

public interface TodoMessageService {

	String TABLE_CODE = "k_todo_message";

	void addTodoMessage(TodoMessage todoMessage);

	void updateTodoMessage(TodoMessage todoMessage, String configId);

	void deleteTodoMessage(String configId);

	TodoMessage getTodoMessage(String configId);

	List<TodoMessage> listTodoMessage(String[] configId);

}
