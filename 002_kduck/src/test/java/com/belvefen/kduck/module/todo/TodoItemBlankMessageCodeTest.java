package com.belvefen.kduck.module.todo;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.module.todo.entity.BusinessFields;
import com.belvefen.kduck.module.todo.service.BusinessTodoItemService;
import com.belvefen.kduck.module.todo.service.TodoConfigService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * A harmless mistake: a config that sends messages but has no message code. Not rolled back
 * by the test, so that addTodoItem's own transaction is the one that rolls the item back; the config
 * is deleted at the end.
 */
class TodoItemBlankMessageCodeTest extends SignInTestSupport {

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private BusinessTodoItemService todoService;
    @Autowired
    private TodoConfigService todoConfigService;

    @Test
    void blankMessageCodeStoresNoItem() throws Exception {
        // Arguments are code "leave-nocode", isSendMessage "1", an empty message code, and one
        // column days/天数.
        TodoItemJobsTest.saveConfig(mockMvcWith(trustedToken()), "leave-nocode", "1", "", "days", "天数");
        String configId = jdbcTemplate.queryForObject("SELECT CONFIG_ID FROM K_TODO_CONFIG WHERE ITEM_CODE = 'leave-nocode'", String.class);
        try {
            assertThatThrownBy(() -> todoService.addTodoItem("leave-nocode", "biz-0", new AssignUser("a", "A"),
                    new TodoUser[]{new TodoUser("u", "U")}, new BusinessFields[]{new BusinessFields("days", "3")},
                    new FunctionOperate[]{new FunctionOperate("审批", "/leave/approve")}))
                    .hasMessage("请假 待办事项的消息编码为空");
            // The row is looked up by business id because the failed call yields no item id. A
            // count of zero shows the item insert did not survive the failure.
            assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM K_TODO_ITEM WHERE BUSINESS_ID = 'biz-0'", Integer.class)).isZero();
        } finally {
            // The config is deleted in finally, so it is removed even when an assertion fails;
            // nothing else undoes this test's writes.
            todoConfigService.deleteTodoConfig(configId);
        }
    }
}
