/*
 * Drives message sending end to end against the booted program. Each test signs in through
 * signedIn and triggers sends in one of three ways: through HTTP endpoints, through
 * MessageSenderFactoryBean or MessageService, or through single MessageSender beans. It then reads
 * k_msg_call_record and k_msg_send_record with JdbcTemplate to see what was stored. One GreenMail
 * SMTP server is started before the class's tests and stopped after them all, so sent mail can be
 * inspected. SMS sends are checked against the list stubSms keeps, read relative to its size
 * before each send so earlier entries do not affect the checks.
 */
package com.belvefen.kduck.module.message;

import com.belvefen.kduck.module.message.exception.NotSupportSenderException;
import com.belvefen.kduck.module.message.sender.MessageSender;
import com.belvefen.kduck.module.message.sender.MessageSenderFactoryBean;
import com.belvefen.kduck.module.message.sender.sms.StubSmsMessageSender;
import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.user.service.User;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Sending through msg01 (seeded with its inner:msg way, global blacklist on) to the users
 * 10000 (stored here, with a phone) and 1 (admin, no phone), signed in as 1. E-mail goes to an
 * in-process SMTP server on the seeded 127.0.0.1:3025.
 */
class MessageSendTest extends MessageSendingTestSupport {

    /**
     * Primary key of the msg01 row in k_msg_object, used in SQL and by the /message/get and
     * /message/update endpoints; the send calls take the code "msg01" instead.
     */
    private static final String MSG01 = "msg_object_msg01";
    /**
     * Stored for user 10000 in storeUser10000; every SMS check expects exactly this number.
     */
    private static final String PHONE = "13800010000";
    /**
     * Passed straight to sendMessage; over the single inner:msg way these two ids yield two send
     * records, as whatIsSentAndMarked checks.
     */
    private static final String[] RECEIVERS = {"10000", "1"};

    private static GreenMail greenMail;

    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private MessageSenderFactoryBean messageSenderFactoryBean;
    @Autowired
    private MessageService messageService;
    /**
     * Every MessageSender bean in the context; sender() picks from these by support().
     */
    @Autowired
    private List<MessageSender> messageSenders;
    /**
     * The same bean sender("outer:sms") finds; its getSent() list records each SMS it is asked to
     * send.
     */
    @Autowired
    private StubSmsMessageSender stubSms;

    @BeforeAll
    static void startSmtp() {
        // Bound to the host and port the program's mail settings point at, and started before any
        // test sends mail.
        greenMail = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    @AfterAll
    static void stopSmtp() {
        greenMail.stop();
    }

    @BeforeEach
    void storeUser10000() {
        // Runs inside each test's transaction, so the row is rolled back and can be inserted again
        // before the next test without a key clash.
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE, PHONE) VALUES ('10000', 'u10000', 1, ?)", PHONE);
    }

    @Test
    void sendDemoReadAndHistory() throws Exception {
        MockMvc mockMvc = signedIn("1");
        // The endpoint takes no parameters; its call record is found by the group ceshiGroup in
        // the query below.
        mockMvc.perform(post("/message/message/send")).andExpect(jsonPath("$.code").value(0));

        Map<String, Object> call = jdbcTemplate.queryForMap("SELECT * FROM k_msg_call_record WHERE SEND_GROUP = 'ceshiGroup'");
        // SEND_NUM 2 counts the receivers 10000 and 1; at this point msg01 has only the inner:msg
        // way.
        assertThat(call).containsEntry("CALL_USER", "admin").containsEntry("SEND_NUM", 2).containsEntry("SEND_WAY", "inner:msg");
        Map<String, Object> record = record(call, "1", "inner:msg");
        // The content is filled per receiver with the user name, admin for 1 and u10000 for 10000,
        // and a successful inner:msg send leaves STATE 2.
        assertThat(record).containsEntry("STATE", 2).containsEntry("SEND_CONTENT", "admin，您有一条新的系统通知");
        assertThat(record(call, "10000", "inner:msg")).containsEntry("SEND_CONTENT", "u10000，您有一条新的系统通知");

        // LINK_MESSAGE_CODE is the id of the created inner message, the same id the inbox lists
        // and the read endpoint takes.
        String innerId = (String) record.get("LINK_MESSAGE_CODE");
        // Lists only the signed-in user's inbox, so length 1 means 10000's copy does not appear
        // here.
        mockMvc.perform(get("/innermessage/my/list"))
                .andExpect(jsonPath("$.data.length()").value(1))
                .andExpect(jsonPath("$.data[0].innerMessageId").value(innerId))
                .andExpect(jsonPath("$.data[0].msgTitle").value("系统通知"));
        // Marking the inner message read carries through to the send record, moving its STATE from
        // 2 to 3.
        mockMvc.perform(put("/innermessage/read/update").param("ids", innerId)).andExpect(jsonPath("$.code").value(0));
        assertThat(record(call, "1", "inner:msg")).containsEntry("STATE", 3);
        // The call just made is expected at index 0 of the history filtered by the group name
        // 系统消息.
        mockMvc.perform(get("/message/history/list").param("groupName", "系统消息"))
                .andExpect(jsonPath("$.data[0].callRecordId").value(call.get("CALL_RECORD_ID")))
                .andExpect(jsonPath("$.data[0].sendGroup").value("ceshiGroup"));
    }

    @Test
    void globalBlacklistLeavesUserOut() throws Exception {
        MockMvc mockMvc = signedIn("1");
        // The blacklist entry for 10000 lives only in this test's transaction.
        mockMvc.perform(post("/message/backlist/add").param("userIds", "10000")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(post("/message/message/send")).andExpect(jsonPath("$.code").value(0));
        // With 10000 blacklisted, only user 1 gets a send record under ceshiGroup.
        assertThat(jdbcTemplate.queryForList("SELECT r.RECEIVER_ID FROM k_msg_send_record r JOIN k_msg_call_record c ON c.CALL_RECORD_ID = r.CALL_RECORD_ID WHERE c.SEND_GROUP = 'ceshiGroup'", String.class))
                .containsExactly("1");
    }

    @Test
    void smsWayAdded() throws Exception {
        MockMvc mockMvc = signedIn("1");
        // Fetches msg01's current definition so the update posts it back unchanged apart from the
        // added way.
        String body = mockMvc.perform(get("/message/get").param("id", MSG01)).andReturn().getResponse().getContentAsString();
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) objectMapper.readValue(body, Map.class).get("data");
        Map<String, Object> smsWay = new HashMap<>();
        smsWay.put("sendWayCode", "outer:sms");
        smsWay.put("msgTemplate", "SMS_001");
        // state 1 turns the new way on, and outer:sms is the code stubSms supports.
        smsWay.put("state", 1);
        @SuppressWarnings("unchecked")
        List<Object> sendWays = (List<Object>) data.get("sendWays");
        sendWays.add(smsWay);
        mockMvc.perform(post("/message/update").param("id", MSG01).contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(data)))
                .andExpect(jsonPath("$.code").value(0));
        // Counts earlier entries so the checks below look only at what this send adds.
        int smsBefore = stubSms.getSent().size();

        mockMvc.perform(post("/message/message/send")).andExpect(jsonPath("$.code").value(0));

        List<StubSmsMessageSender.Sms> sent = stubSms.getSent();
        // Exactly one SMS, to 10000's stored phone; user 1 gets none.
        assertThat(sent).hasSize(smsBefore + 1);
        assertThat(sent.get(smsBefore).getPhone()).isEqualTo(PHONE);
        assertThat(sent.get(smsBefore).getTemplateCode()).isEqualTo("SMS_001");
        Map<String, Object> call = jdbcTemplate.queryForMap("SELECT * FROM k_msg_call_record WHERE SEND_GROUP = 'ceshiGroup'");
        assertThat(record(call, "10000", "outer:sms")).containsEntry("STATE", 2);
        // User 1 still gets an outer:sms send record, but with STATE 1 and a FAILURE_RES column in
        // the row.
        assertThat(record(call, "1", "outer:sms")).containsEntry("STATE", 1).containsKey("FAILURE_RES");
    }

    @Test
    void sendersCalledDirectly() throws Exception {
        User phoneUser = new User();
        phoneUser.setPhone(PHONE);
        Map<String, String> params = new HashMap<>();
        params.put("code", "123456");
        List<Boolean> results = new ArrayList<>();
        // The template code and params pass through unchanged to the recorded SMS; the callback
        // collects each send's success flag.
        sender("outer:sms").send(null, "SMS_001", params, Collections.singletonList(phoneUser),
                (success, content, receiver, link, failureRes) -> results.add(success));
        // Takes the last entry, since getSent() may hold SMS from earlier sends.
        StubSmsMessageSender.Sms sms = stubSms.getSent().get(stubSms.getSent().size() - 1);
        assertThat(sms.getPhone()).isEqualTo(PHONE);
        assertThat(sms.getTemplateCode()).isEqualTo("SMS_001");
        assertThat(sms.getParams()).containsEntry("code", "123456");

        User mailUser = new User();
        mailUser.setEmail("u10000@localhost");
        Map<String, String> config = new HashMap<>();
        // For the e-mail sender the map carries messageName, which becomes the subject, while the
        // second argument becomes the body.
        config.put("messageName", "密码修改验证码");
        sender("outer:email").send(null, "pwd 123456", config, Collections.singletonList(mailUser),
                (success, content, receiver, link, failureRes) -> results.add(success));
        // One true from the SMS callback, then one from the e-mail callback, in call order.
        assertThat(results).containsExactly(true, true);
        // getReceivedMessages returns every mail the server has taken since it started, not only
        // this test's.
        MimeMessage[] mails = greenMail.getReceivedMessages();
        assertThat(mails).hasSize(1);
        assertThat(mails[0].getSubject()).isEqualTo("密码修改验证码");
        assertThat(GreenMailUtil.getBody(mails[0])).contains("pwd 123456");
    }

    @Test
    void emptySmsConfig() throws Exception {
        // Empties the sendConfig of msg_way_sms, a change kept only within this test's
        // transaction.
        signedIn("1").perform(put("/message/sendWay/update").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sendWayList\":[{\"sendWayId\":\"msg_way_sms\",\"sendConfig\":\"\"}]}"))
                .andExpect(jsonPath("$.code").value(0));
        // With an empty config, support() throws with the message 短信配置为空! instead of returning a
        // result.
        assertThatThrownBy(() -> stubSms.support("outer:sms")).hasMessage("短信配置为空!");
    }

    // grouped

    @Test
    void whatIsSentAndMarked() {
        signedIn("1");
        // Baseline count of call records; each send that goes through adds exactly one.
        int calls = calls();
        // With STATE PAUSED no call record is written.
        jdbcTemplate.update("UPDATE k_msg_object SET STATE = 'PAUSED' WHERE MSG_OBJECT_ID = ?", MSG01);
        messageSenderFactoryBean.sendMessage("msg01", RECEIVERS, sendGroup("paused"), true);
        assertThat(calls()).isEqualTo(calls);
        // A NULL state also stops the send.
        jdbcTemplate.update("UPDATE k_msg_object SET STATE = NULL WHERE MSG_OBJECT_ID = ?", MSG01);
        messageSenderFactoryBean.sendMessage("msg01", RECEIVERS, sendGroup("unset"), true);
        assertThat(calls()).isEqualTo(calls);

        // Only the ACTIVE state lets the send through.
        jdbcTemplate.update("UPDATE k_msg_object SET STATE = 'ACTIVE' WHERE MSG_OBJECT_ID = ?", MSG01);
        // This call passes no send group, so its call record has SEND_GROUP NULL; the count below
        // shows no send records under such calls.
        messageService.sendMessage("msg01", true);
        assertThat(calls()).isEqualTo(calls + 1);
        assertThat(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_msg_send_record r JOIN k_msg_call_record c ON c.CALL_RECORD_ID = r.CALL_RECORD_ID WHERE c.SEND_GROUP IS NULL", Integer.class)).isZero();

        // a globally disabled way is skipped; test pattern marks the records
        jdbcTemplate.update("INSERT INTO k_msg_send_way (MSG_SEND_WAY_ID, MSG_OBJECT_ID, SEND_WAY_CODE, MSG_TEMPLATE, STATE) VALUES ('w_sms', ?, 'outer:sms', 'SMS_001', 1)", MSG01);
        // Turning outer:sms off globally overrides the way just added to msg01 with state 1.
        jdbcTemplate.update("UPDATE k_msg_global_send_way SET STATE = 0 WHERE SEND_WAY_CODE = 'outer:sms'");
        // isTestPattern '1' makes every send record carry IS_TEST 1.
        jdbcTemplate.update("UPDATE k_msg_global_config SET CONFIG_VALUE = '1' WHERE CONFIG_KEY = 'isTestPattern'");
        messageSenderFactoryBean.sendMessage("msg01", RECEIVERS, sendGroup("marked"), true);
        List<Map<String, Object>> records = jdbcTemplate.queryForList("SELECT r.SEND_WAY_CODE, r.IS_TEST FROM k_msg_send_record r JOIN k_msg_call_record c ON c.CALL_RECORD_ID = r.CALL_RECORD_ID WHERE c.SEND_GROUP = 'marked'");
        // Two records, one per receiver, both on inner:msg; the globally disabled SMS way produced
        // none.
        assertThat(records).hasSize(2).allSatisfy(record -> assertThat(record).containsEntry("SEND_WAY_CODE", "inner:msg").containsEntry("IS_TEST", 1));
    }

    @Test
    void unsupportedWay() {
        // outer:fax is enabled both globally and on msg01, so the send reaches a way that no
        // MessageSender bean supports.
        jdbcTemplate.update("INSERT INTO k_msg_global_send_way (SEND_WAY_ID, SEND_WAY_NAME, SEND_WAY_CODE, STATE) VALUES ('w_fax', '传真', 'outer:fax', 1)");
        jdbcTemplate.update("INSERT INTO k_msg_send_way (MSG_SEND_WAY_ID, MSG_OBJECT_ID, SEND_WAY_CODE, STATE) VALUES ('w_fax', ?, 'outer:fax', 1)", MSG01);
        // The factory throws NotSupportSenderException rather than skipping that way.
        assertThatThrownBy(() -> messageSenderFactoryBean.sendMessage("msg01", RECEIVERS, sendGroup("fax"), true))
                .isInstanceOf(NotSupportSenderException.class);
    }

    private MessageSender sender(String sendWayCode) {
        // Returns the first sender whose support() accepts the code; get() throws
        // NoSuchElementException when none does.
        return messageSenders.stream().filter(sender -> sender.support(sendWayCode)).findFirst().get();
    }

    /**
     * queryForMap throws unless exactly one row matches, so a missing or duplicated send record
     * fails the test.
     */
    private Map<String, Object> record(Map<String, Object> call, String receiverId, String sendWayCode) {
        return jdbcTemplate.queryForMap("SELECT * FROM k_msg_send_record WHERE CALL_RECORD_ID = ? AND RECEIVER_ID = ? AND SEND_WAY_CODE = ?",
                call.get("CALL_RECORD_ID"), receiverId, sendWayCode);
    }

    /**
     * Its sendGroup value becomes the call record's SEND_GROUP, which the queries use to pick out
     * one send.
     */
    private static Map<String, String> sendGroup(String sendGroup) {
        Map<String, String> params = new HashMap<>();
        params.put("sendGroup", sendGroup);
        return params;
    }

    private int calls() {
        // Counts the whole table, earlier rows included, so tests compare differences rather than
        // absolute numbers.
        return jdbcTemplate.queryForObject("SELECT COUNT(*) FROM k_msg_call_record", Integer.class);
    }
}
