package com.belvefen.kduck.module.todo.web;

import com.belvefen.kduck.auth.AuthUserInfo;
import com.belvefen.kduck.auth.AuthUserThreadLocal;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.domain.todoconfig.entity.valueobject.CustomField;
import com.belvefen.kduck.module.todo.entity.BusinessTodoConfig;
import com.belvefen.kduck.module.todo.entity.BusinessTodoItem;
import com.belvefen.kduck.module.todo.service.TodoConfigService;
import com.belvefen.kduck.module.todo.service.TodoMessage;
import com.belvefen.kduck.module.todo.service.impl.BusinessTodoItemServiceImpl;
import com.belvefen.kduck.module.todo.web.json.ChangeTodoStateResponse;
import com.belvefen.kduck.module.todo.web.json.ColumsData;
import com.belvefen.kduck.module.todo.web.json.DeleteTodoResponse;
import com.belvefen.kduck.module.todo.web.json.GetMyTodoListResponse;
import com.belvefen.kduck.module.todo.web.json.GetNohandleNumberResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoGroupResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoInfoResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoListByManagerResponse;
import com.belvefen.kduck.module.todo.web.json.GetTodoTypeResponse;
import com.belvefen.kduck.module.todo.web.json.OptBtListData;
import com.belvefen.kduck.module.todo.web.json.SaveTodoResponse;
import com.belvefen.kduck.module.todo.web.json.TodoRegisterListResponse;
import com.belvefen.kduck.module.todo.web.json.UpdateTodoResponse;
import com.belvefen.kduck.module.todo.web.model.ChangeTodoStateModel;
import com.belvefen.kduck.module.todo.web.model.SaveTodoModel;
import com.belvefen.kduck.module.todo.web.model.UpdateTodoModel;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.exception.JsonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose two service dependencies are set by field injection, so it must be obtained
 * from the application context rather than constructed directly.
 */
@Component
public class TodoItemControllerProxyImpl implements TodoItemControllerProxy {

    @Autowired
    private TodoConfigService todoConfigService;
    /**
     * The concrete BusinessTodoItemServiceImpl is injected here, not an interface, because its
     * listBusinessTodoItem and getNoHandleInfo are the calls used below.
     */
    @Autowired
    private BusinessTodoItemServiceImpl businessTodoItemService;
    /**
     * 动态待办登记清单
     *
     * @param page
     */
    @Override
    public List<TodoRegisterListResponse> todoRegisterList(Page page) throws JsonException {
        // The page is passed straight to the service. getTodoGroup and getTodoType call the same
        // method with null instead.
        List<BusinessTodoConfig> businessTodoConfigs = todoConfigService.listTodoConfig(page);
        List<TodoRegisterListResponse> list = businessTodoConfigs.stream().map(p -> {
            TodoMessage todoMessage = p.getTodoMessage();
            if (todoMessage == null) {
                todoMessage = new TodoMessage();
            }
            // The Boolean enabled flag is turned into an integer for the response: true gives 1
            // and false gives 0, the reverse of the state mapping in changeTodoState.
            return new TodoRegisterListResponse(p.getConfigId(), p.getItemGroup(), p.getItemIcon(), p.getItemCode(), p.getItemName(), p.getItemType(), p.getIsEnabled() ? 1 : 0, todoMessage.getIsSendMessage(), todoMessage.getMessageCode());
        }).collect(Collectors.toList());

        return list;
    }

    /**
     * 获取动态待办分组数组
     */
    @Override
    public List<GetTodoGroupResponse> getTodoGroup() throws JsonException {
        // Takes the group of every config, then distinct keeps the first occurrence of each in
        // stream order. For example, groups A, B, A give the two responses A and B.
        return todoConfigService.listTodoConfig(null).stream().map(BusinessTodoConfig::getItemGroup).distinct().map(GetTodoGroupResponse::new).collect(Collectors.toList());
    }

    /**
     * 获取动态待办类型
     */
    @Override
    public List<GetTodoTypeResponse> getTodoType() throws JsonException {
        // Same reduction as getTodoGroup, applied to item type instead of group.
        return todoConfigService.listTodoConfig(null).stream().map(BusinessTodoConfig::getItemType).distinct().map(GetTodoTypeResponse::new).collect(Collectors.toList());
    }

    /**
     * 设置动态待办登记编码启用状态
     *
     * @param changeTodoStateModel
     */
    @Override
    public ChangeTodoStateResponse changeTodoState(ChangeTodoStateModel changeTodoStateModel) throws JsonException {
        // Only a state of exactly 1 enables the config. 0, 2 or any other number disables it.
        todoConfigService.updateEnabled(changeTodoStateModel.getTodoID(), changeTodoStateModel.getState() == 1 ? true : false);
        return new ChangeTodoStateResponse();
    }

    /**
     * 新建动态待办登记
     *
     * @param saveTodoModel
     */
    @Override
    public SaveTodoResponse saveTodo(SaveTodoModel saveTodoModel) throws JsonException {
        BusinessTodoConfig todoConfig = new BusinessTodoConfig();
        // The try covers both the mapping and the service call, so an exception from either
        // reaches the client as a JsonException with only the original message.
        try {
            todoConfig.setItemCode(saveTodoModel.getTodoCode());
            todoConfig.setItemName(saveTodoModel.getTodoName());
            todoConfig.setItemType(saveTodoModel.getTodoType());
            todoConfig.setItemIcon(saveTodoModel.getIcon());
            todoConfig.setItemGroup(saveTodoModel.getTodoGroup());
            todoConfig.setIsEnabled(saveTodoModel.getState() == 1 ? true : false);
            todoConfig.setDescription(saveTodoModel.getTodoDesc());
            List<com.belvefen.kduck.module.todo.web.json.ColumnsData> columns = saveTodoModel.getColumns();
            // Each posted column becomes one CustomField, keeping list order, with its arguments
            // in the order code, label, category, col.
            CustomField[] customFields = columns.stream().map(p -> new CustomField(p.getFieldsCode(), p.getFieldsLabel(), p.getFieldsCategory(), p.getCol())).toArray(CustomField[]::new);
            todoConfig.setFields(customFields);
            // No message id is set when saving. updateTodo is the only place that copies one from
            // the request.
            TodoMessage todoMessage = new TodoMessage();
            todoMessage.setIsSendMessage(saveTodoModel.getIsSendMessage());
            todoMessage.setMessageCode(saveTodoModel.getMessageCode());
            todoConfig.setTodoMessage(todoMessage);

            todoConfigService.addTodoConfig(todoConfig);
        } catch (Exception e) {
            throw new JsonException(e.getMessage());
        }
        return new SaveTodoResponse();
    }


    /**
     * 获取我的待办清单
     */
    @Override
    public List<GetMyTodoListResponse> getMyTodoList(String todoType, String state, String keyWord, String todoGroup, Page page) throws JsonException {
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        // The request filters go into the map under the service's key names without changes. Any
        // filtering or defaulting of blank values happens in the service.
        Map<String, Object> map = ParamMap
                .create("todoUserId", authUserInfo.getUser().getUserId())
                .set("itemGroup", todoGroup)
                .set("itemType", todoType)
                .set("itemState", state)
                .set("fieldInfo", keyWord)
                .toMap();
        List<BusinessTodoItem> businessTodoItems = businessTodoItemService.listBusinessTodoItem(map, page);
        List<GetMyTodoListResponse> listResponse = new ArrayList<>();
        for (BusinessTodoItem businessTodoItem : businessTodoItems) {
            // The handler names are joined with commas and no spaces, so users Li and Wang become
            // "Li,Wang".
            String todoUsers = Arrays.asList(businessTodoItem.getTodoUsers()).stream().map(TodoUser::getUserName).collect(Collectors.joining(","));
            List<ColumsData> columsDatas = Arrays.asList(businessTodoItem.getFieldValues()).stream().map(p -> new ColumsData(p.getFieldName(), p.getFieldValue(),p.getFieldColumn(),p.getFieldCategory())).collect(Collectors.toList());
            List<OptBtListData> optBtListData = new ArrayList<>();
            // Items with a null or empty operate array get an empty button list instead of null.
            if (businessTodoItem.getOperates() != null && businessTodoItem.getOperates().length > 0) {
                optBtListData = Arrays.asList(businessTodoItem.getOperates()).stream().map(p -> new OptBtListData(p.getOperateUrl(), p.getOperateName())).collect(Collectors.toList());
            }
            GetMyTodoListResponse getMyTodoListResponse = new GetMyTodoListResponse(businessTodoItem.getItemIcon(),
                    businessTodoItem.getItemName(),
                    businessTodoItem.getItemType(),
                    businessTodoItem.getItemGroup(),
                    businessTodoItem.getAssignUser().getUserName(),
                    businessTodoItem.getAssignDate(),
                    businessTodoItem.getProcessDate(),
                    businessTodoItem.getProcessUser().getUserName(),
                    todoUsers,
                    null,
                    columsDatas,
                    businessTodoItem.getState().getValue(),
                    optBtListData);
            listResponse.add(getMyTodoListResponse);
        }

        return listResponse;
    }

    /**
     * 根据id删除动态待办
     *
     * @param todoId
     */
    @Override
    public DeleteTodoResponse deleteTodo(String todoId) throws JsonException {
        todoConfigService.deleteTodoConfig(todoId);
        return new DeleteTodoResponse();
    }


    /**
     * 获取事件清单
     */
    @Override
    public List<GetTodoListByManagerResponse> getTodoListByManager(String todoGroup, String todoType, String state, String keyWord, String handlerUserId, String handlerUserName, Page page) throws JsonException {
        // Unlike getMyTodoList, this query is not limited to the current user. It can filter by
        // handler id and handler name taken from the request instead.
        Map<String, Object> map = ParamMap.create()
                .set("itemGroup",todoGroup)
                .set("itemType", todoType)
                .set("itemState",state)
                .set("processUserId",handlerUserId)
                .set("processUser",handlerUserName)
                .set("fieldInfo",keyWord)
                .toMap();
        List<BusinessTodoItem> businessTodoItems = businessTodoItemService.listBusinessTodoItem(map, page);
        List<GetTodoListByManagerResponse> listResponse = new ArrayList<>();
        for (BusinessTodoItem businessTodoItem : businessTodoItems) {
            // Handler names are joined the same way as in getMyTodoList; an item without users has none.
            String todoUsers = businessTodoItem.getTodoUsers() == null ? "" : Arrays.asList(businessTodoItem.getTodoUsers()).stream().map(TodoUser::getUserName).collect(Collectors.joining(","));
            // Field values are mapped the same way as in getMyTodoList: name, value, column,
            // category.
            List<ColumsData> columsDatas = Arrays.asList(businessTodoItem.getFieldValues()).stream().map(p -> new ColumsData(p.getFieldName(), p.getFieldValue(),p.getFieldColumn(),p.getFieldCategory())).collect(Collectors.toList());
            // A null operate array gives an empty list. An empty array also gives an empty list
            // through the stream.
            List<OptBtListData> optBtListData = businessTodoItem.getOperates() == null ? new ArrayList<>() : Arrays.asList(businessTodoItem.getOperates()).stream().map(p -> new OptBtListData(p.getOperateUrl(), p.getOperateName())).collect(Collectors.toList());
            GetTodoListByManagerResponse getMyTodoListResponse = new GetTodoListByManagerResponse(businessTodoItem.getItemIcon(),
                    businessTodoItem.getItemName(),
                    businessTodoItem.getItemType(),
                    businessTodoItem.getItemGroup(),
                    businessTodoItem.getItemCode(),
                    businessTodoItem.getAssignUser().getUserName(),
                    businessTodoItem.getAssignDate(),
                    todoUsers,
                    null,
                    businessTodoItem.getProcessUser().getUserName(),
                    businessTodoItem.getProcessDate(),
                    columsDatas,
                    businessTodoItem.getState().getValue(),
                    optBtListData);
            listResponse.add(getMyTodoListResponse);
        }

        return listResponse;
    }

    /**
     * 根据id获取动态待办信息
     */
    @Override
    public GetTodoInfoResponse getTodoInfo(String todoId) throws JsonException {
        // The fields are turned into ColumnsData with the arguments in the order name, category,
        // column, code. saveTodo and updateTodo build CustomField with code first, so the two
        // directions must not be aligned by position.
        BusinessTodoConfig todoConfig = todoConfigService.getTodoConfig(todoId);
        List<com.belvefen.kduck.module.todo.web.json.ColumnsData> columnsDataList = Arrays.asList(todoConfig.getFields()).stream().map(p -> new com.belvefen.kduck.module.todo.web.json.ColumnsData(p.getFieldName(), p.getFieldCategory(), p.getFieldColumn(), p.getFieldCode())).collect(Collectors.toList());
        TodoMessage todoMessage = todoConfig.getTodoMessage();
        if (todoMessage == null) {
            todoMessage = new TodoMessage();
        }
        return new GetTodoInfoResponse(todoConfig.getItemGroup(), todoConfig.getItemType(), todoConfig.getItemName(), todoConfig.getDescription(), todoConfig.getItemCode(), todoConfig.getIsEnabled() ? 1 : 0, todoConfig.getItemIcon(), todoMessage.getTodoMessageId(), todoMessage.getIsSendMessage(), todoMessage.getMessageCode(), columnsDataList);
    }

    /**
     * 编辑动态待办登记信息
     *
     * @param updateTodoModel
     */
    @Override
    public UpdateTodoResponse updateTodo(UpdateTodoModel updateTodoModel) throws JsonException {
        // The update is built only from the request model, not merged with the stored config.
        // Every field given to updateTodoConfig, including the columns, therefore comes from what
        // the client sent.
        BusinessTodoConfig todoConfig = new BusinessTodoConfig();
        try {
            todoConfig.setConfigId(updateTodoModel.getTodoId());
            todoConfig.setItemCode(updateTodoModel.getTodoCode());
            todoConfig.setItemName(updateTodoModel.getTodoName());
            todoConfig.setItemType(updateTodoModel.getTodoType());
            todoConfig.setItemIcon(updateTodoModel.getIcon());
            todoConfig.setItemGroup(updateTodoModel.getTodoGroup());
            todoConfig.setIsEnabled(updateTodoModel.getState() == 1 ? true : false);
            todoConfig.setDescription(updateTodoModel.getTodoDesc());
            List<com.belvefen.kduck.module.todo.web.json.ColumnsData> columns = updateTodoModel.getColumns();
            CustomField[] customFields = columns.stream().map(p -> new CustomField(p.getFieldsCode(), p.getFieldsLabel(), p.getFieldsCategory(), p.getCol())).toArray(CustomField[]::new);
            todoConfig.setFields(customFields);
            TodoMessage todoMessage = new TodoMessage();
            // Unlike saveTodo, the existing message id is copied so the service can match the
            // stored message to this config.
            todoMessage.setTodoMessageId(updateTodoModel.getTodoMessageId());
            todoMessage.setIsSendMessage(updateTodoModel.getIsSendMessage());
            todoMessage.setMessageCode(updateTodoModel.getMessageCode());
            todoConfig.setTodoMessage(todoMessage);
            todoConfigService.updateTodoConfig(todoConfig);
        } catch (Exception e) {
            throw new JsonException(e.getMessage());
        }

        return new UpdateTodoResponse();
    }


    /**
     * 获取当前用户未处理的待办数量及id
     */
    @Override
    public GetNohandleNumberResponse getNohandleNumber() throws JsonException {
        // The caller's user id is the only input. The service decides which items count as
        // unhandled.
        AuthUserInfo authUserInfo = AuthUserThreadLocal.getAuthUserInfo();
        List<TodoItem> todoItems = businessTodoItemService.getNoHandleInfo(authUserInfo.getUser().getUserId());

        GetNohandleNumberResponse response = new GetNohandleNumberResponse();
        // Count and ids come from the same list, so they always agree. For example, three
        // unhandled items give a count of 3 and three ids in the order the service returned them.
        response.setCount(todoItems.size());
        response.setIds(todoItems.stream().map(TodoItem::getItemId).collect(Collectors.toList()));

        return response;
    }
}
