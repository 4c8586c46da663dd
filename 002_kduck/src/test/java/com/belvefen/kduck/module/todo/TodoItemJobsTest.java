package com.belvefen.kduck.module.todo;

import com.belvefen.kduck.domain.todo.entity.TodoItem;
import com.belvefen.kduck.domain.todo.entity.valueobject.AssignUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.CustomFieldValue;
import com.belvefen.kduck.domain.todo.entity.valueobject.FunctionOperate;
import com.belvefen.kduck.domain.todo.entity.valueobject.ItemState;
import com.belvefen.kduck.domain.todo.entity.valueobject.ProcessUser;
import com.belvefen.kduck.domain.todo.entity.valueobject.TodoUser;
import com.belvefen.kduck.domain.todo.service.TodoItemDomainService;
import com.belvefen.kduck.module.message.MessageSendingTestSupport;
import com.belvefen.kduck.module.todo.entity.BusinessFields;
import com.belvefen.kduck.module.todo.service.BusinessTodoItemService;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.assertj.core.api.Assertions.tuple;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The to-do items' public service and the three list endpoints on the booted program; each
 * test is rolled back. Config "leave" (请假, 审批, hr, column days/天数, message msg01) and users u, v
 * are stored before each test. Messages are sent: see {@link MessageSendingTestSupport} for the
 * signed-in user.
 */
class TodoItemJobsTest extends MessageSendingTestSupport {

    /**
     * U is the to-do user of every item raised here. V takes part only through delegation or user
     * changes, and as the user who should see nothing.
     */
    static final String U = "u11test";
    static final String V = "v11test";

    /**
     * Reassigned by given() and by myList, this field always carries the session of the user
     * signed in most recently.
     */
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private BusinessTodoItemService todoService;
    @Autowired
    private TodoItemDomainService domainService;

    /** Saves a config through POST /todo/saveTodo; columns are code/label pairs. */
    static void saveConfig(MockMvc mockMvc, String code, String isSendMessage, String messageCode, String... columns) throws Exception {
        // Name, type, group and state "1" are fixed. Only the code, the message switch, the
        // message code and the columns vary between callers.
        MockHttpServletRequestBuilder request = post("/todo/saveTodo").param("todoCode", code).param("todoName", "请假")
                .param("todoType", "审批").param("todoGroup", "hr").param("state", "1")
                .param("isSendMessage", isSendMessage).param("messageCode", messageCode);
        // Columns are read in pairs: i steps by 2 and i / 2 is the column index. For example,
        // ("days", "天数", "reason", "原因") gives columns[0] days/天数 and columns[1] reason/原因. An odd
        // count throws ArrayIndexOutOfBoundsException on columns[i + 1].
        for (int i = 0; i < columns.length; i += 2) {
            request.param("columns[" + i / 2 + "].fieldsCode", columns[i]).param("columns[" + i / 2 + "].fieldsLabel", columns[i + 1])
                    .param("columns[" + i / 2 + "].fieldsCategory", "text").param("columns[" + i / 2 + "].col", "1");
        }
        // Code 0 in the JSON body is the success check. A failed save stops the caller here.
        mockMvc.perform(request).andExpect(jsonPath("$.code").value(0));
    }

    @BeforeEach
    void given() throws Exception {
        // Both users are inserted with type 1 in one statement, before the config save that needs
        // a signed-in user.
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES (?, 'U', 1), (?, 'V', 1)", U, V);
        mockMvc = signedIn(U);
        saveConfig(mockMvc, "leave", "1", "msg01", "days", "天数");
        // CALLS is static and outlives each test. Clearing it after the config save makes every
        // test start from an empty record.
        TodoTestHandler.CALLS.clear();
    }

    /** Raises an item of "leave" for u with days=3, an unknown field and one operate; returns its id. */
    String raise(String businessId) {
        // "other" is not a column of "leave". addTodoItem shows that such a field is dropped from
        // the stored values.
        todoService.addTodoItem("leave", businessId, new AssignUser("a11test", "A"), new TodoUser[]{new TodoUser(U, "U")},
                new BusinessFields[]{new BusinessFields("days", "3"), new BusinessFields("other", "x")},
                new FunctionOperate[]{new FunctionOperate("审批", "/leave/approve")});
        // Looked up by business id, so a business id may be raised only once per test.
        // queryForObject throws when it finds zero or several rows.
        return itemId(businessId);
    }

    String itemId(String businessId) {
        return jdbcTemplate.queryForObject("SELECT ITEM_ID FROM K_TODO_ITEM WHERE BUSINESS_ID = ?", String.class, businessId);
    }

    int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    ResultActions myList(String userId, String... params) throws Exception {
        // A fresh sign-in per call lets a test switch users; the replaced mockMvc stays in effect
        // for the rest of the test.
        mockMvc = signedIn(userId);
        MockHttpServletRequestBuilder request = get("/todo/getMyTodoList");
        // Params come as name/value pairs, for example ("state", "1", "keyWord", "9").
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request).andExpect(jsonPath("$.code").value(0));
    }

    @Test
    void addTodoItem() {
        String id = raise("biz-1");
        TodoItem item = domainService.getTodoItem(id);
        assertThat(item.getState()).isEqualTo(ItemState.TODO);
        assertThat(item.getFieldValues()).extracting(CustomFieldValue::getFieldName, CustomFieldValue::getFieldValue)
                .containsExactly(tuple("天数", "3"));
        assertThat(item.getOperates()).extracting(FunctionOperate::getOperateUrl).containsExactly("/leave/approve?_itemId=" + id);
        assertThat(count("SELECT COUNT(*) FROM K_TODO_USER WHERE ITEM_ID = ? AND USER_ID = ?", id, U)).isEqualTo(1);
        // The "leave" handler saw exactly one add. With sending on, one inner message with code
        // msg01 reached U.
        assertThat(TodoTestHandler.CALLS).containsExactly("add:" + id);
        assertThat(count("SELECT COUNT(*) FROM k_msg_inner_message WHERE RECEIVER_ID = ? AND MSG_OBJECT_CODE = 'msg01'", U)).isEqualTo(1);
    }

    @Test
    void addTodoItemWithMessageParams() {
        // This overload takes a message parameter map; "sendGroup" = "hr" shows up in
        // k_msg_call_record. Unlike raise(), it leaves no handler call in CALLS.
        todoService.addTodoItem("leave", "biz-2", new AssignUser("a11test", "A"), new TodoUser[]{new TodoUser(U, "U")},
                new BusinessFields[]{new BusinessFields("days", "2")}, new FunctionOperate[]{new FunctionOperate("审批", "/leave/approve")},
                Collections.singletonMap("sendGroup", "hr"));
        assertThat(itemId("biz-2")).isNotNull();
        assertThat(count("SELECT COUNT(*) FROM k_msg_call_record WHERE SEND_GROUP = 'hr'")).isEqualTo(1);
        assertThat(TodoTestHandler.CALLS).isEmpty();
    }

    @Test
    void myListAndOpenCount() throws Exception {
        String id = raise("biz-1");
        myList(U, "todoGroup", "hr", "keyWord", "3")
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].todoName").value("请假"))
                .andExpect(jsonPath("$.data[0].todoType").value("审批"))
                .andExpect(jsonPath("$.data[0].state").value(1))
                .andExpect(jsonPath("$.data[0].todoUser").value("U"))
                .andExpect(jsonPath("$.data[0].colums[0].fieldName").value("天数"))
                .andExpect(jsonPath("$.data[0].colums[0].fieldValue").value("3"))
                .andExpect(jsonPath("$.data[0].optBtList[0].name").value("审批"))
                .andExpect(jsonPath("$.data[0].optBtList[0].url").value("/leave/approve?_itemId=" + id));
        // V is not a to-do user of the item, so V's list is empty.
        myList(V, "todoGroup", "hr").andExpect(jsonPath("$.data", hasSize(0)));
        // The unhandled count for U is 1, and ids lists that one item.
        signedIn(U).perform(get("/todo/getNohandleNumber"))
                .andExpect(jsonPath("$.data.count").value(1))
                .andExpect(jsonPath("$.data.ids[0]").value(id));
    }

    @Test
    void managerList() throws Exception {
        String id = raise("biz-1");
        // The item is completed first, so the manager list shows handlerUser U and state 2.
        todoService.completeTodoItem(id, new ProcessUser(U, "U"));
        // mockMvc is still U's session from given(), since this test never calls myList.
        mockMvc.perform(get("/todo/getTodoListByManager").param("handlerUserName", "U"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].todoCode").value("leave"))
                .andExpect(jsonPath("$.data[0].handlerUser").value("U"))
                .andExpect(jsonPath("$.data[0].state").value(2));
        // Filtering by V's id finds nothing because V handled no item.
        mockMvc.perform(get("/todo/getTodoListByManager").param("handlerUserId", V))
                .andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void delegateAndTodoUsers() {
        String id = raise("biz-1");
        // Delegation adds V while keeping U, and replaces the days value 3 with 5.
        todoService.delegateTodoItem("leave", id, new TodoUser[]{new TodoUser(V, "V")}, new BusinessFields[]{new BusinessFields("days", "5")});
        TodoItem item = domainService.getTodoItem(id);
        assertThat(item.getFieldValues()).extracting(CustomFieldValue::getFieldValue).containsExactly("5");
        assertThat(item.getTodoUsers()).extracting(TodoUser::getUserId).containsExactly(U, V);
        todoService.deleteTodoUser(id, new String[]{V});
        assertThat(domainService.getTodoItem(id).getTodoUsers()).extracting(TodoUser::getUserId).containsExactly(U);
        // Deleting V and adding V again leaves exactly two user rows, with no leftover duplicate.
        todoService.addTodoUser(id, new TodoUser[]{new TodoUser(V, "V")});
        assertThat(domainService.getTodoItem(id).getTodoUsers()).extracting(TodoUser::getUserId).containsExactly(U, V);
        assertThat(count("SELECT COUNT(*) FROM K_TODO_USER WHERE ITEM_ID = ?", id)).isEqualTo(2);
        assertThat(todoService.getNoHandleInfo(U)).extracting(TodoItem::getItemId).containsExactly(id);
    }

    @Test
    void complete() {
        String id = raise("biz-1");
        raise("biz-2");
        // Two items are raised: one is completed by item id and the other by business id.
        // Afterwards U has no unhandled items.
        todoService.completeTodoItem(id, new ProcessUser(U, "U"));
        TodoItem item = domainService.getTodoItem(id);
        assertThat(item.getState()).isEqualTo(ItemState.DONE);
        assertThat(item.getProcessUser().getUserId()).isEqualTo(U);
        assertThat(item.getProcessDate()).isNotNull();
        assertThat(TodoTestHandler.CALLS).contains("complete:" + id);
        todoService.completeTodoByBizIds("biz-2", new ProcessUser(U, "U"));
        assertThat(domainService.getTodoItem(itemId("biz-2")).getState()).isEqualTo(ItemState.DONE);
        assertThat(todoService.getNoHandleInfo(U)).isEmpty();
    }

    @Test
    void delete() throws Exception {
        String id = raise("biz-1");
        String third = raise("biz-3");
        // One item is deleted by id and the other by business id. Both rows remain with state
        // DELETED, and the handler records one delete for each.
        todoService.deleteTodoItem(new String[]{id});
        todoService.deleteTodoByBizIds(new String[]{"biz-3"});
        assertThat(domainService.getTodoItem(id).getState()).isEqualTo(ItemState.DELETED);
        assertThat(domainService.getTodoItem(third).getState()).isEqualTo(ItemState.DELETED);
        assertThat(TodoTestHandler.CALLS).contains("delete:" + id, "delete:" + third);
        // Deleted items appear in neither U's list nor the manager list for group hr.
        myList(U).andExpect(jsonPath("$.data", hasSize(0)));
        mockMvc.perform(get("/todo/getTodoListByManager").param("todoGroup", "hr")).andExpect(jsonPath("$.data", hasSize(0)));
    }

    @Test
    void disabledKindRaisesNothing() throws Exception {
        String c = jdbcTemplate.queryForObject("SELECT CONFIG_ID FROM K_TODO_CONFIG WHERE ITEM_CODE = 'leave'", String.class);
        // State "0" on the config turns the kind off. While it is off, raise throws (any exception
        // passes) and stores no row. After state "1" the same business id can be raised.
        mockMvc.perform(post("/todo/changeTodoState").param("todoID", c).param("state", "0"));
        assertThatThrownBy(() -> raise("biz-d"));
        assertThat(count("SELECT COUNT(*) FROM K_TODO_ITEM WHERE BUSINESS_ID = 'biz-d'")).isZero();
        mockMvc.perform(post("/todo/changeTodoState").param("todoID", c).param("state", "1"));
        assertThat(raise("biz-d")).isNotNull();
    }

    @Test
    void itemWithoutOperatesOrFields() throws Exception {
        // The only field is not configured and there are no operations. Both list endpoints then
        // return empty arrays for optBtList and colums, not missing keys.
        todoService.addTodoItem("leave", "biz-e", new AssignUser("a11test", "A"), new TodoUser[]{new TodoUser(U, "U")},
                new BusinessFields[]{new BusinessFields("other", "x")}, new FunctionOperate[0]);
        myList(U).andExpect(jsonPath("$.data[0].optBtList", hasSize(0))).andExpect(jsonPath("$.data[0].colums", hasSize(0)));
        mockMvc.perform(get("/todo/getTodoListByManager")).andExpect(jsonPath("$.data[0].optBtList", hasSize(0)))
                .andExpect(jsonPath("$.data[0].colums", hasSize(0)));
    }

    @Test
    void unknownBusinessIdRefused() {
        // The message names the business id that matched no pending item.
        assertThatThrownBy(() -> todoService.completeTodoByBizIds("nosuch", new ProcessUser(U, "U")))
                .hasMessage("未找到待处理的事项，业务主键:nosuch");
    }

    @Test
    void fieldsByConfigCodeInConfigOrderAndItemIdAppended() throws Exception {
        // "leave2" has sending off and two columns, days/天数 and reason/原因.
        saveConfig(mockMvc, "leave2", "0", "", "days", "天数", "reason", "原因");
        // The fields are given out of config order, plus one keyed by the label "天数". Fields are
        // matched by code only, so "9" is ignored and the values follow the config's column order.
        todoService.addTodoItem("leave2", "biz-r", new AssignUser("a11test", "A"), new TodoUser[]{new TodoUser(U, "U")},
                new BusinessFields[]{new BusinessFields("reason", "r"), new BusinessFields("天数", "9"), new BusinessFields("days", "3")},
                new FunctionOperate[]{new FunctionOperate("a", "/a"), new FunctionOperate("b", "/b?"), new FunctionOperate("c", "/c?x=1")});
        String id = itemId("biz-r");
        TodoItem item = domainService.getTodoItem(id);
        assertThat(item.getFieldValues()).extracting(CustomFieldValue::getFieldName).containsExactly("天数", "原因");
        assertThat(item.getFieldValues()).extracting(CustomFieldValue::getFieldValue).containsExactly("3", "r");
        // "_itemId" is joined with "?" when the URL has none, "/a" becoming "/a?_itemId=…". It is
        // added directly after a trailing "?", as in "/b?". It follows "&" when a query already
        // exists, "/c?x=1" becoming "/c?x=1&_itemId=…".
        assertThat(item.getOperates()).extracting(FunctionOperate::getOperateUrl)
                .containsExactly("/a?_itemId=" + id, "/b?_itemId=" + id, "/c?x=1&_itemId=" + id);
    }

    @Test
    void operatesByStateAndListFilters() throws Exception {
        todoService.addTodoItem("leave", "biz-s", new AssignUser("a11test", "A"), new TodoUser[]{new TodoUser(U, "U")},
                new BusinessFields[]{new BusinessFields("days", "3")},
                new FunctionOperate[]{new FunctionOperate("办理", "/do", new ItemState[]{ItemState.TODO}),
                        new FunctionOperate("查看", "/view", new ItemState[]{ItemState.DONE})});
        myList(U, "state", "1").andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].optBtList", hasSize(1)))
                .andExpect(jsonPath("$.data[0].optBtList[0].name").value("办理"));
        myList(U, "state", "2").andExpect(jsonPath("$.data", hasSize(0)));
        // keyWord "9" matches no field value of the item.
        myList(U, "keyWord", "9").andExpect(jsonPath("$.data", hasSize(0)));
        todoService.completeTodoItem(itemId("biz-s"), new ProcessUser(U, "U"));
        myList(U, "state", "2").andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].optBtList[0].name").value("查看"));
    }

    @Test
    void noMessageWhenNotConfigured() throws Exception {
        // "quiet" has sending off even though a message code is set. The call record count is
        // taken before the add so the test can show that no record and no inner message were
        // added.
        saveConfig(mockMvc, "quiet", "0", "msg01", "days", "天数");
        int calls = count("SELECT COUNT(*) FROM k_msg_call_record");
        todoService.addTodoItem("quiet", "biz-q", new AssignUser("a11test", "A"), new TodoUser[]{new TodoUser(U, "U")},
                new BusinessFields[]{new BusinessFields("days", "3")}, new FunctionOperate[]{new FunctionOperate("审批", "/leave/approve")});
        assertThat(itemId("biz-q")).isNotNull();
        assertThat(count("SELECT COUNT(*) FROM k_msg_call_record")).isEqualTo(calls);
        assertThat(count("SELECT COUNT(*) FROM k_msg_inner_message WHERE RECEIVER_ID = ?", U)).isZero();
    }
}
