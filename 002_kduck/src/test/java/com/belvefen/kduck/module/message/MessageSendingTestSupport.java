package com.belvefen.kduck.module.message;

import com.belvefen.kduck.SignInTestSupport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

/**
 * Tests that send messages, on the booted program, each rolled back. The senders fill ${orgName}
 * through OrgUserAccountService. Signed in: the requests carry a trusted client's token for the
 * user, and the program's filters put the user where the code reads it (AuthUserHolder,
 * AuthUserThreadLocal). A user without an account gets one, stored with the test, whose login name
 * is the user id.
 */
@Transactional
public abstract class MessageSendingTestSupport extends SignInTestSupport {

    @Autowired
    private JdbcTemplate jdbcTemplate;

    protected MockMvc signedIn(String userId) {
        List<String> logins = jdbcTemplate.queryForList("SELECT c.CREDENTIAL_NAME FROM ACCOUNT a JOIN ACCOUNT_CREDENTIAL c ON c.ACCOUNT_ID = a.ACCOUNT_ID"
                + " WHERE a.USER_ID = ? AND c.CREDENTIAL_TYPE = 1", String.class, userId);
        if (logins.isEmpty()) {
            jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, ACCOUNT_STATE) VALUES (?, ?, ?, 1)", "a-" + userId, userId, userId);
            jdbcTemplate.update("INSERT INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE) VALUES (?, ?, ?, 1, 1)",
                    "c-" + userId, "a-" + userId, userId);
        }
        return mockMvcWith(bearer(SIGN_IN.mint(userId, logins.isEmpty() ? userId : logins.get(0), "api-dagnwu:D01")));
    }
}
