/*
 * Drives the business-module and business-field HTTP endpoints through MockMvc on the booted
 * program, then checks their effects directly in k_biz_module and k_biz_field with JdbcTemplate.
 * The helpers addOrder and addField create rows through the API and read the generated id back by
 * query, so each test works with real ids. Class-level @Transactional rolls back each test's
 * writes by default, so every test starts without an "order" module. The last test calls
 * JsonDefinitionTestController to check that the module's enabled field definitions are attached
 * only to marked responses.
 */
package com.belvefen.kduck.module.bizmodule;

import com.belvefen.kduck.SignInTestSupport;
import com.jayway.jsonpath.JsonPath;

import java.nio.charset.StandardCharsets;
import java.util.List;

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
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/** /bomodule, /bofield and the definition advice on the booted program. */
@Transactional
class BizModuleJobsTest extends SignInTestSupport {

    @Autowired
    MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void carryToken() {
        // Replaces the autowired instance before each test, so every perform call below goes
        // through the token-carrying MockMvc.
        mockMvc = mockMvcWith(trustedToken());
    }
    @Autowired
    JdbcTemplate jdbcTemplate;

    String body(MockHttpServletRequestBuilder request) throws Exception {
        // Decodes explicitly as UTF-8, so the Chinese values in the JSON compare correctly
        // whatever charset the response declares.
        return mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    /** Adds module order/订单 and returns its id. */
    String addOrder() throws Exception {
        mockMvc.perform(post("/bomodule/add").param("code", "order").param("name", "订单")).andExpect(jsonPath("$.code").value(0));
        // The add response is only checked for code 0, so the id comes from the table; this
        // depends on the code 'order' being unique, which addModuleAndDuplicates shows the API
        // enforces.
        return jdbcTemplate.queryForObject("SELECT MODULE_ID FROM k_biz_module WHERE MODULE_CODE = 'order'", String.class);
    }

    String addField(String moduleId, String label, String attrName) throws Exception {
        mockMvc.perform(post("/bofield/add").param("label", label).param("attrName", attrName).param("moduleId", moduleId))
                .andExpect(jsonPath("$.code").value(0));
        // Looks the field up by module and label, which is unambiguous because labels are unique
        // within a module (see the rejected duplicate in fieldJobs).
        return jdbcTemplate.queryForObject("SELECT FIELD_ID FROM k_biz_field WHERE MODULE_ID = ? AND LABEL = ?", String.class, moduleId, label);
    }

    @Test
    void addModuleAndDuplicates() throws Exception {
        addOrder();
        // The same code is refused even with a different name, and then a new code is refused with
        // an existing name, so each uniqueness check is triggered on its own.
        mockMvc.perform(post("/bomodule/add").param("code", "order").param("name", "x"))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("业务功能编码已存在"));
        mockMvc.perform(post("/bomodule/add").param("code", "order2").param("name", "订单"))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("业务功能名称已存在"));
    }

    @Test
    void listExistAndUpdateModule() throws Exception {
        String m = addOrder();
        // the code is matched exactly, the name as a part
        assertThat((List<String>) JsonPath.read(body(get("/bomodule/list").param("code", "order")), "$.data[*].moduleId")).containsExactly(m);
        // The prefix "ord" finds nothing, while "订" as a name fragment does find the module.
        assertThat((List<String>) JsonPath.read(body(get("/bomodule/list").param("code", "ord")), "$.data[*].moduleId")).isEmpty();
        assertThat((List<String>) JsonPath.read(body(get("/bomodule/list").param("name", "订")), "$.data[*].moduleId")).containsExactly(m);
        mockMvc.perform(get("/bomodule/existCode").param("code", "order")).andExpect(jsonPath("$.data").value(true));
        // Passing the module's own id leaves it out of the check, so its own code does not count
        // as taken.
        mockMvc.perform(get("/bomodule/existCode").param("code", "order").param("id", m)).andExpect(jsonPath("$.data").value(false));
        mockMvc.perform(get("/bomodule/existName").param("name", "订单")).andExpect(jsonPath("$.data").value(true));
        mockMvc.perform(put("/bomodule/update").param("id", m).param("name", "订单2")).andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT MODULE_NAME FROM k_biz_module WHERE MODULE_ID = ?", String.class, m)).isEqualTo("订单2");
    }

    @Test
    void fieldJobs() throws Exception {
        String m = addOrder();
        String first = addField(m, "金额", "amount");
        String f = addField(m, "数量", "count");
        // The later-added field comes first in ORDER_NUM order, and both are enabled (ENABLED =
        // 1).
        assertThat(jdbcTemplate.queryForList("SELECT FIELD_ID FROM k_biz_field WHERE MODULE_ID = ? AND ENABLED = 1 ORDER BY ORDER_NUM", String.class, m))
                .containsExactly(f, first);
        // The label alone decides the clash; a different attrName does not help.
        mockMvc.perform(post("/bofield/add").param("label", "金额").param("attrName", "x").param("moduleId", m))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("显示名称不能重复"));

        mockMvc.perform(put("/bofield/update").param("fieldId", f).param("label", "件数").param("attrName", "count").param("moduleId", m))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/bofield/get").param("id", f)).andExpect(jsonPath("$.data.label").value("件数"));
        mockMvc.perform(get("/bofield/list").param("moduleId", m).param("moduleCodes", "order"))
                .andExpect(jsonPath("$.data.length()").value(2)).andExpect(jsonPath("$.data[0].moduleCode").value("order"));

        // The response is not checked; only the new ORDER_NUM order in the table is, with the
        // moved field now ahead of f.
        mockMvc.perform(put("/bofield/order/update").param("moduleId", m).param("fieldId", first).param("order", "0"));
        assertThat(jdbcTemplate.queryForList("SELECT FIELD_ID FROM k_biz_field WHERE MODULE_ID = ? ORDER BY ORDER_NUM", String.class, m))
                .containsExactly(first, f);
        // With its own fieldId, a field's current label is not a clash, but the same label for
        // field f is.
        mockMvc.perform(get("/bofield/existName").param("moduleId", m).param("fieldId", first).param("label", "金额"))
                .andExpect(jsonPath("$.data").value(false));
        mockMvc.perform(get("/bofield/existName").param("moduleId", m).param("fieldId", f).param("label", "金额"))
                .andExpect(jsonPath("$.data").value(true));
        // a new field has no id yet
        mockMvc.perform(get("/bofield/existName").param("moduleId", m).param("label", "金额")).andExpect(jsonPath("$.data").value(true));

        mockMvc.perform(get("/bofield/disabled/update").param("fieldIds", f));
        // Disabling stores ENABLED = 2 and enabling restores 1; both are GET requests.
        assertThat(jdbcTemplate.queryForObject("SELECT ENABLED FROM k_biz_field WHERE FIELD_ID = ?", Integer.class, f)).isEqualTo(2);
        mockMvc.perform(get("/bofield/enabled/update").param("fieldIds", f));
        assertThat(jdbcTemplate.queryForObject("SELECT ENABLED FROM k_biz_field WHERE FIELD_ID = ?", Integer.class, f)).isEqualTo(1);
    }

    @Test
    void deleteModuleWithFields() throws Exception {
        String m = addOrder();
        String f = addField(m, "金额", "amount");
        // A module that still has fields is refused; once its only field is deleted, the same
        // request succeeds and the row is gone.
        mockMvc.perform(delete("/bomodule/delete").param("ids", m))
                .andExpect(jsonPath("$.code").value(-1)).andExpect(jsonPath("$.message").value("业务功能下存在业务字段"));
        mockMvc.perform(delete("/bofield/delete").param("ids", f)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(delete("/bomodule/delete").param("ids", m)).andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_biz_module WHERE MODULE_ID = ?", Integer.class, m)).isZero();
    }

    @Test
    void definitionAdvice() throws Exception {
        String m = addOrder();
        addField(m, "金额", "amount");
        String disabled = addField(m, "数量", "count");
        // With the second field disabled, the definitions should list only "amount".
        mockMvc.perform(get("/bofield/disabled/update").param("fieldIds", disabled));

        String object = body(get("/test/jsondefinition/object"));
        // The advice adds definition next to data and leaves the method's own value in place.
        assertThat(JsonPath.<String>read(object, "$.data")).isEqualTo("o");
        assertThat((List<String>) JsonPath.read(object, "$.definition[*].attrName")).containsExactly("amount");
        String page = body(get("/test/jsondefinition/page"));
        // For a page result the count survives alongside the added definition.
        assertThat(JsonPath.<Integer>read(page, "$.count")).isEqualTo(1);
        assertThat((List<String>) JsonPath.read(page, "$.definition[*].attrName")).containsExactly("amount");
        // The unmarked method gets no definition key anywhere in its body.
        assertThat(body(get("/test/jsondefinition/unmarked"))).doesNotContain("definition");
    }
}
