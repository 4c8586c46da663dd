package com.belvefen.kduck.module.todo.service;

/**
 * 待办事项相关处理器
 */
public interface TodoItemHandler {

	/**
	 * handler 是否支持
	 * @param itemCode 事项编码
	 * @return true-支持
	 *     false-不支持
	 */
	boolean support(String itemCode);
}
