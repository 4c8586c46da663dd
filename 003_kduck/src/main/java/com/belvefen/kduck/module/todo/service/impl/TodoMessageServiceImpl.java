/*
 * Stores to-do message records in the k_todo_message entity through the inherited DefaultService
 * helpers, with the config id as the link to each record. updateTodoMessage works as an upsert: it
 * first sets the config id on the message, then inserts the message if it has no message id and
 * updates it otherwise. Lookup, deletion and the list query all select by config id.
 */
package com.belvefen.kduck.module.todo.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.definition.BeanEntityDef;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.SelectBuilder;
import com.belvefen.kduck.module.todo.service.TodoMessage;
import com.belvefen.kduck.module.todo.service.TodoMessageService;
import com.belvefen.kduck.service.DefaultService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class TodoMessageServiceImpl extends DefaultService implements TodoMessageService {

	@Override
	public void addTodoMessage(TodoMessage todoMessage) {
		super.add("k_todo_message", todoMessage);
	}

	@Override
	public void updateTodoMessage(TodoMessage todoMessage,String configId) {
		todoMessage.setConfigId(configId);
		// A null or empty message id means the row was never stored, so it goes through
		// addTodoMessage instead of an update keyed on the configId field.
		if(StringUtils.isEmpty(todoMessage.getTodoMessageId())){
			addTodoMessage(todoMessage);
		}else{
			super.update("k_todo_message","configId",todoMessage);
		}
	}


	@Override
	public void deleteTodoMessage(String configId) {
		super.delete("k_todo_message","configId",new String[]{configId});
	}

	@Override
	public TodoMessage getTodoMessage(String configId) {
		return super.getForBean("k_todo_message", "configId", configId, TodoMessage::new);
	}

	@Override
	public List<TodoMessage> listTodoMessage(String[] configIds) {
		Map<String, Object> map = ParamMap.create("configIds", configIds).toMap();
		BeanEntityDef entityDef = getEntityDef("k_todo_message");
		SelectBuilder sBuilder = new SelectBuilder(entityDef, map);
		// The configIds name refers to the array put into the parameter map above, which gives
		// CONFIG_ID IN (...) over every id in the array.
		sBuilder.where("CONFIG_ID", ConditionBuilder.ConditionType.IN,"configIds");
		return super.listForBean(sBuilder.build(), TodoMessage::new);
		
	}
}
