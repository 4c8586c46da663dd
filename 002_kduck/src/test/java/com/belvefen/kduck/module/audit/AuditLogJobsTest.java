package com.belvefen.kduck.module.audit;

import com.belvefen.kduck.module.audit.service.AuditLog;
import com.belvefen.kduck.module.audit.service.AuditLogService;
import com.belvefen.kduck.security.principal.AuthUser;
import com.belvefen.kduck.security.principal.filter.AuthenticatedUserFilter;
import com.belvefen.kduck.utils.SpringBeanUtils;
import com.jayway.jsonpath.JsonPath;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AuditLogExpandService;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ServletException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * BIZ-6: /auditlog on the booted program. Rows are stored through AuditLogService.addAuditLog.
 * Until the sign-in chain is installed, the caller is set the way the code reads it: an
 * AuthenticatedUserFilter whose extractor takes the user id from the test header "user" puts it
 * into AuthUserHolder, where UserHolder finds it.
 */
@SpringBootTest
@AutoConfigureMockMvc
@Transactional
class AuditLogJobsTest {

    static final AuthenticatedUserFilter SIGN_IN = new AuthenticatedUserFilter(Collections.singletonList((request, response) -> {
        if (request.getHeader("user") == null) {
            return null;
        }
        AuthUser authUser = new AuthUser();
        authUser.setUserId(request.getHeader("user"));
        return authUser;
    }), Collections.emptyList());

    @Autowired
    WebApplicationContext context;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    AuditLogService auditLogService;
    @Autowired
    AuditLogExpandService auditLogExpandService;

    MockMvc mockMvc;

    @BeforeEach
    void setUp() {
        // UserHolder reads users through SpringBeanUtils, which holds the last context booted in this
        // JVM; point it at this test's context, whose transaction holds the users below
        context.getBean(SpringBeanUtils.class).setApplicationContext(context);
        mockMvc = MockMvcBuilders.webAppContextSetup(context).addFilters(SIGN_IN).build();
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES ('sso6', 'SYSSSO', 2), ('aud6', 'SYSAUDITOR', 2)");
    }

    String log(int logType, String userName, String createTime) {
        AuditLog auditLog = new AuditLog();
        auditLog.setLogType(logType);
        auditLog.setUserName(userName);
        auditLog.setCreateTime(createTime);
        auditLog.setUrl("/user/add");
        auditLogService.addAuditLog(auditLog);
        return auditLog.getLogId();
    }

    List<String> list(MockHttpServletRequestBuilder request) throws Exception {
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        return JsonPath.read(body, "$.data[*].userName");
    }

    @Test
    void listBusinessLogInRange() throws Exception {
        log(2, "a", "2024-03-01 10:00:00");
        log(2, "b", "2024-06-01 10:00:00");
        log(2, "SYSADMIN", "2024-04-01 10:00:00");
        log(2, "early", "2023-12-31 23:59:59");
        log(2, "first", "2024-01-01 00:00:00");
        log(2, "last", "2024-12-31 23:59:59");
        log(3, "SYSADMIN", "2024-05-01 10:00:00");
        String body = mockMvc.perform(get("/auditlog/list").param("logType", "2").param("createTimeStart", "2024-01-01 00:00:00")
                .param("createTimeEnd", "2024-12-31 23:59:59").param("currentPage", "1").param("pageSize", "10"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        assertThat((List<String>) JsonPath.read(body, "$.data[*].userName")).containsExactly("last", "b", "a", "first");
        assertThat(JsonPath.<Integer>read(body, "$.count")).isEqualTo(4);
    }

    @Test
    void listLogTypeBranches() throws Exception {
        for (String name : new String[]{"SYSADMIN", "SYSAUDITOR", "SYSSSO", "zhang"}) {
            log(1, name, "2024-01-01 00:00:00");
            log(3, name, "2024-01-01 00:00:00");
            log(4, name, "2024-01-01 00:00:00");
            log(5, name, "2024-01-01 00:00:00");
        }
        assertThat(list(get("/auditlog/list").param("logType", "3").param("userName", "zhang"))).containsExactly("SYSADMIN");
        assertThat(list(get("/auditlog/list").param("logType", "4"))).containsExactly("SYSAUDITOR");
        assertThat(list(get("/auditlog/list").param("logType", "5"))).containsExactly("SYSSSO");
        assertThat(list(get("/auditlog/list").param("logType", "1").header("user", "sso6"))).containsExactlyInAnyOrder("SYSAUDITOR", "zhang");
        assertThat(list(get("/auditlog/list").param("logType", "1").header("user", "aud6"))).containsExactlyInAnyOrder("SYSSSO", "SYSADMIN");
        assertThat(list(get("/auditlog/list").param("logType", "1"))).hasSize(4);
    }

    /**
     * The export writes the attachment, closes the stream, then returns JsonObject.SUCCESS, which
     * finds no converter for the preset octet-stream type; as a servlet container does, this filter
     * drops that error once the response is committed.
     */
    static final Filter CONTAINER = (request, response, chain) -> {
        try {
            chain.doFilter(request, response);
        } catch (ServletException e) {
            if (!response.isCommitted()) {
                throw e;
            }
        }
    };

    @Test
    void exportAdminLog() throws Exception {
        mockMvc = MockMvcBuilders.webAppContextSetup(context).addFilters(CONTAINER).build();
        String id = log(3, "SYSADMIN", "2020-01-31 23:59:59");
        log(3, "SYSADMIN", "2020-02-01 00:00:00");
        log(2, "zhang", "2020-01-15 00:00:00");
        MockHttpServletResponse response = mockMvc.perform(get("/auditlog/export").param("logType", "3").param("isJson", "true")
                .param("createTimeStart", "2020-01-01 00:00:00").param("createTimeEnd", "2020-01-31 23:59:59")).andReturn().getResponse();
        assertThat(response.getHeader("Content-Disposition")).isEqualTo("attachment;filename=adminLog%282020.01.01-2020.01.31%29.log");
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            List<AuditLog> logs = (List<AuditLog>) in.readObject();
            assertThat(logs).extracting(AuditLog::getLogId).containsExactly(id);
        }
        assertThat(mockMvc.perform(get("/auditlog/export").param("logType", "3").param("isJson", "true")
                .param("createTimeStart", "2020-01-01 00:00:00")).andReturn().getResponse().getHeader("Content-Disposition"))
                .isEqualTo("attachment;filename=adminLog.log");
    }

    @Test
    void deleteLogs() throws Exception {
        String a = log(2, "a", "2024-01-01 00:00:00");
        String b = log(2, "b", "2024-01-01 00:00:00");
        mockMvc.perform(delete("/auditlog").param("ids", a).param("ids", b));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_audit_log WHERE LOG_ID IN (?, ?)", Integer.class, a, b)).isZero();
    }

    @Test
    void refreshClassifyAndTypeByUrl() throws Exception {
        jdbcTemplate.update("INSERT INTO k_audit_log_classify (ID, LOG_TYPE, URL) VALUES ('c1', '2', '/user/add'), ('c2', '3', '/role')");
        String body = mockMvc.perform(put("/auditlog/refreshClassify")).andReturn().getResponse().getContentAsString();
        assertThat(JsonPath.<Integer>read(body, "$.code")).isZero();
        assertThat(auditLogService.getTypeByUrl("/user/add").getId()).isEqualTo("c1");
        assertThat(auditLogService.getTypeByUrl("/menu")).isNull();

        // kept as written: of several matches the one with the longest logType wins
        jdbcTemplate.update("INSERT INTO k_audit_log_classify (ID, LOG_TYPE, URL) VALUES ('c3', '21', '/user')");
        auditLogService.refreshClassify();
        assertThat(auditLogService.getTypeByUrl("/user/add").getId()).isEqualTo("c3");
    }

    @Test
    void unlockLog() throws Exception {
        Account account = new Account();
        account.setAccountName("zhang");
        SIGN_IN.doFilter(new MockHttpServletRequest() {{ addHeader("user", "1"); }}, new MockHttpServletResponse(),
                (request, response) -> auditLogExpandService.addLog(account, "127.0.0.1", "PUT", "/unlock"));
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM k_audit_log WHERE URL = '/unlock'");
        assertThat(row).containsEntry("LOG_TYPE", 3).containsEntry("OPERATE_NAME", "账户 zhang 解除锁定")
                .containsEntry("USER_ID", "1").containsEntry("USER_NAME", "admin").containsEntry("ACCOUNT_NAME", "admin")
                .containsEntry("IP", "127.0.0.1").containsEntry("METHOD", "PUT");
    }
}
