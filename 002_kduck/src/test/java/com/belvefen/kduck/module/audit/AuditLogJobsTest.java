/*
 * Tests the /auditlog endpoints and AuditLogService on the booted program inside a rolled-back
 * transaction. setUp repoints SpringBeanUtils at this context, builds the default MockMvc with the
 * trusted token, and stores users sso6 and aud6 with accounts and credentials. log() stores rows
 * through the service and returns their ids, and list() extracts each returned row's userName. The
 * tests filter the list by type, range and caller, export, delete, reload URL classifications, and
 * write an unlock entry by running the program's user filter by hand.
 */
package com.belvefen.kduck.module.audit;

import com.belvefen.kduck.AuthServerConstants;
import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.audit.service.AuditLog;
import com.belvefen.kduck.module.audit.service.AuditLogService;
import com.belvefen.kduck.security.principal.filter.AuthenticatedUserFilter;
import com.belvefen.kduck.utils.SpringBeanUtils;
import com.jayway.jsonpath.JsonPath;
import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.AuditLogExpandService;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.ServletException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.WebApplicationContext;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;

/**
 * /auditlog on the booted program. Rows are stored through AuditLogService.addAuditLog.
 * Requests carry a trusted client's token, the admin's or that of the three-member user sso6 (login
 * sso6) or aud6 (login aud6); UserHolder finds the caller through the program's
 * AuthenticatedUserFilter.
 */
@Transactional
class AuditLogJobsTest extends SignInTestSupport {

    @Autowired
    WebApplicationContext context;
    @Autowired
    JdbcTemplate jdbcTemplate;
    @Autowired
    AuditLogService auditLogService;
    @Autowired
    AuditLogExpandService auditLogExpandService;
    /**
     * Gives the test the program's AuthenticatedUserFilter, so unlockLog can wrap a direct service
     * call in it outside MockMvc.
     */
    @Autowired
    FilterRegistrationBean<AuthenticatedUserFilter> authenticatedUserFilter;

    MockMvc mockMvc;

    @BeforeEach
    void setUp() {
        // UserHolder reads users through SpringBeanUtils, which holds the last context booted in this
        // JVM; point it at this test's context, whose transaction holds the users below
        context.getBean(SpringBeanUtils.class).setApplicationContext(context);
        // The default caller for every test; tests needing another caller or filter build their
        // own MockMvc.
        mockMvc = mockMvcWith(trustedToken());
        // sso6 and aud6 get the user names SYSSSO and SYSAUDITOR. listLogTypeBranches signs in as
        // them to check which type-1 rows each may see.
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES ('sso6', 'SYSSSO', 2), ('aud6', 'SYSAUDITOR', 2)");
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, ACCOUNT_STATE) VALUES ('asso6', 'sso6', 'sso6', 1), ('aaud6', 'aud6', 'aud6', 1)");
        jdbcTemplate.update("INSERT INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE) VALUES ('csso6', 'asso6', 'sso6', 1, 1), ('caud6', 'aaud6', 'aud6', 1, 1)");
    }

    /** A trusted client's token for this user, whose login name is its id. */
    MockMvc signedIn(String userId) {
        // The token's login name is the user id, with the same api-dagnwu:D01 scope as the other
        // signed-in helpers.
        return mockMvcWith(bearer(SIGN_IN.mint(userId, userId, "api-dagnwu:D01")));
    }

    String log(int logType, String userName, String createTime) {
        AuditLog auditLog = new AuditLog();
        auditLog.setLogType(logType);
        auditLog.setUserName(userName);
        auditLog.setCreateTime(createTime);
        auditLog.setUrl("/user/add");
        auditLogService.addAuditLog(auditLog);
        // The id is read after addAuditLog, so the service fills it into the object passed in.
        return auditLog.getLogId();
    }

    List<String> list(MockHttpServletRequestBuilder request) throws Exception {
        return list(mockMvc, request);
    }

    List<String> list(MockMvc mockMvc, MockHttpServletRequestBuilder request) throws Exception {
        String body = mockMvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // Returns userName values in the order the response lists them, so callers can assert
        // order.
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
        // Range ends are inclusive: "first", at the exact start, and "last", at the exact end, are
        // kept, while "early", one second before the start, is dropped. The type-2 SYSADMIN row is
        // left out although in range, and the type-3 row by its type.
        String body = mockMvc.perform(get("/auditlog/list").param("logType", "2").param("createTimeStart", "2024-01-01 00:00:00")
                .param("createTimeEnd", "2024-12-31 23:59:59").param("currentPage", "1").param("pageSize", "10"))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        // Newest first: last, b, a, first. count agrees with the four rows kept.
        assertThat((List<String>) JsonPath.read(body, "$.data[*].userName")).containsExactly("last", "b", "a", "first");
        assertThat(JsonPath.<Integer>read(body, "$.count")).isEqualTo(4);
    }

    @Test
    void listLogTypeBranches() throws Exception {
        // Each of the four names gets one row of each type 1, 3, 4 and 5, all at the same time.
        for (String name : new String[]{"SYSADMIN", "SYSAUDITOR", "SYSSSO", "zhang"}) {
            log(1, name, "2024-01-01 00:00:00");
            log(3, name, "2024-01-01 00:00:00");
            log(4, name, "2024-01-01 00:00:00");
            log(5, name, "2024-01-01 00:00:00");
        }
        // Type 3 yields only SYSADMIN even with userName zhang passed; types 4 and 5 are bound
        // likewise to SYSAUDITOR and SYSSSO.
        assertThat(list(get("/auditlog/list").param("logType", "3").param("userName", "zhang"))).containsExactly("SYSADMIN");
        assertThat(list(get("/auditlog/list").param("logType", "4"))).containsExactly("SYSAUDITOR");
        assertThat(list(get("/auditlog/list").param("logType", "5"))).containsExactly("SYSSSO");
        // Type 1 depends on the caller: sso6 sees SYSAUDITOR and zhang, aud6 sees SYSSSO and
        // SYSADMIN, and the default caller sees all four.
        assertThat(list(signedIn("sso6"), get("/auditlog/list").param("logType", "1"))).containsExactlyInAnyOrder("SYSAUDITOR", "zhang");
        assertThat(list(signedIn("aud6"), get("/auditlog/list").param("logType", "1"))).containsExactlyInAnyOrder("SYSSSO", "SYSADMIN");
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
            // An error before the response is committed is rethrown, so a real failure still fails
            // the test.
            if (!response.isCommitted()) {
                throw e;
            }
        }
    };

    @Test
    void exportAdminLog() throws Exception {
        // Only this test adds CONTAINER, since only the export hits the converter error after
        // writing.
        mockMvc = mockMvcWith(trustedToken(), CONTAINER);
        // Of the three rows, only this one is type 3 and inside the range. The next is one second
        // past the end, and the third is type 2.
        String id = log(3, "SYSADMIN", "2020-01-31 23:59:59");
        log(3, "SYSADMIN", "2020-02-01 00:00:00");
        log(2, "zhang", "2020-01-15 00:00:00");
        MockHttpServletResponse response = mockMvc.perform(get("/auditlog/export").param("logType", "3").param("isJson", "true")
                .param("createTimeStart", "2020-01-01 00:00:00").param("createTimeEnd", "2020-01-31 23:59:59")).andReturn().getResponse();
        // The range start and end appear in the filename inside brackets, which are
        // percent-encoded.
        assertThat(response.getHeader("Content-Disposition")).isEqualTo("attachment;filename=adminLog%282020.01.01-2020.01.31%29.log");
        // With isJson=true the body is a Java-serialized List of AuditLog, read back with
        // ObjectInputStream.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(response.getContentAsByteArray()))) {
            List<AuditLog> logs = (List<AuditLog>) in.readObject();
            assertThat(logs).extracting(AuditLog::getLogId).containsExactly(id);
        }
        // Without createTimeEnd the filename has no range part.
        assertThat(mockMvc.perform(get("/auditlog/export").param("logType", "3").param("isJson", "true")
                .param("createTimeStart", "2020-01-01 00:00:00")).andReturn().getResponse().getHeader("Content-Disposition"))
                .isEqualTo("attachment;filename=adminLog.log");
    }

    @Test
    void deleteLogs() throws Exception {
        String a = log(2, "a", "2024-01-01 00:00:00");
        String b = log(2, "b", "2024-01-01 00:00:00");
        // Repeated ids params bind as several ids. Only the table is checked, not the response.
        mockMvc.perform(delete("/auditlog").param("ids", a).param("ids", b));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_audit_log WHERE LOG_ID IN (?, ?)", Integer.class, a, b)).isZero();
    }

    @Test
    void refreshClassifyAndTypeByUrl() throws Exception {
        jdbcTemplate.update("INSERT INTO k_audit_log_classify (ID, LOG_TYPE, URL) VALUES ('c1', '2', '/user/add'), ('c2', '3', '/role')");
        // refreshClassify reloads the classify rows, so getTypeByUrl finds c1 for /user/add and
        // nothing for /menu.
        String body = mockMvc.perform(put("/auditlog/refreshClassify")).andReturn().getResponse().getContentAsString();
        assertThat(JsonPath.<Integer>read(body, "$.code")).isZero();
        assertThat(auditLogService.getTypeByUrl("/user/add").getId()).isEqualTo("c1");
        assertThat(auditLogService.getTypeByUrl("/menu")).isNull();

        // of several matches the one with the longest url wins
        jdbcTemplate.update("INSERT INTO k_audit_log_classify (ID, LOG_TYPE, URL) VALUES ('c3', '21', '/user')");
        // Reloaded again, so the new /user row is part of the data getTypeByUrl consults.
        auditLogService.refreshClassify();
        assertThat(auditLogService.getTypeByUrl("/user/add").getId()).isEqualTo("c1");
    }

    @Test
    void unlockLog() throws Exception {
        Account account = new Account();
        account.setAccountName("zhang");
        // the admin as the gateway route forwards it
        authenticatedUserFilter.getFilter().doFilter(new MockHttpServletRequest() {{ addHeader(AuthServerConstants.SESSION_KEY_USERID, "1"); }}, new MockHttpServletResponse(),
                (request, response) -> auditLogExpandService.addLog(account, "127.0.0.1", "PUT", "/unlock"));
        // queryForMap expects exactly one row for the URL.
        Map<String, Object> row = jdbcTemplate.queryForMap("SELECT * FROM k_audit_log WHERE URL = '/unlock'");
        // USER_NAME and ACCOUNT_NAME are the caller's (admin), while the unlocked account zhang
        // appears only inside OPERATE_NAME.
        assertThat(row).containsEntry("LOG_TYPE", 3).containsEntry("OPERATE_NAME", "账户 zhang 解除锁定")
                .containsEntry("USER_ID", "1").containsEntry("USER_NAME", "admin").containsEntry("ACCOUNT_NAME", "admin")
                .containsEntry("IP", "127.0.0.1").containsEntry("METHOD", "PUT");
    }
}
