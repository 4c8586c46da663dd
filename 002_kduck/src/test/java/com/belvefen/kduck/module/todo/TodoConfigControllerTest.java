/*
 * Drives the to-do configuration endpoints through MockMvc, then checks the JSON replies with
 * JsonPath and the K_TODO_CONFIG and k_todo_message tables with JdbcTemplate. config fills one
 * form-style request with a single column definition, and save posts it and looks up the stored id
 * by its code. registered finds the single register-list entry for a code, and messageRows counts
 * a config's message rows. The class-level @Transactional rolls back each test, which lets tests
 * reuse fixed codes such as "leave" without clashing.
 */
package com.belvefen.kduck.module.todo;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.domain.todoconfig.service.TodoConfigDomainService;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** The to-do configuration endpoints on the booted program; each test is rolled back. */
@Transactional
class TodoConfigControllerTest extends SignInTestSupport {

    /**
     * Not injected; carryToken sets it before each test with the sign-in token.
     */
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private TodoConfigDomainService todoConfigDomainService;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void carryToken() {
        mockMvc = mockMvcWith(trustedToken());
    }

    /**
     * Adds the form fields to any builder, so save and update send the same set; the column binds
     * through indexed names such as columns[0].fieldsCode.
     */
    static MockHttpServletRequestBuilder config(MockHttpServletRequestBuilder request, String code, String name, String state) {
        return request.param("todoCode", code).param("todoName", name).param("todoType", "审批").param("todoGroup", "hr")
                .param("state", state).param("icon", "i").param("todoDesc", "d").param("isSendMessage", "0")
                .param("columns[0].fieldsCode", "days").param("columns[0].fieldsLabel", "天数")
                .param("columns[0].fieldsCategory", "text").param("columns[0].col", "1");
    }

    String call(MockHttpServletRequestBuilder request) throws Exception {
        // Decoded as UTF-8 so the Chinese values compare correctly with the literals.
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** Saves a config through POST /todo/saveTodo and returns its id. */
    String save(String code, String state) throws Exception {
        // Also requires code 0 and an object in data; the id is then read back by ITEM_CODE, which
        // duplicateCodeRefused shows is unique.
        mockMvc.perform(config(post("/todo/saveTodo"), code, "请假", state))
                .andExpect(jsonPath("$.code").value(0)).andExpect(jsonPath("$.data").isMap());
        return jdbcTemplate.queryForObject("SELECT CONFIG_ID FROM K_TODO_CONFIG WHERE ITEM_CODE = ?", String.class, code);
    }

    Map<String, Object> registered(String code) throws Exception {
        // pageSize 1000 keeps the entry on the first page; exactly one entry may carry this
        // matterCode.
        List<Map<String, Object>> found = JsonPath.read(call(get("/todo/getTodoRegisterList").param("pageSize", "1000")),
                "$.data[?(@.matterCode=='" + code + "')]");
        assertThat(found).hasSize(1);
        return found.get(0);
    }

    int messageRows(String configId) {
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_todo_message WHERE CONFIG_ID = ?", Integer.class, configId);
    }

    @Test
    void saveAndRegisterList() throws Exception {
        String c = save("leave", "1");
        // Saving a config also stores one message row for it.
        assertThat(messageRows(c)).isEqualTo(1);
        assertThat(registered("leave")).containsEntry("todoId", c).containsEntry("matterName", "请假")
                .containsEntry("matterType", "审批").containsEntry("matterGroup", "hr")
                .containsEntry("state", 1).containsEntry("isSendMessage", 0);
        assertThat(todoConfigDomainService.verifyConfigCode(null, "leave")).isTrue();
    }

    @Test
    void duplicateCodeRefused() throws Exception {
        save("leave", "1");
        mockMvc.perform(config(post("/todo/saveTodo"), "leave", "请假", "1"))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("配置编码重复：leave"));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM K_TODO_CONFIG WHERE ITEM_CODE = 'leave'", Integer.class))
                .isEqualTo(1);
    }

    @Test
    void stateOtherThanOneStoresDisabled() throws Exception {
        // A state of "2" is stored with IS_ENABLED false.
        String c = save("leave", "2");
        assertThat(jdbcTemplate.queryForObject("SELECT IS_ENABLED FROM K_TODO_CONFIG WHERE CONFIG_ID = ?", Boolean.class, c))
                .isFalse();
    }

    @Test
    void todoInfo() throws Exception {
        String c = save("leave", "1");
        mockMvc.perform(get("/todo/getTodoInfo").param("todoId", c))
                .andExpect(jsonPath("$.data.todoCode").value("leave"))
                .andExpect(jsonPath("$.data.columns[0].fieldsCode").value("days"))
                .andExpect(jsonPath("$.data.columns[0].fieldsLabel").value("天数"))
                .andExpect(jsonPath("$.data.columns[0].fieldsCategory").value("text"))
                .andExpect(jsonPath("$.data.columns[0].col").value(1));
    }

    @Test
    void updateKeepsCode() throws Exception {
        String c = save("leave", "1");
        // The message id from the info reply is sent back with the update. The update sends code
        // "x", yet the register still lists "leave", and the message row count stays at one.
        String m = JsonPath.read(call(get("/todo/getTodoInfo").param("todoId", c)), "$.data.todoMessageId");
        mockMvc.perform(config(post("/todo/updateTodo"), "x", "请假2", "1").param("todoId", c).param("todoMessageId", m))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(registered("leave")).containsEntry("todoId", c).containsEntry("matterName", "请假2");
        assertThat(messageRows(c)).isEqualTo(1);
    }

    @Test
    void updateWithAnotherConfigsCodeRefused() throws Exception {
        save("leave", "1");
        String other = save("overtime", "1");
        // Updating "overtime" with the code of "leave" is refused with the same message as a
        // duplicate save.
        mockMvc.perform(config(post("/todo/updateTodo"), "leave", "加班", "1").param("todoId", other))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("配置编码重复：leave"));
    }

    @Test
    void changeState() throws Exception {
        String c = save("leave", "1");
        mockMvc.perform(post("/todo/changeTodoState").param("todoID", c).param("state", "0"))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(registered("leave")).containsEntry("state", 0);
    }

    @Test
    void groupAndTypeLists() throws Exception {
        save("leave", "1");
        save("expense", "1");
        // Moving expense to group fin gives groups hr then fin, while the shared type "审批" appears
        // only once.
        jdbcTemplate.update("UPDATE K_TODO_CONFIG SET ITEM_GROUP = 'fin' WHERE ITEM_CODE = 'expense'");
        assertThat((List<String>) JsonPath.read(call(get("/todo/getTdoGroupList")), "$.data[*].todoGroup")).containsExactly("hr", "fin");
        assertThat((List<String>) JsonPath.read(call(get("/todo/getTodoTypeList")), "$.data[*].todoType")).containsExactly("审批");
    }

    @Test
    void deleteConfig() throws Exception {
        String c = save("leave", "1");
        // Deleting removes the config row and its message rows.
        mockMvc.perform(delete("/todo/deleteTodo").param("todoId", c)).andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM K_TODO_CONFIG WHERE CONFIG_ID = ?", Integer.class, c)).isZero();
        assertThat(messageRows(c)).isZero();
    }
}
