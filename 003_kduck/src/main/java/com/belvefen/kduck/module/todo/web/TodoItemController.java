package com.belvefen.kduck.module.todo.web;

import com.belvefen.kduck.module.todo.web.json.DeleteTodoResponse;
import com.belvefen.kduck.module.todo.web.json.GetMyTodoListResponse;
import com.belvefen.kduck.module.todo.web.json.GetNohandleNumberResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoGroupResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoInfoResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoListByManagerResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoTypeResponse;
import com.belvefen.kduck.module.todo.web.json.TodoRegisterListResponse;
import com.belvefen.kduck.module.todo.web.model.ChangeTodoStateModel;
import com.belvefen.kduck.module.todo.web.model.SaveTodoModel;
import com.belvefen.kduck.module.todo.web.model.UpdateTodoModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;
import com.belvefen.kduck.web.exception.JsonException;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;
import com.belvefen.kduck.web.swagger.ApiField;
import com.belvefen.kduck.web.swagger.ApiParamRequest;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 
 * @className TodoItemController <br>
 * 
 * 待办事项接口
 */
@RestController
@RequestMapping
@Api(tags = { "统一待办" })
@ModelResource
public class TodoItemController {

	// The only collaborator; the constructor sets it once and every endpoint uses it.
	private TodoItemControllerProxy todoItemControllerProxy;
	
	@Autowired
	public TodoItemController(TodoItemControllerProxy todoItemControllerProxy){
		this.todoItemControllerProxy= todoItemControllerProxy;
	}
	
	@GetMapping("/todo/getTodoRegisterList")
	@ApiOperation("待办注册列表")
	@ModelOperate(name="待办注册列表")
	@ApiParamRequest({
		
	})
	public JsonObject todoRegisterList(@ApiIgnore Page page) {
		try {
			// The same Page object goes to the proxy and then into JsonPageObject, so whatever
			// paging state the proxy sets on it is what the response reports.
			List<TodoRegisterListResponse> jsonValue = todoItemControllerProxy.todoRegisterList(page);
			return new JsonPageObject(page,jsonValue);
		} catch (JsonException e) {
			// A JsonException from the proxy is returned as a response body carrying its data,
			// code and message rather than rethrown; every handler below repeats this pattern.
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	// Not paged: the whole group list goes into a plain JsonObject, and no Page parameter is
	// taken.
	@GetMapping("/todo/getTdoGroupList")
	@ApiOperation("待办事项分组")
	@ModelOperate(name="待办事项分组")
	@ApiParamRequest({
		
	})
	public JsonObject getTodoGroup() {
		try {
			List<GetTodoGroupResponse> jsonValue = todoItemControllerProxy.getTodoGroup();
			return new JsonObject(jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	// Same shape as getTodoGroup, but for the to-do types.
	@GetMapping("/todo/getTodoTypeList")
	@ApiOperation("待办事项类型")
	@ModelOperate(name="待办事项类型")
	@ApiParamRequest({
		
	})
	public JsonObject getTodoType() {
		try {
			List<GetTodoTypeResponse> jsonValue = todoItemControllerProxy.getTodoType();
			return new JsonObject(jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	
	@PostMapping("/todo/changeTodoState")
	@ApiOperation("更改待办事项注册列表启用状态")
	@ModelOperate(name="更改待办事项注册列表启用状态")
	@ApiParamRequest({
		@ApiField(name = "todoID",value = "待办事项ID", paramType = "query"),
		@ApiField(name = "state",value = "状态（0 - 关，1 - 开 ）", paramType = "query")
	})
    public JsonObject changeTodoState(ChangeTodoStateModel changeTodoStateModel) {
		try {
			return new JsonObject(todoItemControllerProxy.changeTodoState(changeTodoStateModel));
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	
	// Registers a to-do item. The listed query fields, including the message options isSendMessage
	// and messageCode, are bound onto SaveTodoModel and passed to the proxy as they are.
	@PostMapping("/todo/saveTodo")
	@ApiOperation("待办事项注册")
	@ModelOperate(name="待办事项注册")
	@ApiParamRequest({
		@ApiField(name = "todoType",value = "事项类型", paramType = "query"),
		@ApiField(name = "todoName",value = "todoName", paramType = "query"),
		@ApiField(name = "todoDesc",value = "事项描述", paramType = "query"),
		@ApiField(name = "todoCode",value = "todoCode", paramType = "query"),
		@ApiField(name = "state",value = "启用状态", paramType = "query"),
		@ApiField(name = "icon",value = "图标", paramType = "query"),
		@ApiField(name = "columns",value = "", paramType = "query"),
		@ApiField(name = "todoId",value = "", paramType = "query"),
		@ApiField(name = "todoGroup",value = "待办分组", paramType = "query"),
		@ApiField(name = "isSendMessage",value = "是否发送消息", paramType = "query"),
		@ApiField(name = "messageCode",value = "消息编码", paramType = "query"),
	})
	public JsonObject saveTodo(SaveTodoModel saveTodoModel) {
		try {
			return new JsonObject(todoItemControllerProxy.saveTodo(saveTodoModel));
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}

	// All four filters are optional, so any that are omitted reach the proxy as null, and the
	// proxy decides how a missing filter is treated.
	@GetMapping("/todo/getMyTodoList")
	@ApiOperation("我的待办列表")
	@ModelOperate(name="我的待办列表")
	@ApiParamRequest({
		@ApiField(name = "todoType",value = "事项类型", paramType = "query"),
		@ApiField(name = "state",value = "状态", paramType = "query"),
		@ApiField(name = "keyWord",value = "关键字", paramType = "query"),
		@ApiField(name = "todoGroup",value = "分组", paramType = "query")
	})
	public JsonObject getMyTodoList(
			@RequestParam(value = "todoType", required = false) String todoType,
			@RequestParam(value = "state", required = false) String state,
			@RequestParam(value = "keyWord", required = false) String keyWord,
			@RequestParam(value = "todoGroup", required = false) String todoGroup,
			@ApiIgnore Page page) {
		try {
			List<GetMyTodoListResponse> jsonValue = todoItemControllerProxy.getMyTodoList(todoType,state,keyWord,todoGroup,page);
			return new JsonPageObject(page,jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	@DeleteMapping("/todo/deleteTodo")
	@ApiOperation("待办注册列表删除")
	@ModelOperate(name="待办注册列表删除")
	@ApiParamRequest({
		@ApiField(name = "todoId",value = "待办id", paramType = "query")
	})
	public JsonObject deleteTodo(
			@RequestParam(value = "todoId", required = false) String todoId) {
		try {
			DeleteTodoResponse jsonValue = todoItemControllerProxy.deleteTodo(todoId);
			return new JsonObject(jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	@GetMapping("/todo/getTodoListByManager")
	@ApiOperation("我的待办列表（管理员）")
	@ModelOperate(name="我的待办列表（管理员）")
	@ApiParamRequest({
		@ApiField(name = "todoGroup",value = "事项分组", paramType = "query"),
		@ApiField(name = "todoType",value = "事项类型", paramType = "query"),
		@ApiField(name = "state",value = "状态", paramType = "query"),
		@ApiField(name = "keyWord",value = "关键字", paramType = "query"),
		@ApiField(name = "handlerUserId",value = "经手人", paramType = "query"),
		@ApiField(name = "handlerUserName",value = "经手人姓名", paramType = "query")
	})
	public JsonObject getTodoListByManager(
			@RequestParam(value = "todoGroup", required = false) String todoGroup,
			@RequestParam(value = "todoType", required = false) String todoType,
			@RequestParam(value = "state", required = false) String state,
			@RequestParam(value = "keyWord", required = false) String keyWord,
			@RequestParam(value = "handlerUserId", required = false) String handlerUserId,
			@RequestParam(value = "handlerUserName", required = false) String handlerUserName,
			@ApiIgnore Page page) {
		try {
			List<GetTodoListByManagerResponse> jsonValue = todoItemControllerProxy.getTodoListByManager(todoGroup,todoType,state,keyWord,handlerUserId,handlerUserName,page);
			return new JsonPageObject(page,jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	
	@GetMapping("/todo/getTodoInfo")
	@ApiOperation("获取待办注册事项详情")
	@ModelOperate(name="获取待办注册事项详情")
	@ApiParamRequest({
		@ApiField(name = "todoId",value = "待办id", paramType = "query")
	})
	public JsonObject getTodoInfo(
			@RequestParam(value = "todoId", required = false) String todoId) {
		try {
			GetTodoInfoResponse jsonValue = todoItemControllerProxy.getTodoInfo(todoId);
			return new JsonObject(jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	@PostMapping("/todo/updateTodo")
	@ApiOperation("待办事项修改")
	@ModelOperate(name="待办事项修改")
	@ApiParamRequest({
		@ApiField(name = "todoGroup",value = "事项分组", paramType = "query"),
		@ApiField(name = "todoType",value = "事项类型", paramType = "query"),
		@ApiField(name = "todoName",value = "todoName", paramType = "query"),
		@ApiField(name = "todoDesc",value = "事项描述", paramType = "query"),
		@ApiField(name = "todoCode",value = "todoCode", paramType = "query"),
		@ApiField(name = "state",value = "启用状态", paramType = "query"),
		@ApiField(name = "icon",value = "图标", paramType = "query"),
		@ApiField(name = "columns",value = "", paramType = "query"),
		@ApiField(name = "todoId",value = "", paramType = "query"),
		@ApiField(name = "todoMessageId",value = "", paramType = "query"),
		@ApiField(name = "isSendMessage",value = "", paramType = "query"),
		@ApiField(name = "messageCode",value = "", paramType = "query"),
	})
    public JsonObject updateTodo(UpdateTodoModel updateTodoModel) {
		try {
			return new JsonObject(todoItemControllerProxy.updateTodo(updateTodoModel));
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	
	// Returns the proxy's count of unhandled to-do items; unlike most handlers here, it has no
	// @ModelOperate annotation.
	@GetMapping("/todo/getNohandleNumber")
	@ApiOperation("获取未处理待办数量")
	@ApiParamRequest({
		
	})
	public JsonObject getNohandleNumber() {
		try {
			GetNohandleNumberResponse jsonValue = todoItemControllerProxy.getNohandleNumber();
			return new JsonObject(jsonValue);
		} catch (JsonException e) {
			JsonObject jsonObject = new JsonObject(e.getData(),e.getCode(),e.getMessage());
			return jsonObject;
		}
	}
	
}
