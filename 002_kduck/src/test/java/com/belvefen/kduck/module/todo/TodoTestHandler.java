package com.belvefen.kduck.module.todo;

import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.module.todo.entity.BusinessFields;
import com.belvefen.kduck.module.todo.service.handler.TodoItemAfterHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

/**
 * A TodoItemAfterHandler for the to-do tests (found by the program's component scan): supports the
 * config "leave" and records each call as "add|complete|delete:&lt;itemId&gt;" in {@link #CALLS}.
 */
@Component
public class TodoTestHandler implements TodoItemAfterHandler {

    /**
     * Static, because Spring creates the instance while the tests reach the list by class.
     * CopyOnWriteArrayList lets callbacks add entries while a test reads the list.
     */
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    @Override
    public boolean support(String itemCode) {
        // The constant is on the left, so a null item code returns false.
        return "leave".equals(itemCode);
    }

    @Override
    public void completeTodoItem(String itemId, String businessId, ProcessUser processUser) {
        CALLS.add("complete:" + itemId);
    }

    @Override
    public void addTodoItem(String itemId, String businessId, AssignUser assignUser, TodoUser[] todoUsers, BusinessFields[] businessFields) {
        CALLS.add("add:" + itemId);
    }

    @Override
    public void deleteTodoItem(TodoItem todoItem) {
        CALLS.add("delete:" + todoItem.getItemId());
    }
}
