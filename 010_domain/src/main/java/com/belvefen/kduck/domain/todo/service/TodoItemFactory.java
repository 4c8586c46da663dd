package com.belvefen.kduck.domain.todo.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.CustomFieldValue;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.domain.todo.repository.po.TodoItemPo;
import com.belvefen.kduck.domain.todo.repository.po.TodoUserPo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TodoItemFactory {

    /**
     * Static and shared by all calls; it is never reconfigured after creation.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    /**
     * No instances are made; only the static methods are used.
     */
    private TodoItemFactory() {
    }

    /***
     * 将TodoItemPo（含json字符串字段）转换为TodoItem对象
     * @param todoItemPo
     * @return
     */
    public static TodoItem getTodoItem(TodoItemPo todoItemPo) {
        TodoItem todoItem = new TodoItem();
        TodoUser[] todoUsers = null;
        String todoUserJson = todoItemPo.getTodoUser();
        if (todoUserJson != null) {
            try {
                todoUsers = objectMapper.readValue(todoUserJson, TodoUser[].class);
                todoItem.setTodoUsers(todoUsers);
            } catch (IOException e) {
                throw new RuntimeException("创建待办事项待办人时发生json转换错误", e);
            }
        }

        String fieldInfoJson = todoItemPo.getFieldInfo();
        String operateInfoJson = todoItemPo.getOperateInfo();
        if (fieldInfoJson != null) {
            try {
                CustomFieldValue[] fieldValues = objectMapper.readValue(fieldInfoJson, CustomFieldValue[].class);
                todoItem.setFieldValues(fieldValues);
            } catch (IOException e) {
                throw new RuntimeException("创建业务字段时发生json转换错误", e);
            }
        }

        // Resolved before the operations because the filter needs it. A null code gives a null
        // state, which passes only operations with no listed states, and an unknown code throws.
        ItemState itemState = ItemState.valueOf(todoItemPo.getItemState());
        if (operateInfoJson != null) {
            try {
                List<FunctionOperate> functionOperateList = new ArrayList<>();
                FunctionOperate[] functionOperates = objectMapper.readValue(operateInfoJson, FunctionOperate[].class);
                for (FunctionOperate operate : functionOperates) {
                    if (operate.hasThisState(itemState)) {
                        functionOperateList.add(operate);
                    }
                }
                // If no operation passes, the item gets an empty array, not null.
                todoItem.setOperates(functionOperateList.toArray(new FunctionOperate[0]));
            } catch (IOException e) {
                throw new RuntimeException("创建功能操作待办人时发生json转换错误", e);
            }
        }

        // Both user objects are always created, even when their ID and name columns are null.
        todoItem.setAssignUser(new AssignUser(todoItemPo.getAssignUserId(), todoItemPo.getAssignUser()));
        todoItem.setAssignDate(todoItemPo.getAssignDate());
        todoItem.setProcessUser(new ProcessUser(todoItemPo.getProcessUserId(), todoItemPo.getProcessUser()));
        todoItem.setProcessDate(todoItemPo.getProcessDate());
        todoItem.setItemId(todoItemPo.getItemId());
        todoItem.setItemName(todoItemPo.getItemName());
        todoItem.setItemIcon(todoItemPo.getItemIcon());
        todoItem.setItemCode(todoItemPo.getItemCode());
        todoItem.setItemGroup(todoItemPo.getItemGroup());
        todoItem.setItemType(todoItemPo.getItemType());
        todoItem.setState(itemState);
        todoItem.setBusinessId(todoItemPo.getBusinessId());
        return todoItem;
    }

    /***
     * 将item转换为TodoItemPo，其中TodoUser、业务字段和功能操作列表改为json字符串保存
     * @param item
     * @return
     */
    public static TodoItemPo getTodoItemPo(TodoItem item) {
        TodoItemPo todoItemPo = new TodoItemPo();

        // An empty array is written too, so an item whose last handler is removed stores no user.
        if (item.getTodoUsers() != null) {
            try {
                String todoUsers = objectMapper.writeValueAsString(item.getTodoUsers());
                todoItemPo.setTodoUser(todoUsers);
            } catch (IOException e) {
                throw new RuntimeException("创建待办事项Po待办人时发生json转换错误", e);
            }
        }

        String fields = null;
        // Unlike the users, an empty field array is stored as null, so it loads back as unset
        // fields.
        if (item.getFieldValues() != null && item.getFieldValues().length > 0) {
            try {
                fields = objectMapper.writeValueAsString(item.getFieldValues());
            } catch (IOException e) {
                throw new RuntimeException("创建业务字段Po待办人时发生json转换错误", e);
            }
        }

        todoItemPo.setFieldInfo(fields);

        // 功能操作方法
        String operates = null;
        // Operations follow the same rule; a non-empty array is written exactly as the item holds
        // it.
        if (item.getOperates() != null && item.getOperates().length > 0) {
            try {
                operates = objectMapper.writeValueAsString(item.getOperates());
            } catch (IOException e) {
                throw new RuntimeException("创建功能操作Po待办人时发生json转换错误", e);
            }
        }

        todoItemPo.setOperateInfo(operates);

        // A null assign or process user leaves its ID and name keys unset.
        if (item.getAssignUser() != null) {
            todoItemPo.setAssignUserId(item.getAssignUser().getUserId());
            todoItemPo.setAssignUser(item.getAssignUser().getUserName());
        }
        if (item.getProcessUser() != null) {
            todoItemPo.setProcessUserId(item.getProcessUser().getUserId());
            todoItemPo.setProcessUser(item.getProcessUser().getUserName());
        }
        todoItemPo.setAssignDate(item.getAssignDate());
        todoItemPo.setProcessDate(item.getProcessDate());
        todoItemPo.setItemId(item.getItemId());
        todoItemPo.setItemName(item.getItemName());
        todoItemPo.setItemIcon(item.getItemIcon());
        todoItemPo.setItemIcon(item.getItemIcon());
        todoItemPo.setItemCode(item.getItemCode());
        todoItemPo.setItemGroup(item.getItemGroup());
        todoItemPo.setItemType(item.getItemType());
        // The item must carry a state here; the stored value is its integer code.
        todoItemPo.setItemState(item.getState().getValue());
        todoItemPo.setBusinessId(item.getBusinessId());
        return todoItemPo;
    }

    /**
     * Keeps the input order; one row with bad JSON or an unknown state code aborts the whole list
     * with a RuntimeException.
     */
    public static List<TodoItem> getTodoItemList(List<TodoItemPo> todoItemPo) {
        List<TodoItem> todoItemList = new ArrayList<>();
        for (TodoItemPo itemPo : todoItemPo) {
            todoItemList.add(getTodoItem(itemPo));
        }
        return todoItemList;
    }

    public static List<TodoUserPo> getTodoUserPoList(String itemId, TodoUser[] todoUsers) {
        if(todoUsers == null || todoUsers.length == 0){
            return Collections.emptyList();
        }
        List<TodoUserPo> list =  new ArrayList<>();
        for(TodoUser todoUser:todoUsers){
            TodoUserPo userPo = new TodoUserPo();
            userPo.setItemId(itemId);
            userPo.setUserId(todoUser.getUserId());
            userPo.setUserName(todoUser.getUserName());
            list.add(userPo);
        }
        return list;
    }
}
