/*
 * Drives the domain service through one item's life: add, read back, list and count, change its
 * name and to-do users, then mark it done. Results are checked through the service and, for the
 * user rows, straight from K_TODO_USER with JdbcTemplate. Every row written is undone when the
 * test's transaction rolls back.
 */
package com.belvefen.kduck.module.todo;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.CustomFieldValue;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.domain.todo.service.TodoItemDomainService;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;

/** The to-do item domain service on the booted program, rolled back after the test. */
@Transactional
class TodoDomainTest extends SignInTestSupport {

    @Autowired
    private TodoItemDomainService domainService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void itemRoundTrip() {
        // The item has one to-do user, one custom field and two operations. The second operation
        // is limited to the DONE state.
        TodoItem item = new TodoItem();
        item.setItemCode("leave");
        item.setItemName("请假");
        item.setItemType("审批");
        item.setItemGroup("hr");
        item.setState(ItemState.TODO);
        item.setAssignUser(new AssignUser("a", "A"));
        item.setAssignDate(new Date());
        item.setTodoUsers(new TodoUser[]{new TodoUser("u8", "U")});
        item.setFieldValues(new CustomFieldValue[]{new CustomFieldValue("天数", "3", "text", 1)});
        item.setOperates(new FunctionOperate[]{new FunctionOperate("审批", "/leave/approve"),
                new FunctionOperate("查看", "/leave/view", new ItemState[]{ItemState.DONE})});
        String id = domainService.addTodoItem(item);

        TodoItem read = domainService.getTodoItem(id);
        assertThat(read.getTodoUsers()).extracting(TodoUser::getUserName).containsExactly("U");
        assertThat(read.getFieldValues()).extracting(CustomFieldValue::getFieldValue).containsExactly("3");
        assertThat(read.getOperates()).extracting(FunctionOperate::getOperateUrl).containsExactly("/leave/approve");
        // The user row is checked in the table itself, so the assertion covers what was stored and
        // not just what the entity maps back.
        assertThat(jdbcTemplate.queryForList("SELECT USER_ID FROM K_TODO_USER WHERE ITEM_ID = ?", String.class, id))
                .containsExactly("u8");

        List<TodoItem> found = domainService.listTodoItem(ParamMap.create("todoUserId", "u8")
                .set("itemState", ItemState.TODO.getValue()).set("fieldInfo", "3").toMap(), null);
        assertThat(found).extracting(TodoItem::getItemId).containsExactly(id);
        assertThat(domainService.getTodoItemCount("u8", ItemState.TODO)).isEqualTo(1);

        read.setItemName("请假2");
        domainService.updateTodoItem(read);
        // Adding v8 before deleting u8 means the item never has zero users between the two calls.
        // Afterwards v8 is the only user.
        domainService.addTodoUser(id, new TodoUser[]{new TodoUser("v8", "V")});
        domainService.deleteTodoUser(id, new String[]{"u8"});
        read = domainService.getTodoItem(id);
        assertThat(read.getItemName()).isEqualTo("请假2");
        assertThat(read.getTodoUsers()).extracting(TodoUser::getUserId).containsExactly("v8");
        assertThat(domainService.getTodoItemCount("u8", ItemState.TODO)).isZero();
        assertThat(domainService.getTodoItemCount("v8", ItemState.TODO)).isEqualTo(1);
        domainService.deleteTodoUser(id, new String[]{"v8"});
        // Removing the last user leaves a non-null empty array, since isEmpty fails on null.
        assertThat(domainService.getTodoItem(id).getTodoUsers()).isEmpty();
        // v8 is added back so the item has a to-do user again before its state is changed.
        domainService.addTodoUser(id, new TodoUser[]{new TodoUser("v8", "V")});

        // A single call sets the processor, the process date and the new state.
        domainService.updateTodoItemState(id, new ProcessUser("v8", "V"), new Date(), ItemState.DONE);
        read = domainService.getTodoItem(id);
        assertThat(read.getState()).isEqualTo(ItemState.DONE);
        assertThat(read.getProcessUser().getUserName()).isEqualTo("V");
        assertThat(read.getProcessDate()).isNotNull();
        // the operation of the done state outlived the updates made while the item was to do
        assertThat(read.getOperates()).extracting(FunctionOperate::getOperateUrl).containsExactly("/leave/approve", "/leave/view");
        assertThat(domainService.getTodoItemCount("v8", ItemState.TODO)).isZero();
    }
}
