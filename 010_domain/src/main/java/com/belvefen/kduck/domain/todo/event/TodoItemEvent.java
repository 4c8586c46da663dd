package com.belvefen.kduck.domain.todo.event;

/**
 * 领域事件
 */
public class TodoItemEvent {
}
