-- 003_kduck: tables and seed rows (H2, MySQL mode). Safe to run again in the same database.

-- users and accounts (module.user, com.kcloud.ms…baseaccount)
-- USER_TYPE: 1 业务用户, 2 管理用户
CREATE TABLE IF NOT EXISTS k_user (
    USER_ID VARCHAR(64) PRIMARY KEY,
    USER_NAME VARCHAR(100),
    USER_CODE VARCHAR(64),
    USER_TYPE INT,
    GENDER INT,
    BIRTHDAY DATE,
    PHONE VARCHAR(32),
    EMAIL VARCHAR(128),
    ID_TYPE VARCHAR(16),
    ID_CARD_NUM VARCHAR(32),
    POLITICAL VARCHAR(32),
    MARITAL_STATE VARCHAR(32),
    NATIONALITY VARCHAR(64),
    NATION VARCHAR(64),
    NATIVE_PLACE VARCHAR(128),
    CREATE_TIME TIMESTAMP
);
-- ACCOUNT_STATE: 1 启用, 2 作废; PASSWORD: PasswordEncoder over the md5 (or sha1) hex of the password
CREATE TABLE IF NOT EXISTS ACCOUNT (
    ACCOUNT_ID VARCHAR(64) PRIMARY KEY,
    USER_ID VARCHAR(64),
    ACCOUNT_NAME VARCHAR(100),
    DISPLAY_NAME VARCHAR(100),
    PASSWORD VARCHAR(255),
    EMAIL VARCHAR(128),
    PHONE VARCHAR(32),
    ACCOUNT_STATE INT,
    DESCRIPTION VARCHAR(255),
    EXPIRED_TIME TIMESTAMP,
    LOCKED_TIME TIMESTAMP,
    ENABLE_MFA INT,
    CREATE_TIME TIMESTAMP,
    LAST_MODIFY_TIME TIMESTAMP,
    LAST_MODIFY_PASSWD_TIME TIMESTAMP
);
-- CREDENTIAL_TYPE: 1 登录名, 2 手机号, 3 邮箱, 5 自定义
CREATE TABLE IF NOT EXISTS ACCOUNT_CREDENTIAL (
    CREDENTIAL_ID VARCHAR(64) PRIMARY KEY,
    ACCOUNT_ID VARCHAR(64),
    CREDENTIAL_NAME VARCHAR(128),
    CREDENTIAL_TYPE INT,
    STATE INT,
    LAST_MODIFY_TIME TIMESTAMP
);
-- account configuration as JSON, read by AccountConfigService.loadConfig(CONFIG_CODE, type)
CREATE TABLE IF NOT EXISTS ACCOUNT_CONFIG (
    CONFIG_ID VARCHAR(64) PRIMARY KEY,
    CONFIG_CODE VARCHAR(64) UNIQUE,
    CONFIG_CONTENT VARCHAR(4000)
);

-- admin user '1' with account 'admin' (password 'admin': BCrypt over its md5 hex) and its login-name credential
MERGE INTO k_user (USER_ID, USER_NAME, USER_TYPE, CREATE_TIME) KEY (USER_ID) VALUES
    ('1', 'admin', 2, CURRENT_TIMESTAMP);
MERGE INTO ACCOUNT (ACCOUNT_ID, USER_ID, ACCOUNT_NAME, DISPLAY_NAME, PASSWORD, ACCOUNT_STATE, CREATE_TIME) KEY (ACCOUNT_ID) VALUES
    ('1', '1', 'admin', 'admin', '$2a$10$oe1ydnPwpoD4kTKhiw2tiecEMai120fq9kHXLzigvukfbak1XaErK', 1, CURRENT_TIMESTAMP);
MERGE INTO ACCOUNT_CREDENTIAL (CREDENTIAL_ID, ACCOUNT_ID, CREDENTIAL_NAME, CREDENTIAL_TYPE, STATE, LAST_MODIFY_TIME) KEY (CREDENTIAL_ID) VALUES
    ('1', '1', 'admin', 1, 1, CURRENT_TIMESTAMP);
MERGE INTO ACCOUNT_CONFIG (CONFIG_ID, CONFIG_CODE, CONFIG_CONTENT) KEY (CONFIG_ID) VALUES
    ('ACCOUNT_ALLOCATE_CONFIG', 'ACCOUNT_ALLOCATE_CONFIG', '{"loginNameAllocate":{"autoAllocate":1,"autoAllocateUserType":[1,2],"loginNameAutoGenerateRule":1,"pinyinNotUseSuffix":"4"},"passwordAllocate":{"initMode":1},"extendRule":{"accountAllocatedNotifyUser":0,"accountAllocatedNotifyUserMode":1,"firstLoginUpdateForce":1}}'),
    ('ACCOUNT_SECURITY_CONFIG', 'ACCOUNT_SECURITY_CONFIG', '{"securityRule":{"authenticationMode":[1,2],"authenticationScene":[1],"changePasswordRegularly":0,"changePasswordCycleDays":90},"passwordStrength":{}}');

-- users with their account (UserService.listUser, three-user queries)
CREATE OR REPLACE VIEW v_user_account AS
    SELECT u.*, a.ACCOUNT_ID, a.ACCOUNT_NAME, a.ACCOUNT_STATE FROM k_user u LEFT JOIN ACCOUNT a ON a.USER_ID = u.USER_ID;

-- 工作日历 (module.workday); HOLIDAY_TYPE: 0 工作日, 1 公休日, 2 法定节假日; PUBLIC_HOLIDAY: 每周公休日掩码 周一=64 … 周六=2, 周日=1
CREATE TABLE IF NOT EXISTS K_WORK_CALENDAR (
    CALENDAR_ID VARCHAR(64) NOT NULL PRIMARY KEY,
    CALENDAR_NAME VARCHAR(128),
    CALENDAR_CODE VARCHAR(64),
    CALENDAR_TYPE INT,
    DESCRIPTION VARCHAR(512)
);
CREATE TABLE IF NOT EXISTS K_WORK_CALENDAR_YEAR (
    RELATION_ID VARCHAR(64) NOT NULL PRIMARY KEY,
    CALENDAR_ID VARCHAR(64),
    CALENDAR_YEAR INT,
    PUBLIC_HOLIDAY INT
);
CREATE TABLE IF NOT EXISTS K_WORK_HOLIDAY (
    HOLIDAY_ID VARCHAR(64) NOT NULL PRIMARY KEY,
    RELATION_ID VARCHAR(64),
    HOLIDAY_NAME VARCHAR(255),
    HOLIDAY_TYPE INT,
    HOLIDAY_DATE TIMESTAMP,
    HOLIDAY_MONTH INT,
    HOLIDAY_DAY INT,
    DESCRIPTION VARCHAR(512)
);

-- old dictionary (module.datadict): no ORDER_NUM on k_dictionary, DictionaryItemQuery orders by the unqualified ORDER_NUM
CREATE TABLE IF NOT EXISTS k_dictionary (
    DICT_ID VARCHAR(64) PRIMARY KEY,
    DICT_NAME VARCHAR(128),
    DICT_CODE VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS k_dictionary_item (
    ITEM_ID VARCHAR(64) PRIMARY KEY,
    DICT_ID VARCHAR(64),
    ITEM_NAME VARCHAR(128),
    ITEM_CODE VARCHAR(64),
    ITEM_VALUE VARCHAR(255),
    STATE INT,
    ORDER_NUM INT
);
MERGE INTO k_dictionary (DICT_ID, DICT_NAME, DICT_CODE) KEY (DICT_ID) VALUES
    ('dict_orgType', '机构类型', 'orgType'),
    ('dict_orgNature', '机构性质', 'orgNature');
MERGE INTO k_dictionary_item (ITEM_ID, DICT_ID, ITEM_NAME, ITEM_CODE, ITEM_VALUE, STATE, ORDER_NUM) KEY (ITEM_ID) VALUES
    ('orgType_unit', 'dict_orgType', '单位', '1', '1', 1, 1),
    ('orgType_dept', 'dict_orgType', '部门', '2', '2', 1, 2),
    ('orgType_virtual', 'dict_orgType', '虚拟机构', '3', '3', 0, 3),
    ('orgNature_gov', 'dict_orgNature', '行政机关', '1', '1', 1, 1),
    ('orgNature_inst', 'dict_orgNature', '事业单位', '2', '2', 1, 2),
    ('orgNature_corp', 'dict_orgNature', '企业', '3', '3', 1, 3),
    ('orgNature_social', 'dict_orgNature', '社会团体', '4', '4', 0, 4);

-- 消息 (module.message). STATE of send/remind ways: 1 启用, 0 关闭; k_msg_object.STATE: DISABLED/ACTIVE/PAUSED;
-- k_msg_send_record.STATE: 1 发送失败, 2 未读, 3 已读; k_msg_inner_message.STATE: 0 未读, 1 已读; WITHDRAW_STATE 1 = 撤回
CREATE TABLE IF NOT EXISTS k_msg_global_black_list (
    GLOBAL_BLACK_LIST_USER_ID VARCHAR(64) PRIMARY KEY,
    USER_ID VARCHAR(64),
    NAME VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS k_msg_global_repeat_policy (
    GLOBAL_MSG_REPEAT_POLICY_ID VARCHAR(64) PRIMARY KEY,
    POLICY_NAME VARCHAR(128),
    POLICY_RULE_NAME VARCHAR(128),
    POLICY_RULE_CODE VARCHAR(64) UNIQUE,
    POLICY_RULE_CONTENT VARCHAR(255),
    ORDER_NUM INT
);
-- SEND_CONFIG: key=value&key2=value2
CREATE TABLE IF NOT EXISTS k_msg_global_send_way (
    SEND_WAY_ID VARCHAR(64) PRIMARY KEY,
    SEND_WAY_NAME VARCHAR(128),
    SEND_WAY_CODE VARCHAR(64) UNIQUE,
    SEND_CONFIG VARCHAR(1024),
    STATE INT,
    ORDER_NUM INT
);
CREATE TABLE IF NOT EXISTS k_msg_global_remind_way (
    REMIND_WAY_ID VARCHAR(64) PRIMARY KEY,
    REMIND_WAY_NAME VARCHAR(128),
    REMIND_WAY_CODE VARCHAR(64),
    STATE INT,
    ORDER_NUM INT
);
CREATE TABLE IF NOT EXISTS k_msg_global_config (
    CONFIG_ID VARCHAR(64) PRIMARY KEY,
    CONFIG_KEY VARCHAR(64) UNIQUE,
    CONFIG_VALUE VARCHAR(255),
    ORDER_NUM INT
);
CREATE TABLE IF NOT EXISTS k_msg_object (
    MSG_OBJECT_ID VARCHAR(64) PRIMARY KEY,
    MSG_TITLE VARCHAR(255),
    GROUP_NAME VARCHAR(128) NOT NULL,
    MSG_OBJECT_CODE VARCHAR(64) UNIQUE,
    MSG_TEMPLATE VARCHAR(4000),
    IS_GLOBAL_BACK_LIST INT,
    IS_GLOBAL_REPEAT_POLICY INT,
    URGENCY INT,
    STATE VARCHAR(16),
    CREATE_DATE TIMESTAMP,
    MESSAGE_NAME VARCHAR(128),
    ACTION_TYPE INT,
    ACTION_TARGET VARCHAR(512)
);
CREATE TABLE IF NOT EXISTS k_msg_send_way (
    MSG_SEND_WAY_ID VARCHAR(64) PRIMARY KEY,
    MSG_OBJECT_ID VARCHAR(64),
    SEND_WAY_CODE VARCHAR(64),
    MSG_TEMPLATE VARCHAR(4000),
    REMIND_WAY VARCHAR(64),
    STATE INT
);
CREATE TABLE IF NOT EXISTS k_msg_back_list (
    MSG_BACK_LIST_USER_ID VARCHAR(64) PRIMARY KEY,
    MSG_OBJECT_ID VARCHAR(64),
    USER_ID VARCHAR(64),
    NAME VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS k_msg_repeat_policy (
    MSG_REPEAT_POLICY_ID VARCHAR(64) PRIMARY KEY,
    MSG_OBJECT_ID VARCHAR(64),
    POLICY_NAME VARCHAR(128),
    POLICY_RULE_NAME VARCHAR(128),
    POLICY_RULE_CODE VARCHAR(64),
    POLICY_RULE_CONTENT VARCHAR(255),
    ORDER_NUM INT
);
-- SEND_WAY: inner/outer; ACTION_TYPE: 1 无, 2 待办, 3 业务回调; GOTO_WAY: 1 页面, 2 接口
CREATE TABLE IF NOT EXISTS k_msg_action (
    ACTION_ID VARCHAR(64) PRIMARY KEY,
    SEND_WAY VARCHAR(16),
    ACTION_TYPE INT,
    BUTTON_NAME VARCHAR(64),
    GOTO_URL VARCHAR(512),
    GOTO_WAY INT,
    MSG_OBJECT_ID VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS k_msg_call_record (
    CALL_RECORD_ID VARCHAR(64) PRIMARY KEY,
    MSG_NAME VARCHAR(128),
    MSG_GROUP_NAME VARCHAR(128),
    SEND_STATE INT,
    WITHDRAW_STATE INT DEFAULT 0,
    SEND_NUM INT,
    SEND_GROUP VARCHAR(128),
    SEND_WAY VARCHAR(255),
    TEMPLATE_CONTENT VARCHAR(4000),
    IS_URGENCY INT,
    CALL_TIME TIMESTAMP,
    CALL_USER VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS k_msg_send_record (
    SEND_RECORD_ID VARCHAR(64) PRIMARY KEY,
    MSG_OBJCT_ID VARCHAR(64),
    MSG_TITLE VARCHAR(255),
    GROUP_NAME VARCHAR(128),
    MSG_OBJECT_CODE VARCHAR(64),
    TRIGGER_ID VARCHAR(64),
    TRIGGER_NAME VARCHAR(100),
    SEND_DATE TIMESTAMP,
    RECEIVER_ID VARCHAR(64),
    RECEIVER_NAME VARCHAR(100),
    SEND_WAY_CODE VARCHAR(64),
    SEND_CONTENT VARCHAR(4000),
    STATE INT,
    WITHDRAW_STATE INT DEFAULT 0,
    IS_TEST INT,
    FAILURE_RES VARCHAR(1024),
    LINK_MESSAGE_CODE VARCHAR(64),
    CALL_RECORD_ID VARCHAR(64),
    MESSAGE_NAME VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS k_msg_inner_message (
    INNER_MESSAGE_ID VARCHAR(64) PRIMARY KEY,
    SENDER_ID VARCHAR(64),
    RECEIVER_ID VARCHAR(64),
    GROUP_CODE VARCHAR(64),
    SEND_DATE TIMESTAMP,
    RECEIVE_DATE TIMESTAMP,
    STATE INT,
    WITHDRAW_STATE INT DEFAULT 0,
    MSG_TITLE VARCHAR(255),
    SEND_CONTENT VARCHAR(4000),
    GROUP_NAME VARCHAR(128),
    MSG_OBJECT_CODE VARCHAR(64),
    REMIND_WAY VARCHAR(64),
    ACTION_TYPE INT,
    BUTTON_NAME VARCHAR(64),
    GOTO_URL VARCHAR(512),
    GOTO_WAY INT
);
-- send ways; outer:sms goes to the SMS stand-in (stubs/sms), outer:email to an SMTP server on 127.0.0.1:3025
MERGE INTO k_msg_global_send_way (SEND_WAY_ID, SEND_WAY_NAME, SEND_WAY_CODE, SEND_CONFIG, STATE, ORDER_NUM) KEY (SEND_WAY_ID) VALUES
    ('msg_way_inner', '站内信', 'inner:msg', NULL, 1, 1),
    ('msg_way_sms', '短信', 'outer:sms', 'smsSendWay=outer:sms:stub', 1, 2),
    ('msg_way_email', '邮件', 'outer:email', 'host=127.0.0.1&port=3025&from=kduck@localhost', 1, 3);
MERGE INTO k_msg_global_remind_way (REMIND_WAY_ID, REMIND_WAY_NAME, REMIND_WAY_CODE, STATE, ORDER_NUM) KEY (REMIND_WAY_ID) VALUES
    ('msg_remind_popup', '弹窗提醒', 'popup', 1, 1),
    ('msg_remind_list', '列表提醒', 'list', 1, 2);
MERGE INTO k_msg_global_config (CONFIG_ID, CONFIG_KEY, CONFIG_VALUE, ORDER_NUM) KEY (CONFIG_ID) VALUES
    ('msg_config_test_pattern', 'isTestPattern', '0', 1);
MERGE INTO k_msg_global_repeat_policy (GLOBAL_MSG_REPEAT_POLICY_ID, POLICY_NAME, POLICY_RULE_NAME, POLICY_RULE_CODE, POLICY_RULE_CONTENT, ORDER_NUM) KEY (GLOBAL_MSG_REPEAT_POLICY_ID) VALUES
    ('msg_policy_1', '站内信', '已读是否再提醒', 'innerRemindAgain', 'false', 1),
    ('msg_policy_2', '站内信', '重发间隔', 'innerInterval', '30', 2),
    ('msg_policy_3', '站内信', '重发次数', 'innerLimit', '3', 3),
    ('msg_policy_4', '站外消息', '已读是否再提醒', 'outerRemindAgain', 'false', 4),
    ('msg_policy_5', '站外消息', '失败条件', 'outerFailureCondition', '1', 5),
    ('msg_policy_6', '站外消息', '重发间隔', 'outerInterval', '30', 6),
    ('msg_policy_7', '站外消息', '重发次数', 'outerLimit', '3', 7);
-- message object msg01 (POST /message/message/send) with its inner:msg send way
MERGE INTO k_msg_object (MSG_OBJECT_ID, MSG_TITLE, GROUP_NAME, MSG_OBJECT_CODE, MSG_TEMPLATE, IS_GLOBAL_BACK_LIST, IS_GLOBAL_REPEAT_POLICY, URGENCY, STATE, CREATE_DATE, MESSAGE_NAME) KEY (MSG_OBJECT_ID) VALUES
    ('msg_object_msg01', '系统通知', '系统消息', 'msg01', '${userName}，您有一条新的系统通知', 1, 1, 0, 'ACTIVE', CURRENT_TIMESTAMP, '系统通知');
MERGE INTO k_msg_send_way (MSG_SEND_WAY_ID, MSG_OBJECT_ID, SEND_WAY_CODE, MSG_TEMPLATE, REMIND_WAY, STATE) KEY (MSG_SEND_WAY_ID) VALUES
    ('msg_send_way_msg01_inner', 'msg_object_msg01', 'inner:msg', NULL, 'popup', 1);
