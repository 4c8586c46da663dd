/*
 * Tests the /message configuration endpoints (blacklist, repeat policy, message objects, send
 * ways, history and withdrawal) and the /innermessage inbox through MockMvc on the running
 * application, each test rolled back. Two @BeforeEach methods prepare every test: one replaces the
 * injected mockMvc with one carrying the token from trustedToken(), and the other inserts user U.
 * Helpers store history and inbox rows through MessageService and InnerMessageService. signIn
 * swaps mockMvc for one whose token is minted for a chosen user, so later inbox requests see that
 * user. browserMvc stays as injected.
 */
package com.belvefen.kduck.module.message;

import com.belvefen.kduck.SignInTestSupport;

import com.belvefen.kduck.module.message.service.InnerMessageService;
import com.belvefen.kduck.module.message.service.MessageService;
import com.belvefen.kduck.module.message.service.valuemap.MessageSendRecord;
import com.belvefen.kduck.module.message.service.valuemap.MsgCallRecord;
import com.belvefen.kduck.module.message.service.valuemap.MsgInnerMessage;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.annotation.Transactional;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.not;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.oidcLogin;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * /message configuration and history, /innermessage inbox, on the booted program. Each test
 * is rolled back. The inbox reads the signed-in user from AuthUserThreadLocal, which DuckAuthFilter
 * fills from the token: the inbox tests sign in as u (login u9) with a token of their own.
 */
@Transactional
class MessageControllerTest extends SignInTestSupport {

    /**
     * Id of the message object read and edited here; /message/list shows its code as msg01.
     */
    private static final String MSG01 = "msg_object_msg01";
    private static final String U = "u9test";
    /**
     * Group set on every inner message stored here; /message/list also uses it as the key of its
     * map.
     */
    private static final String GROUP = "系统消息";

    /**
     * Injected, then replaced in signIn before each test and again by signIn(String).
     */
    @Autowired
    private MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mockMvc = mockMvcWith(trustedToken());
    }
    /** Requests without Authorization header, as a browser sends them. */
    @Autowired
    private MockMvc browserMvc;
    @Autowired
    private JdbcTemplate jdbcTemplate;
    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private MessageService messageService;
    @Autowired
    private InnerMessageService innerMessageService;

    @BeforeEach
    void storeU() {
        // The user that blacklist, history and inbox tests refer to; its name u9 is what the
        // blacklist listing returns.
        jdbcTemplate.update("INSERT INTO k_user (USER_ID, USER_NAME, USER_TYPE) VALUES (?, 'u9', 1)", U);
    }

    @Test
    void globalBlacklist() throws Exception {
        // Adds U to the global blacklist; the listing below finds it with its name.
        mockMvc.perform(post("/message/backlist/add").param("userIds", U)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/message/backlist/list").param("queryAll", "true"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].userId").value(U))
                .andExpect(jsonPath("$.data[0].name").value("u9"));
        // Deletion takes the id of the blacklist row, not the user id, so that id is read back by
        // SQL.
        String rowId = jdbcTemplate.queryForObject("SELECT GLOBAL_BLACK_LIST_USER_ID FROM k_msg_global_black_list WHERE USER_ID = ?", String.class, U);
        mockMvc.perform(delete("/message/backlist/delete").param("globalBlackListUserIds", rowId)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/message/backlist/list").param("queryAll", "true")).andExpect(jsonPath("$.data", hasSize(0)));
        // harmless mistake
        mockMvc.perform(post("/message/backlist/add"))
                .andExpect(jsonPath("$.code").value(-1))
                .andExpect(jsonPath("$.message").value("请选择要添加的用户"));
    }

    @Test
    void globalRepeatPolicy() throws Exception {
        // Only the presence of the policy fields is checked, since their values come from data
        // already stored.
        mockMvc.perform(get("/message/repeatpolicy/get"))
                .andExpect(jsonPath("$.data.innerRemindAgain").exists())
                .andExpect(jsonPath("$.data.innerInterval").exists())
                .andExpect(jsonPath("$.data.outerRemindAgain").exists())
                .andExpect(jsonPath("$.data.outerFailureCondition").exists())
                .andExpect(jsonPath("$.data.outerInterval").exists())
                .andExpect(jsonPath("$.data.outerLimit").exists());
        // Updates one field; it reads back as the string 5.
        mockMvc.perform(put("/message/repeatpolicy/update").param("innerLimit", "5")).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/message/repeatpolicy/get")).andExpect(jsonPath("$.data.innerLimit").value("5"));
    }

    @Test
    void messageObjects() throws Exception {
        // The data map is keyed by group name; the first object in that group is msg01, with popup
        // reminders and no outer ways.
        mockMvc.perform(get("/message/list"))
                .andExpect(jsonPath("$.data." + GROUP + "[0].msgObjectCode").value("msg01"))
                .andExpect(jsonPath("$.data." + GROUP + "[0].remindWay").value("popup"))
                .andExpect(jsonPath("$.data." + GROUP + "[0].outerWays", hasSize(0)));

        // The body is kept so that the same structure can be edited and posted back.
        String body = mockMvc.perform(get("/message/get").param("id", MSG01))
                .andExpect(jsonPath("$.data.messageObject.msgObjectCode").value("msg01"))
                .andExpect(jsonPath("$.data.sendWays[0].sendWayCode").value("inner:msg"))
                .andExpect(jsonPath("$.data.blackLists", hasSize(0)))
                .andExpect(jsonPath("$.data.actionList", hasSize(0)))
                .andReturn().getResponse().getContentAsString();
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> data = (Map<String, Map<String, Object>>) objectMapper.readValue(body, Map.class).get("data");
        // Only the title and the repeat rule change; everything else goes back as read, and the
        // next get still shows one send way.
        data.get("messageObject").put("msgTitle", "新标题");
        data.put("repeatRule", objectMapper.readValue("{\"innerLimit\":\"2\"}", Map.class));
        mockMvc.perform(post("/message/update").param("id", MSG01)
                        .contentType(MediaType.APPLICATION_JSON).content(objectMapper.writeValueAsString(data)))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/message/get").param("id", MSG01))
                .andExpect(jsonPath("$.data.messageObject.msgTitle").value("新标题"))
                .andExpect(jsonPath("$.data.repeatRule.innerLimit").value("2"))
                .andExpect(jsonPath("$.data.sendWays", hasSize(1)));

        // urgencyState true is stored as 1 in URGENCY.
        mockMvc.perform(put("/message/urgency/update").param("msgObjectId", MSG01).param("urgencyState", "true"))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT URGENCY FROM k_msg_object WHERE MSG_OBJECT_ID = ?", Integer.class, MSG01)).isEqualTo(1);
    }

    @Test
    void sendWays() throws Exception {
        // Three send ways in this order, two remind ways, and a global config value of 0.
        mockMvc.perform(get("/message/sendWay/list"))
                .andExpect(jsonPath("$.data.sendWayList[*].sendWayCode", contains("inner:msg", "outer:sms", "outer:email")))
                .andExpect(jsonPath("$.data.remindWayList", hasSize(2)))
                .andExpect(jsonPath("$.data.globalConfig.configValue").value("0"));
        // State 0 on the email way drops it from the list that follows.
        mockMvc.perform(put("/message/sendWay/update").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"sendWayList\":[{\"sendWayId\":\"msg_way_email\",\"state\":0}]}"))
                .andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/message/sendWay/list"))
                .andExpect(jsonPath("$.data.sendWayList[*].sendWayCode", contains("inner:msg", "outer:sms")));
    }

    @Test
    void historyAndWithdraw() throws Exception {
        // ids holds the call record, the inner send record, the SMS send record and the inner
        // message, in that order.
        String[] ids = storeHistory();
        String callId = ids[0];
        // The group name filter matches only the call record stored here.
        mockMvc.perform(get("/message/history/list").param("groupName", "历史组"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.data[0].callRecordId").value(callId));
        // State 2 returns both send records of the call.
        mockMvc.perform(get("/message/historyDetails/list").param("callRecordId", callId).param("state", "2"))
                .andExpect(jsonPath("$.data[*].sendRecordId", containsInAnyOrder(ids[1], ids[2])));

        // type 2: that send record only
        mockMvc.perform(get("/message/message/withdraw/update").param("type", "2").param("ids", ids[2]))
                .andExpect(jsonPath("$.code").value(0));
        // Only the SMS record is marked; the call record and the inner message stay at 0.
        assertThat(jdbcTemplate.queryForList("SELECT SEND_RECORD_ID FROM k_msg_send_record WHERE CALL_RECORD_ID = ? AND WITHDRAW_STATE = 1", String.class, callId))
                .containsExactly(ids[2]);
        assertThat(withdrawState("k_msg_call_record", "CALL_RECORD_ID", callId)).isZero();
        assertThat(withdrawState("k_msg_inner_message", "INNER_MESSAGE_ID", ids[3])).isZero();

        // type 1: the call, all its records and the linked inner message
        mockMvc.perform(get("/message/message/withdraw/update").param("type", "1").param("ids", callId))
                .andExpect(jsonPath("$.code").value(0));
        assertThat(withdrawState("k_msg_call_record", "CALL_RECORD_ID", callId)).isEqualTo(1);
        assertThat(withdrawState("k_msg_send_record", "SEND_RECORD_ID", ids[1])).isEqualTo(1);
        assertThat(withdrawState("k_msg_inner_message", "INNER_MESSAGE_ID", ids[3])).isEqualTo(1);
    }

    @Test
    void inbox() throws Exception {
        // Two unread messages with different send times, so the list order can be checked: the
        // newer comes first.
        MsgInnerMessage older = storeInner(U, "会议通知", "明天开会", "2024-01-01 09:00:00");
        MsgInnerMessage newer = storeInner(U, "放假通知", "周五放假", "2024-01-02 09:00:00");
        // A send record linked to older by its id; reading older later moves this record to state
        // 3.
        MessageSendRecord record = new MessageSendRecord();
        record.setSendWayCode("inner:msg");
        record.setState(MessageSendRecord.STATE_YES);
        record.setLinkMessageCode(older.getInnerMessageId());
        messageService.saveMsgSendRecords(Arrays.asList(record));
        // Signs in as U only after storing, since the inbox reads the signed-in user.
        signIn(U);

        mockMvc.perform(get("/innermessage/my/list").param("groupName", GROUP))
                .andExpect(jsonPath("$.data[*].innerMessageId", contains(newer.getInnerMessageId(), older.getInnerMessageId())));
        mockMvc.perform(get("/innermessage/unread/list")).andExpect(jsonPath("$.data", hasSize(2)));
        mockMvc.perform(get("/innermessage/unreadNumber/get"))
                .andExpect(jsonPath("$.data.count").value(2))
                .andExpect(jsonPath("$.data.ids", hasSize(2)));
        // The group summary reports two unread and readState false.
        mockMvc.perform(get("/innermessage/group/list"))
                .andExpect(jsonPath("$.data[0].groupName").value(GROUP))
                .andExpect(jsonPath("$.data[0].readState").value(false))
                .andExpect(jsonPath("$.data[0].unReadNum").value(2));

        // Reading older sets its state to 1 and the linked send record's state to 3.
        mockMvc.perform(put("/innermessage/read/update").param("ids", older.getInnerMessageId())).andExpect(jsonPath("$.code").value(0));
        assertThat(jdbcTemplate.queryForObject("SELECT STATE FROM k_msg_inner_message WHERE INNER_MESSAGE_ID = ?", Integer.class, older.getInnerMessageId())).isEqualTo(1);
        assertThat(jdbcTemplate.queryForObject("SELECT STATE FROM k_msg_send_record WHERE SEND_RECORD_ID = ?", Integer.class, record.getSendRecordId())).isEqualTo(3);

        // Marks every message of the group read, so the unread count drops to 0.
        mockMvc.perform(put("/innermessage/allread/update").param("groupName", GROUP)).andExpect(jsonPath("$.code").value(0));
        mockMvc.perform(get("/innermessage/unreadNumber/get")).andExpect(jsonPath("$.data.count").value(0));
    }

    /** A browser (OIDC) session whose ID token the sign-in stand-in signed reads that user's inbox. */
    @Test
    void inboxOfBrowserSession() throws Exception {
        // Stored for the admin, the user the browser session below signs in as.
        MsgInnerMessage mine = storeInner(ADMIN_ID, "会议通知", "明天开会", "2024-01-01 09:00:00");
        // The ID token value is minted by SIGN_IN for the admin, with the admin id prefixed by
        // D01| as subject; browserMvc adds no Authorization header.
        browserMvc.perform(get("/innermessage/my/list").with(oidcLogin().idToken(id -> id.tokenValue(SIGN_IN.mint(ADMIN_ID, "admin")).subject("D01|" + ADMIN_ID))))
                .andExpect(jsonPath("$.data[*].innerMessageId", hasItem(mine.getInnerMessageId())));
    }

    // grouped

    @Test
    void blacklistPagedOrAll() throws Exception {
        // Two user ids in one request: U and 1.
        mockMvc.perform(post("/message/backlist/add").param("userIds", U, "1")).andExpect(jsonPath("$.code").value(0));
        // pageSize 1 returns one row while count reports both; with queryAll the paging is ignored
        // and both rows come back.
        mockMvc.perform(get("/message/backlist/list").param("pageSize", "1"))
                .andExpect(jsonPath("$.data", hasSize(1)))
                .andExpect(jsonPath("$.count").value(2));
        mockMvc.perform(get("/message/backlist/list").param("pageSize", "1").param("queryAll", "true"))
                .andExpect(jsonPath("$.data", hasSize(2)));
    }

    @Test
    void inboxFiltersAndOtherUsers() throws Exception {
        // others goes to user 1 and must not appear in U's inbox.
        MsgInnerMessage meeting = storeInner(U, "会议通知", "明天开会", "2024-01-01 09:00:00");
        MsgInnerMessage holiday = storeInner(U, "放假通知", "周五放假", "2024-01-02 09:00:00");
        MsgInnerMessage others = storeInner("1", "会议通知", "明天开会", "2024-01-01 10:00:00");
        signIn(U);
        // The title and content filters match part of the text, so each picks one of U's two
        // messages.
        mockMvc.perform(get("/innermessage/my/list").param("msgTitle", "会议"))
                .andExpect(jsonPath("$.data[*].innerMessageId", contains(meeting.getInnerMessageId())));
        mockMvc.perform(get("/innermessage/my/list").param("sendContent", "放假"))
                .andExpect(jsonPath("$.data[*].innerMessageId", contains(holiday.getInnerMessageId())));
        // The window opens after the first message's time on its day, so only the later message
        // falls inside.
        mockMvc.perform(get("/innermessage/my/list").param("sendDateStart", "2024-01-01 12:00:00").param("sendDateEnd", "2024-01-03 00:00:00"))
                .andExpect(jsonPath("$.data[*].innerMessageId", contains(holiday.getInnerMessageId())));
        mockMvc.perform(get("/innermessage/unread/list"))
                .andExpect(jsonPath("$.data[*].innerMessageId", not(hasItem(others.getInnerMessageId()))));
    }

    /**
     * Stores one inner message, a call record and two send records under that call, and returns
     * their ids.
     */
    private String[] storeHistory() {
        MsgInnerMessage inner = storeInner(U, "历史消息", "内容", "2024-01-01 09:00:00");
        MsgCallRecord callRecord = new MsgCallRecord();
        callRecord.setMsgName("历史消息");
        callRecord.setMsgGroupName("历史组");
        callRecord.setCallTime(new Date());
        callRecord.setWithdrawState(0);
        // The service sets the id on the call record; sendRecord reads it next, so this call must
        // come first.
        messageService.addMsgCallRecord(callRecord);
        MessageSendRecord innerRecord = sendRecord(callRecord, "inner:msg", inner.getInnerMessageId());
        MessageSendRecord smsRecord = sendRecord(callRecord, "outer:sms", null);
        // Both records are saved together; their ids are read from the objects afterwards.
        messageService.saveMsgSendRecords(Arrays.asList(innerRecord, smsRecord));
        return new String[]{callRecord.getCallRecordId(), innerRecord.getSendRecordId(), smsRecord.getSendRecordId(), inner.getInnerMessageId()};
    }

    /**
     * Every record goes to U, marked sent and not withdrawn; link ties an inner record to its
     * inner message and is null for SMS.
     */
    private MessageSendRecord sendRecord(MsgCallRecord callRecord, String sendWayCode, String link) {
        MessageSendRecord record = new MessageSendRecord();
        record.setCallRecordId(callRecord.getCallRecordId());
        record.setSendWayCode(sendWayCode);
        record.setReceiverId(U);
        record.setState(MessageSendRecord.STATE_YES);
        record.setWithdrawState(0);
        record.setLinkMessageCode(link);
        record.setSendDate(new Date());
        return record;
    }

    /**
     * Stored unread and not withdrawn, in GROUP; a parse failure is rethrown unchecked so callers
     * need no throws clause, and the saved message is returned for its id.
     */
    private MsgInnerMessage storeInner(String receiverId, String title, String content, String sendDate) {
        MsgInnerMessage message = new MsgInnerMessage();
        message.setReceiverId(receiverId);
        message.setMsgTitle(title);
        message.setSendContent(content);
        message.setGroupName(GROUP);
        message.setState(MsgInnerMessage.STATE_UNREAD);
        message.setWithdrawState(0);
        try {
            message.setSendDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sendDate));
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return innerMessageService.saveMsgInnerMessage(message);
    }

    private Integer withdrawState(String table, String idColumn, String id) {
        // Reads one row's withdraw state, given the table and its id column.
        return jdbcTemplate.queryForObject("SELECT WITHDRAW_STATE FROM " + table + " WHERE " + idColumn + " = ?", Integer.class, id);
    }

    /** Signs in as this user (an account with its login name, a trusted client's token for it). */
    private void signIn(String userId) {
        // The account and credential give the user the login name u9; the token is then minted for
        // that user and login with a client scope, and mockMvc is replaced so later requests run
        // as that user.
        jdbcTemplate.update("INSERT INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, ACCOUNT_STATE) VALUES ('a9test', ?, 'u9', 1)", userId);
        jdbcTemplate.update("INSERT INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE) VALUES ('c9test', 'a9test', 'u9', 1, 1)");
        mockMvc = mockMvcWith(bearer(SIGN_IN.mint(userId, "u9", "api-dagnwu:D01")));
    }
}
