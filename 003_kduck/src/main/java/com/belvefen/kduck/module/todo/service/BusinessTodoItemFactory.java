/*
 * Non-instantiable holder of one Jackson ObjectMapper, built once when the class loads.
 */
package com.belvefen.kduck.module.todo.service;

import com.fasterxml.jackson.databind.ObjectMapper;

public class BusinessTodoItemFactory {
	private static ObjectMapper objectMapper;

	static {
		objectMapper = new ObjectMapper();
	}

	private BusinessTodoItemFactory() {
	}
}
