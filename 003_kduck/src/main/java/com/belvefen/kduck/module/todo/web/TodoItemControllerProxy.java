package com.belvefen.kduck.module.todo.web;

import com.belvefen.kduck.module.todo.web.json.ChangeTodoStateResponse;
import com.belvefen.kduck.module.todo.web.json.DeleteTodoResponse;
import com.belvefen.kduck.module.todo.web.json.GetMyTodoListResponse;
import com.belvefen.kduck.module.todo.web.json.GetNohandleNumberResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoGroupResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoInfoResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoListByManagerResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoTypeResponse;
import com.belvefen.kduck.module.todo.web.json.SaveTodoResponse;
import com.belvefen.kduck.module.todo.web.json.TodoRegisterListResponse;
import com.belvefen.kduck.module.todo.web.json.UpdateTodoResponse;
import com.belvefen.kduck.module.todo.web.model.ChangeTodoStateModel;
import com.belvefen.kduck.module.todo.web.model.SaveTodoModel;
import com.belvefen.kduck.module.todo.web.model.UpdateTodoModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.List;

public interface TodoItemControllerProxy {

	/**
	 * Paged: the controller reports back the Page passed here, so paging details the
	 * implementation sets must be placed on this object.
	 */
	List<TodoRegisterListResponse> todoRegisterList(Page page)  throws JsonException;

	List<GetTodoGroupResponse> getTodoGroup() throws JsonException;

	List<GetTodoTypeResponse> getTodoType() throws JsonException;

	ChangeTodoStateResponse changeTodoState(ChangeTodoStateModel changeTodoStateModel) throws JsonException;

	SaveTodoResponse saveTodo(SaveTodoModel saveTodoModel) throws JsonException;
	
	List<GetMyTodoListResponse> getMyTodoList(String todoType,String state,String keyWord,String todoGroup, Page page) throws JsonException;

	DeleteTodoResponse deleteTodo(String todoId) throws JsonException;

	List<GetTodoListByManagerResponse> getTodoListByManager(String todoGroup, String todoType, String state,
			String keyWord, String handlerUserId, String handlerUserName, Page page) throws JsonException;

	GetTodoInfoResponse getTodoInfo(String todoId) throws JsonException;

	UpdateTodoResponse  updateTodo(UpdateTodoModel updateTodoModel) throws JsonException;

	GetNohandleNumberResponse getNohandleNumber() throws JsonException;
	
}
