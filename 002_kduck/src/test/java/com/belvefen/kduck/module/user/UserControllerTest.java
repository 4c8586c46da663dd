/*
 * Drives the /user endpoints through MockMvc on the booted program and checks their effect by
 * reading k_user, ACCOUNT and ACCOUNT_CREDENTIAL with JdbcTemplate. Before each test, storeU swaps
 * in a MockMvc carrying a trusted token and inserts one user, its account and two credentials, all
 * rolled back by the class-level transaction. The last test calls the NameRule and PhoneRule beans
 * directly rather than over HTTP.
 */
package com.belvefen.kduck.module.user;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.assignaccount.exception.AccountCheckFailedException;
import com.belvefen.kduck.module.assignaccount.service.accountrule.NameRule;
import com.belvefen.kduck.module.assignaccount.service.accountrule.PhoneRule;
import com.belvefen.kduck.module.user.service.User;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;

import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * /user on the booted program. u is a business user with an account, stored by each test
 * and rolled back with it.
 */
@Transactional
class UserControllerTest extends SignInTestSupport {

    /**
     * Shared key for the k_user row and the ACCOUNT row's USER_ID; tests pass it as userId,
     * userIds or ids depending on the endpoint.
     */
    private static final String U = "u7test";

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private NameRule nameRule;
    @Autowired
    private PhoneRule phoneRule;

    @BeforeEach
    void storeU() {
        // every request carries a trusted client's token (the security chain)
        mockMvc = mockMvcWith(trustedToken());
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE, PHONE) VALUES (?, 'u7', 1, '13812345678')", U);
        // The account starts with password 'old' and state 1; resetPassword and
        // updateUserAndAccount compare against these values.
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, PASSWORD, PHONE, ACCOUNT_STATE) VALUES ('a7test', ?, 'u7', 'old', '13812345678', 1)", U);
        // Two credentials for the account, type 1 holding the name and type 2 the phone;
        // deleteUserWithAccount expects both gone afterwards.
        jdbcTemplate.update("INSERT INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE) VALUES ('c7a', 'a7test', 'u7', 1, 1), ('c7b', 'a7test', '13812345678', 2, 1)");
    }

    @Test
    void listUsersByName() throws Exception {
        // The filter "adm" must return exactly one row, the seeded user "1" with account "admin",
        // so the inserted user named u7 does not match it.
        mockMvc.perform(get("/user").param("userName", "adm"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.count").value(1))
                .andExpect(jsonPath("$.data[0].userId").value("1"))
                .andExpect(jsonPath("$.data[0].accountName").value("admin"));
    }

    @Test
    void getUserAndExistUser() throws Exception {
        mockMvc.perform(get("/user/byId").param("userId", U)).andExpect(jsonPath("$.data.phone").value("13812345678"));
        // The phone counts as in use in a global check, but as free once userId names its owner,
        // so the owner's own row is left out of the check.
        mockMvc.perform(get("/user/existUser").param("attrName", "phone").param("attrValue", "13812345678"))
                .andExpect(jsonPath("$.data").value(true));
        mockMvc.perform(get("/user/existUser").param("attrName", "phone").param("attrValue", "13812345678").param("userId", U))
                .andExpect(jsonPath("$.data").value(false));
    }

    @Test
    void updateUserAndAccount() throws Exception {
        // Only email and state are sent; the asserts show both tables take the email, the account
        // state becomes 2, and the unsent phone keeps its stored value instead of being cleared.
        mockMvc.perform(put("/user").param("userId", U).param("email", "a@b.c").param("state", "2"))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT EMAIL FROM k_user WHERE USER_ID = ?", String.class, U)).isEqualTo("a@b.c");
        Map<String, Object> account = jdbcTemplate.queryForMap("SELECT EMAIL, ACCOUNT_STATE, PHONE FROM ACCOUNT WHERE USER_ID = ?", U);
        assertThat(account).containsEntry("EMAIL", "a@b.c").containsEntry("ACCOUNT_STATE", 2).containsEntry("PHONE", "13812345678");
    }

    @Test
    void resetPassword() throws Exception {
        mockMvc.perform(put("/user/resetPassword").param("userIds", U)).andExpect(jsonPath("$.code").value(0));
        // Only proves the stored value moved away from 'old'; the form of the new password is not
        // checked.
        assertThat(jdbcTemplate.queryForObject("SELECT PASSWORD FROM ACCOUNT WHERE USER_ID = ?", String.class, U)).isNotEqualTo("old");
    }

    @Test
    void deleteUserWithAccount() throws Exception {
        // Deleting the user must also remove its account and that account's credentials, checked
        // table by table below.
        mockMvc.perform(delete("/user").param("ids", U)).andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_user WHERE USER_ID = ?", Integer.class, U)).isZero();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ACCOUNT WHERE USER_ID = ?", Integer.class, U)).isZero();
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ACCOUNT_CREDENTIAL WHERE ACCOUNT_ID = 'a7test'", Integer.class)).isZero();
    }

    // grouped

    @Test
    void accountRules() throws Exception {
        AccountAllocateConfig config = new AccountAllocateConfig();
        // With suffix "4" barred, the asserted results take one past the highest numeric suffix
        // and skip 4: taken zhangsan3 gives zhangsan5 and taken zhangsan1 gives zhangsan2, while
        // zhangsanx and zhangsan12x, whose tails are not numbers, don't count.
        config.getLoginNameAllocate().setPinyinNotUseSuffix("4");
        User zhangsan = new User();
        zhangsan.setUserName("张三");
        assertThat(nameRule.getAccount(zhangsan)).isEqualTo("zhangsan");
        assertThat(nameRule.checkAndHandleAccount("zhangsan", config, Arrays.asList("zhangsan", "zhangsan3", "zhangsanx"))).isEqualTo("zhangsan5");
        assertThat(nameRule.checkAndHandleAccount("zhangsan", config, Arrays.asList("zhangsan", "zhangsan1", "zhangsan12x"))).isEqualTo("zhangsan2");
        // A User with no phone makes generateAccount fail with AccountCheckFailedException and
        // this message rather than return an account.
        assertThatThrownBy(() -> phoneRule.generateAccount(new User(), config, null))
                .isInstanceOf(AccountCheckFailedException.class).hasMessage("手机号为空，无法分配账号");
    }
}
