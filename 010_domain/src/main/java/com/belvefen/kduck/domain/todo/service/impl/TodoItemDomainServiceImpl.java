package com.belvefen.kduck.domain.todo.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.dao.sqlbuilder.ConditionBuilder;
import com.belvefen.kduck.dao.sqlbuilder.DeleteBuilder;
import com.belvefen.kduck.dao.sqlbuilder.UpdateBuilder;
import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.domain.todo.repository.po.TodoItemPo;
import com.belvefen.kduck.domain.todo.repository.po.TodoUserPo;
import com.belvefen.kduck.domain.todo.repository.query.TodoItemQuery;
import com.belvefen.kduck.domain.todo.service.TodoItemDomainService;
import com.belvefen.kduck.domain.todo.service.TodoItemFactory;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class TodoItemDomainServiceImpl extends DefaultService implements TodoItemDomainService {

    @Override
    public String addTodoItem(TodoItem item) {
        TodoItemPo todoItemPo = TodoItemFactory.getTodoItemPo(item);
        // 如果 todoItemPo 中包含主键，则执行插入操作时，不自动生成主键
        if(StringUtils.hasText(todoItemPo.getItemId())){
            super.add("K_TODO_ITEM", todoItemPo, false);
        }else{
            // 插入代办事项
            super.add("K_TODO_ITEM", todoItemPo);
        }
        // 插入代办关联用户信息
        List<TodoUserPo> todoUserPoList = TodoItemFactory.getTodoUserPoList(todoItemPo.getItemId(), item.getTodoUsers());
        for(TodoUserPo todoUserPo : todoUserPoList){
            super.add("K_TODO_USER", todoUserPo);
        }
        return todoItemPo.getItemId();
    }

    @Override
    public void updateTodoItem(TodoItem item) {
        TodoItemPo todoItemPo = TodoItemFactory.getTodoItemPo(item);
        // A loaded item holds only the operations of its current state, so the stored operations
        // of every state stay as they are.
        todoItemPo.remove(TodoItemPo.OPERATE_INFO);
        super.update("K_TODO_ITEM", todoItemPo);
    }

    @Override
    public void updateTodoItemState(String itemId, ProcessUser processUser, Date processDate, ItemState state) {
        // The parameter map carries itemId, the new state value and the process date;
        // processUserId and processUser are added only when processUser is not null, and state
        // must not be null because its value is read.
        ParamMap.Param param = ParamMap.create("itemId", itemId)
                .set("itemState", state.getValue())
                .set("processDate", processDate);
        if(processUser != null){
            param
                    .set("processUserId", processUser.getUserId())
                    .set("processUser", processUser.getUserName());
        }
        Map<String, Object> paramMap = param.toMap();

        UpdateBuilder updateBuilder = new UpdateBuilder(getEntityDef("K_TODO_ITEM"), paramMap);
        // The item_id condition binds to the itemId parameter, so only rows of that item are
        // changed.
        updateBuilder.where()
                .and("item_id", ConditionBuilder.ConditionType.EQUALS, "itemId", true);
        super.executeUpdate(updateBuilder.build());

    }

    @Override
    public void deleteTodoItem(String[] ids) {
        super.delete("K_TODO_ITEM", ids);
    }

    @Override
    public TodoItem getTodoItem(String itemId) {
        TodoItemPo todoItemPo = super.getForBean("K_TODO_ITEM", itemId, TodoItemPo::new);
        return TodoItemFactory.getTodoItem(todoItemPo);
    }

    @Override
    public List<TodoItem> listTodoItem(Map paramMap, Page page) {
        QuerySupport query = super.getQuery(TodoItemQuery.class, paramMap);
        List<TodoItemPo> todoItemPoList = super.listForBean(query, page, TodoItemPo::new);

        return TodoItemFactory.getTodoItemList(todoItemPoList);
    }

    @Override
    @Transactional
    public void addTodoUser(String todoItemId, TodoUser[] todoUsers) {

        TodoItem todoItem = getTodoItem(todoItemId);
        // 给对象上添加新的 todo user
        TodoUser[] todoUserArr = todoItem.getTodoUsers() != null ? todoItem.getTodoUsers() : new TodoUser[0];
        // Existing users fill the front and new ones follow, e.g. 2 stored and 3 added give a
        // length-5 array with the new users at indexes 2 to 4.
        TodoUser[] newArr = new TodoUser[todoUserArr.length + todoUsers.length];

        System.arraycopy(todoUserArr, 0, newArr, 0, todoUserArr.length);
        System.arraycopy(todoUsers, 0, newArr, todoUserArr.length, todoUsers.length);

        todoItem.setTodoUsers(newArr);

        updateTodoItem(todoItem);

        // 更新新的 todo user
        List<TodoUserPo> todoUserPoList = TodoItemFactory.getTodoUserPoList(todoItemId, todoUsers);

        for(TodoUserPo todoUserPo : todoUserPoList){
            super.add("K_TODO_USER", todoUserPo);
        }
    }

    @Override
    @Transactional
    public void deleteTodoUser(String todoItemId, String[] userIds) {
        // 创建完参数后直接使用sql方式删除待办人员
        Map<String, Object> map = ParamMap.create("userIds", userIds)
                .set("todoItemId", todoItemId)
                .toMap();

        DeleteBuilder deleteBuilder = new DeleteBuilder(super.getEntityDef("K_TODO_USER"), map);
        deleteBuilder.where("item_id", ConditionBuilder.ConditionType.EQUALS, "todoItemId")
                .and("user_id", ConditionBuilder.ConditionType.IN, "userIds");

        super.executeUpdate(deleteBuilder.build());

        // The item is reloaded after the delete and its user array filtered in memory, so the item
        // written back lists no removed user whatever the reload returned.
        TodoItem todoItem = getTodoItem(todoItemId);
        TodoUser[] todoUserArr = todoItem.getTodoUsers() != null ? todoItem.getTodoUsers() : new TodoUser[0];

        List<TodoUser> newArr = new ArrayList<>();
        // Keeps each user whose id matches none of userIds, e.g. users a, b, c with userIds [b]
        // leave a and c in their old order.
        for(TodoUser todoUser : todoUserArr){
            boolean exist = false;
            for(String userId : userIds){
                if(todoUser.getUserId().equals(userId)){
                    exist = true;
                }
            }
            if(!exist){
                newArr.add(todoUser);
            }
        }

        todoItem.setTodoUsers(newArr.toArray(new TodoUser[0]));

        updateTodoItem(todoItem);

    }

    @Override
    public long getTodoItemCount(String userId, ItemState itemState) {
        Map<String, Object> map = ParamMap.create("todoUserId", userId)
                .set("itemState", itemState.getValue())
                .toMap();

        QuerySupport query = super.getQuery(TodoItemQuery.class, map);
        return super.count(query);
    }

}
