/*
 * Adds users through POST /user as admin "1" and checks the accounts, credentials and passwords
 * that follow in the ACCOUNT tables. It also drives CipherResetService's SMS code reset and the
 * admin reset endpoint. Sent SMS are read from StubSmsMessageSender's list and e-mails from a
 * GreenMail server started inside the test. Config changes are made with SQL REPLACE on the JSON
 * text of ACCOUNT_ALLOCATE_CONFIG. Stored passwords are checked as the MD5 hex of the plain text
 * under PasswordEncoder.
 */
package com.belvefen.kduck.module.user;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.assignaccount.service.AccountAssignService;
import com.belvefen.kduck.module.message.MessageSendingTestSupport;
import com.belvefen.kduck.module.message.sender.sms.StubSmsMessageSender;
import com.belvefen.kduck.module.password.service.CipherResetService;
import com.belvefen.kduck.module.password.service.ResetType;
import com.belvefen.kduck.module.user.service.User;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.DigestUtils;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Account assignment on POST /user, password reset by SMS code, the administrator's reset (it
 * sends the new passwords by SMS or e-mail; e-mail to an in-process SMTP
 * server on the seeded 127.0.0.1:3025) and the grouped rules, on the booted program with the
 * message senders; each test is rolled back.
 */
class AccountAssignAndResetTest extends MessageSendingTestSupport {

    /**
     * The MD5 hex of "new-pass", which is the form resetPassword and updatePassword receive as the
     * new password here.
     */
    private static final String MD5 = DigestUtils.md5DigestAsHex("new-pass".getBytes());

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private AccountAssignService accountAssignService;
    @Autowired
    private CipherResetService cipherResetService;
    @Autowired
    private StubSmsMessageSender stubSms;
    @Autowired
    private PasswordEncoder passwordEncoder;

    @Test
    void addUsersWithAccounts() throws Exception {
        String zhangsan = addZhangsan();
        // An account created with a phone gets two credential types, 1 and 2.
        assertThat(jdbcTemplate.queryForList("SELECT c.CREDENTIAL_TYPE FROM ACCOUNT_CREDENTIAL c JOIN ACCOUNT a ON a.ACCOUNT_ID = c.ACCOUNT_ID WHERE a.USER_ID = ?", Integer.class, zhangsan))
                .containsExactlyInAnyOrder(1, 2);
        // A second 张三, added without a phone, gets "zhangsan1" because "zhangsan" is taken.
        signedIn("1").perform(post("/user").param("userName", "张三").param("userType", "1"))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForList("SELECT ACCOUNT_NAME FROM ACCOUNT WHERE DISPLAY_NAME = '张三'", String.class))
                .containsExactlyInAnyOrder("zhangsan", "zhangsan1");
        // Every user now has an account, so nothing is left to assign; a name already in use fails
        // validAccount.
        assertThat(accountAssignService.assignAccountForNull()).isEmpty();
        assertThat(accountAssignService.validAccount("zhangsan")).isFalse();
    }

    @Test
    void resetPasswordBySmsCode() throws Exception {
        addZhangsan();
        String userId = cipherResetService.getUserByAccountName("zhangsan");
        ResetType[] resetTypes = cipherResetService.getResetTypes(userId);
        assertThat(resetTypes).hasSize(1);
        // The single reset type is the phone. The number is masked to its first three and last
        // three digits: 13912345678 becomes 139*****678.
        assertThat(resetTypes[0].getReceiveNumber()).isEqualTo("139*****678");
        assertThat(resetTypes[0].getReceiveType()).isEqualTo("phone");
        // A freshly assigned account must change its password.
        assertThat(cipherResetService.needModifyPassword(userId)).isTrue();

        cipherResetService.sendCode(userId, "phone");
        // The code is read from the cache named CACHE_VERIFY_CODE, keyed by user id, which is
        // where sendCode stores it.
        String code = (String) CacheHelper.getByCacheName(CipherResetService.CACHE_VERIFY_CODE, userId);
        // The last entry in the stub's list is the SMS this sendCode produced.
        StubSmsMessageSender.Sms sms = stubSms.getSent().get(stubSms.getSent().size() - 1);
        assertThat(sms.getPhone()).isEqualTo("13912345678");
        assertThat(sms.getTemplateCode()).isEqualTo("SMS_RESET_PASSWORD");
        assertThat(sms.getParams()).containsEntry("code", code);

        cipherResetService.resetPassword(userId, MD5, code);
        // A successful reset stamps LAST_MODIFY_PASSWD_TIME and clears the must-change flag.
        assertThat(jdbcTemplate.queryForObject("SELECT LAST_MODIFY_PASSWD_TIME FROM ACCOUNT WHERE USER_ID = ?", Object.class, userId)).isNotNull();
        assertThat(cipherResetService.needModifyPassword(userId)).isFalse();
        // the code is spent
        assertThatThrownBy(() -> cipherResetService.resetPassword(userId, MD5, code)).hasMessage("验证码不正确");
    }

    @Test
    void resetPasswordWithWrongCode() throws Exception {
        String userId = addZhangsan();
        String password = password(userId);
        // A wrong code throws and leaves the stored password hash unchanged.
        assertThatThrownBy(() -> cipherResetService.resetPassword(userId, MD5, "000000")).hasMessage("验证码不正确");
        assertThat(password(userId)).isEqualTo(password);
    }

    @Test
    void adminResetSendsPasswordsBySms() throws Exception {
        String[] userIds = {addZhangsan(), addUser("李四", "13900000002", "ls@localhost")};
        // Taking the list size first makes the sublist hold only the messages sent by this reset.
        int before = stubSms.getSent().size();
        resetNotifying(1, userIds);
        List<StubSmsMessageSender.Sms> sent = stubSms.getSent().subList(before, stubSms.getSent().size());
        assertThat(sent).extracting(StubSmsMessageSender.Sms::getPhone).containsExactlyInAnyOrder("13912345678", "13900000002");
        for (StubSmsMessageSender.Sms sms : sent) {
            assertThat(sms.getTemplateCode()).isEqualTo("SMS_ACCOUNT_PASSWORD");
            // The "code" param carries the new plain password, checked against the hash stored for
            // that phone.
            assertThat(isStoredPassword(sms.getPhone(), sms.getParams().get("code"))).isTrue();
        }
    }

    @Test
    void adminResetSendsPasswordsByEmail() throws Exception {
        String[] userIds = {addUser("王五", "13900000003", "ww@localhost"), addUser("赵六", "13900000004", "zl@localhost")};
        GreenMail greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try {
            resetNotifying(2, userIds);
            MimeMessage[] mails = greenMail.getReceivedMessages();
            assertThat(mails).hasSize(2);
            for (MimeMessage mail : mails) {
                // The text after the full-width colon '：' is the plain password.
                String text = ((String) mail.getContent()).trim();
                assertThat(text).startsWith("您的账号已分配，初始密码：");
                assertThat(isStoredPassword(mail.getAllRecipients()[0].toString(), text.substring(text.indexOf('：') + 1))).isTrue();
            }
            // The two mails go to different recipients, one for each user.
            assertThat(mails[0].getAllRecipients()[0]).isNotEqualTo(mails[1].getAllRecipients()[0]);
        } finally {
            greenMail.stop();
        }
    }

    // grouped

    @Test
    void assignmentRules() throws Exception {
        // Switches loginNameAutoGenerateRule from 1 to 2. REPLACE changes nothing if that exact
        // text is absent.
        jdbcTemplate.update("UPDATE ACCOUNT_CONFIG SET CONFIG_CONTENT = REPLACE(CONFIG_CONTENT, '\"loginNameAutoGenerateRule\":1', '\"loginNameAutoGenerateRule\":2') WHERE CONFIG_ID = 'ACCOUNT_ALLOCATE_CONFIG'");
        User noPhone = user("u_nophone", "李四", 1);
        User otherType = user("u_type3", "王五", 3);
        otherType.setPhone("13700000003");
        // Under rule 2, the user without a phone is reported by name. The type-3 user has a phone
        // yet gets no account and no error entry.
        List<String> errors = accountAssignService.assignAccountByRule(new User[]{noPhone, otherType}, null);
        assertThat(errors).containsExactly("李四 : 手机号为空，无法分配账号");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ACCOUNT WHERE USER_ID = 'u_type3'", Integer.class)).isZero();
    }

    @Test
    void replaceKeepsAdminAndOldPasswordChecked() throws Exception {
        String userId = addZhangsan();
        // a user of a type outside the auto-allocate ones (1, 2) keeps the account given by hand
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES ('u3', '李四', 3)");
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME) VALUES ('a3', 'u3', 'lisi')");
        String adminPassword = password("1");
        // After the replace, u3 keeps "lisi", admin "1" keeps its name and password, and 张三 still
        // has exactly one account.
        accountAssignService.assignAccountReplace();
        assertThat(jdbcTemplate.queryForObject("SELECT ACCOUNT_NAME FROM ACCOUNT WHERE USER_ID = 'u3'", String.class)).isEqualTo("lisi");
        assertThat(password("1")).isEqualTo(adminPassword);
        assertThat(jdbcTemplate.queryForObject("SELECT ACCOUNT_NAME FROM ACCOUNT WHERE USER_ID = '1'", String.class)).isEqualTo("admin");
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM ACCOUNT WHERE USER_ID = ?", Integer.class, userId)).isEqualTo(1);

        // A wrong old password is refused before any change.
        assertThatThrownBy(() -> cipherResetService.updatePassword("1", "wrong", MD5)).hasMessage("旧密码不正确");
    }

    /** POST /user 张三 with a phone, as admin; returns the new user's id */
    private String addZhangsan() throws Exception {
        // Looked up by account name "zhangsan", so this helper works only for the first 张三 added
        // in a test.
        signedIn("1").perform(post("/user").param("userName", "张三").param("userType", "1").param("phone", "13912345678"))
                .andExpect(jsonPath("$.code").value(0));
        return jdbcTemplate.queryForObject("SELECT USER_ID FROM ACCOUNT WHERE ACCOUNT_NAME = 'zhangsan'", String.class);
    }

    /** POST /user with a phone and an e-mail, as admin; returns the new user's id */
    private String addUser(String userName, String phone, String email) throws Exception {
        signedIn("1").perform(post("/user").param("userName", userName).param("userType", "1").param("phone", phone).param("email", email))
                .andExpect(jsonPath("$.code").value(0));
        // Looked up by phone, so each user added in a test needs a distinct phone.
        return jdbcTemplate.queryForObject("SELECT USER_ID FROM ACCOUNT WHERE PHONE = ?", String.class, phone);
    }

    /** notification on in the given mode (1 SMS, 2 e-mail), then PUT /user/resetPassword as admin */
    private void resetNotifying(int mode, String[] userIds) throws Exception {
        // REPLACE needs the exact text for notification 0 with mode 1. Mode 2, for example, yields
        // "accountAllocatedNotifyUser":1,"accountAllocatedNotifyUserMode":2.
        jdbcTemplate.update("UPDATE ACCOUNT_CONFIG SET CONFIG_CONTENT = REPLACE(CONFIG_CONTENT, '\"accountAllocatedNotifyUser\":0,\"accountAllocatedNotifyUserMode\":1', ?)"
                + " WHERE CONFIG_ID = 'ACCOUNT_ALLOCATE_CONFIG'", "\"accountAllocatedNotifyUser\":1,\"accountAllocatedNotifyUserMode\":" + mode);
        // An array param sends one userIds value for each id.
        signedIn("1").perform(put("/user/resetPassword").param("userIds", userIds)).andExpect(jsonPath("$.code").value(0));
    }

    /** whether the plain password is the one stored (md5 hex under the encoder) for the account with this phone or e-mail */
    private boolean isStoredPassword(String phoneOrEmail, String plain) {
        // "? IN (PHONE, EMAIL)" matches either column. queryForObject needs exactly one matching
        // account.
        String stored = jdbcTemplate.queryForObject("SELECT PASSWORD FROM ACCOUNT WHERE ? IN (PHONE, EMAIL)", String.class, phoneOrEmail);
        // The plain text is hashed to MD5 hex first, the form the encoder was given, then matched
        // against the stored value.
        return passwordEncoder.matches(DigestUtils.md5DigestAsHex(plain.getBytes()), stored);
    }

    private String password(String userId) {
        return jdbcTemplate.queryForObject("SELECT PASSWORD FROM ACCOUNT WHERE USER_ID = ?", String.class, userId);
    }

    private static User user(String userId, String userName, int userType) {
        User user = new User();
        user.setUserId(userId);
        user.setUserName(userName);
        // User type is set through setValue with the "userType" key, not through a setter.
        user.setValue("userType", userType);
        return user;
    }
}
