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

-- roles and role users (module.role)
-- ROLE_TYPE: 角色类型; ENABLED: 1 启用, 0 停用
CREATE TABLE IF NOT EXISTS k_role (
    ROLE_ID VARCHAR(64) PRIMARY KEY,
    ROLE_CODE VARCHAR(64),
    ROLE_NAME VARCHAR(100),
    ROLE_TYPE INT,
    REMARK VARCHAR(255),
    ENABLED INT
);
CREATE TABLE IF NOT EXISTS k_role_user (
    ROLE_USER_ID VARCHAR(64) PRIMARY KEY,
    ROLE_ID VARCHAR(64),
    USER_ID VARCHAR(64)
);
-- the three administrator roles (module.user.threeuser: ThreeUserType), read by code
INSERT IGNORE INTO k_role (ROLE_ID, ROLE_CODE, ROLE_NAME, ROLE_TYPE, REMARK, ENABLED) VALUES
    ('SECURITY_AUDITOR', 'SECURITY_AUDITOR', '安全审计员', 1, NULL, 1),
    ('SECURITY_SECRET', 'SECURITY_SECRET', '安全保密员', 1, NULL, 1),
    ('SYSTEM_MANAGER', 'SYSTEM_MANAGER', '系统管理员', 1, NULL, 1);

-- positions, benchmark positions and position users (module.position)
-- POSITION_TYPE: 1 由基准岗位生成, 2 自定义岗位
CREATE TABLE IF NOT EXISTS k_position (
    POSITION_ID VARCHAR(64) PRIMARY KEY,
    ORG_ID VARCHAR(64),
    POSITION_NAME VARCHAR(100),
    POSITION_TYPE INT,
    BENCHMARK_ID VARCHAR(64),
    ORDER_NUM INT,
    CREATE_TIME TIMESTAMP
);
CREATE TABLE IF NOT EXISTS k_benchmark_position (
    BENCHMARK_ID VARCHAR(64) PRIMARY KEY,
    POSITION_NAME VARCHAR(100),
    ORGANIZATION_TYPE VARCHAR(64),
    BENCHMARK_POSITION_TYPE VARCHAR(64),
    POSITION_MANUAL VARCHAR(255),
    POSITION_MANUAL_NAME VARCHAR(255),
    ORDER_NUM INT,
    CREATE_USER_ID VARCHAR(64)
);
-- one row per office (职位) of a position, its user optional; OFFICE_TYPE: '1' 主职, '2' 借调, '3' 挂职
CREATE TABLE IF NOT EXISTS k_position_user (
    POSITION_USER_ID VARCHAR(64) PRIMARY KEY,
    POSITION_ID VARCHAR(64),
    USER_ID VARCHAR(64),
    USER_NAME VARCHAR(100),
    OFFICE_NAME VARCHAR(100),
    OFFICE_TYPE VARCHAR(8),
    ORDER_NUM INT,
    CREATE_USER_ID VARCHAR(64),
    CREATE_TIME TIMESTAMP
);

-- 分级授权配置 (module.gradationauthconf): CONFIG_SWITCH 1 开, 0 关
CREATE TABLE IF NOT EXISTS sys_gradation_auth_conf (
    GRADATION_AUTH_CONF_ID VARCHAR(64) PRIMARY KEY,
    CONFIG_NAME VARCHAR(100),
    CONFIG_CODE VARCHAR(64),
    CONFIG_SWITCH INT
);
MERGE INTO sys_gradation_auth_conf (GRADATION_AUTH_CONF_ID, CONFIG_NAME, CONFIG_CODE, CONFIG_SWITCH) KEY (GRADATION_AUTH_CONF_ID) VALUES
    ('gradation_asp0112', '党组织管理员分级授权开关', 'CONFIG_CODE_ASP0112', 0);

-- 系统密级管理 (module.secretlevelconf): CONFIG_ACTIVE_TYPE 1 生效, 0 未生效; SECRET_LEVEL 2 秘密, 1 内部
CREATE TABLE IF NOT EXISTS sys_secret_level_conf (
    SECRET_LEVEL_CONF_ID VARCHAR(64) NOT NULL PRIMARY KEY,
    CONFIG_NAME VARCHAR(100),
    CONFIG_CODE VARCHAR(64),
    CONFIG_ACTIVE_TYPE INT,
    SECRET_LEVEL VARCHAR(16)
);
MERGE INTO sys_secret_level_conf (SECRET_LEVEL_CONF_ID, CONFIG_NAME, CONFIG_CODE, CONFIG_ACTIVE_TYPE, SECRET_LEVEL) KEY (SECRET_LEVEL_CONF_ID) VALUES
    ('secret_level_not_secret', '非涉密系统', 'not_secret', 1, NULL),
    ('secret_level_secret', '涉密系统', 'secret', 0, NULL);

-- 实体定义 (module.definition)
CREATE TABLE IF NOT EXISTS k_entity_def_info (
    ENTITY_DEF_ID VARCHAR(64) PRIMARY KEY,
    ENTITY_CODE VARCHAR(64),
    ENTITY_NAME VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS k_entity_field_def_info (
    FIELD_DEF_ID VARCHAR(64) PRIMARY KEY,
    ENTITY_DEF_ID VARCHAR(64),
    FIELD_CODE VARCHAR(64),
    FIELD_NAME VARCHAR(100)
);
CREATE TABLE IF NOT EXISTS k_entity_relation (
    RELATION_ID VARCHAR(64) PRIMARY KEY,
    ENTITY_DEF_ID VARCHAR(64),
    RELATION_ENTITY_ID VARCHAR(64)
);

-- 资源分组、菜单分组 (module.menugroup): GROUP_TYPE 1 系统分组, 2 自定义分组, 3 菜单自定义分组;
-- ORDER_NUM is sorted without null handling
CREATE TABLE IF NOT EXISTS K_RESOURCE_GROUP (
    GROUP_ID VARCHAR(64) PRIMARY KEY,
    GROUP_NAME VARCHAR(100),
    GROUP_CODE VARCHAR(64),
    GROUP_TYPE INT,
    ORDER_NUM INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS K_MENU_GROUP (
    MENU_GROUP_ID VARCHAR(64) PRIMARY KEY,
    MENU_ID VARCHAR(64),
    GROUP_ID VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS K_MENU_GROUP_RESOURCE (
    GROUP_RES_ID VARCHAR(64) PRIMARY KEY,
    MENU_GROUP_ID VARCHAR(64),
    MENU_RES_ID VARCHAR(64)
);
MERGE INTO K_RESOURCE_GROUP (GROUP_ID, GROUP_NAME, GROUP_CODE, GROUP_TYPE, ORDER_NUM) KEY (GROUP_ID) VALUES
    ('group_view', '查看', 'view', 1, 1),
    ('group_manage', '管理', 'manage', 1, 2);

-- 菜单、菜单资源 (module.menu): DATA_PATH /-1/…/id/; the root menu -1 must exist (its path is read)
CREATE TABLE IF NOT EXISTS K_MENU (
    MENU_ID VARCHAR(64) PRIMARY KEY,
    PARENT_ID VARCHAR(64),
    MENU_NAME VARCHAR(100),
    MENU_CODE VARCHAR(100),
    MENU_ICON VARCHAR(255),
    OPEN_TYPE VARCHAR(32),
    PAGE_URL VARCHAR(500),
    DATA_PATH VARCHAR(1000),
    ORDER_NUM INT
);
CREATE TABLE IF NOT EXISTS K_MENU_RESOURCE (
    MENU_RES_ID VARCHAR(64) PRIMARY KEY,
    MENU_ID VARCHAR(64),
    OPERATE_ID VARCHAR(64),
    NAME VARCHAR(100),
    CODE VARCHAR(200)
);
MERGE INTO K_MENU (MENU_ID, PARENT_ID, MENU_NAME, MENU_CODE, DATA_PATH, ORDER_NUM) KEY (MENU_ID) VALUES
    ('-1', NULL, '根菜单', 'root', '/-1/', 0);

-- 资源、资源操作 (module.resource), filled at start from @ModelResource/@ModelOperate; IS_ENABLE 1 启用, 0 停用.
-- Column names apart: ResourcQuery binds both tables into one row.
CREATE TABLE IF NOT EXISTS K_RESOURCE (
    RESOURCE_ID VARCHAR(64) PRIMARY KEY,
    RESOURCE_NAME VARCHAR(100),
    RESOURCE_CODE VARCHAR(200)
);
CREATE TABLE IF NOT EXISTS K_RESOURCE_OPERATE (
    OPERATE_ID VARCHAR(64) PRIMARY KEY,
    RESOURCE_ID VARCHAR(64),
    OPERATE_NAME VARCHAR(100),
    OPERATE_CODE VARCHAR(200),
    OPERATE_PATH VARCHAR(500),
    METHOD VARCHAR(16),
    IS_ENABLE INT
);

-- 机构、机构用户 (module.organization): DATA_PATH /-1/…/id/; the root -1 must exist with a name (the
-- org-path cache and the path builders read it). k_organization_user.USER_TYPE: 1 直属, 2 临时
CREATE TABLE IF NOT EXISTS k_organization (
    ORG_ID VARCHAR(64) PRIMARY KEY,
    PARENT_ID VARCHAR(64),
    ORG_NAME VARCHAR(200),
    ORG_CODE VARCHAR(64),
    SHORT_NAME VARCHAR(100),
    ORG_TYPE VARCHAR(64),
    ORG_NATURE VARCHAR(64),
    DATA_PATH VARCHAR(1000),
    ORDER_NUM INT,
    CREATE_TIME TIMESTAMP
);
CREATE TABLE IF NOT EXISTS k_organization_user (
    ORG_USER_ID VARCHAR(64) PRIMARY KEY,
    ORG_ID VARCHAR(64),
    USER_ID VARCHAR(64),
    USER_TYPE INT,
    ORDER_NUM INT
);
MERGE INTO k_organization (ORG_ID, PARENT_ID, ORG_NAME, SHORT_NAME, DATA_PATH, ORDER_NUM, CREATE_TIME) KEY (ORG_ID) VALUES
    ('-1', NULL, '根机构', '根机构', '/-1/', 0, CURRENT_TIMESTAMP);
-- the admin user '1' is a formal member of the root
MERGE INTO k_organization_user (ORG_USER_ID, ORG_ID, USER_ID, USER_TYPE, ORDER_NUM) KEY (ORG_USER_ID) VALUES
    ('1', '-1', '1', 1, 0);

-- users with their organisations and account, one row per membership (module.orguseraccount)
CREATE OR REPLACE VIEW v_user_org_account AS
    SELECT u.USER_ID, u.USER_NAME, u.USER_CODE, u.USER_TYPE, u.GENDER, u.BIRTHDAY, u.PHONE, u.EMAIL, u.ID_TYPE,
        u.ID_CARD_NUM, u.POLITICAL, u.MARITAL_STATE, u.NATIONALITY, u.NATION, u.NATIVE_PLACE, u.CREATE_TIME,
        o.ORG_ID, o.PARENT_ID, o.ORG_NAME, o.ORG_CODE, o.SHORT_NAME, o.ORG_TYPE, o.ORG_NATURE, o.DATA_PATH,
        o.ORDER_NUM AS ORG_ORDER_NUM, ou.ORG_USER_ID, ou.USER_TYPE AS ORG_USER_TYPE, ou.ORDER_NUM AS ORG_USER_ORDER_NUM,
        a.ACCOUNT_ID, a.DISPLAY_NAME, a.ACCOUNT_NAME, a.ACCOUNT_STATE, a.DESCRIPTION, a.EXPIRED_TIME, a.LOCKED_TIME,
        a.ENABLE_MFA, a.LAST_MODIFY_TIME
    FROM k_user u
        LEFT JOIN k_organization_user ou ON ou.USER_ID = u.USER_ID
        LEFT JOIN k_organization o ON o.ORG_ID = ou.ORG_ID
        LEFT JOIN ACCOUNT a ON a.USER_ID = u.USER_ID;

-- file storage (module.file): files, storage rules (a rule replaced by a config change stays as state 2,
-- SOURCE_DEFINE_ID links the new row to it), bytes of database-stored files
CREATE TABLE IF NOT EXISTS k_file (
    FILE_ID VARCHAR(64) PRIMARY KEY,
    GROUP_ID VARCHAR(64),
    FILE_NAME VARCHAR(255),
    FILE_EXT VARCHAR(32),
    FILE_SIZE BIGINT,
    MIME_TYPE VARCHAR(128),
    UPLOAD_TIME TIMESTAMP,
    UPLOAD_USER VARCHAR(64),
    FILE_DEFINE_ID VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS k_file_define (
    FILE_DEFINE_ID VARCHAR(64) PRIMARY KEY,
    FILE_DEFINE_NAME VARCHAR(128),
    DEFINE_RULE_CLASS VARCHAR(64),
    MATCH_RULE VARCHAR(512) NOT NULL,
    FILE_DEFINE_CONFIG VARCHAR(2048),
    DEFAULT_RULE INT DEFAULT 0 NOT NULL,
    STATE INT,
    ORDER_NUM INT,
    SOURCE_DEFINE_ID VARCHAR(64),
    CREATE_TIME TIMESTAMP
);
CREATE TABLE IF NOT EXISTS k_file_blob (
    FILE_ID VARCHAR(64) PRIMARY KEY,
    FILE_BLOB BLOB
);
-- the default rule: database storage; its MATCH_RULE is a suffix no upload ends with, so it is used only
-- when no other active rule matches
MERGE INTO k_file_define (FILE_DEFINE_ID, FILE_DEFINE_NAME, DEFINE_RULE_CLASS, MATCH_RULE, FILE_DEFINE_CONFIG, DEFAULT_RULE, STATE, ORDER_NUM) KEY (FILE_DEFINE_ID) VALUES
    ('defaultFileDefine', '默认规则', 'DBResolver', '.kduck-default', '{}', 1, 1, 0);

-- audit log (module.audit): nothing sets CREATE_TIME on add, so the row takes the time of the insert;
-- the list is queried with Date bounds on it
CREATE TABLE IF NOT EXISTS k_audit_log (
    LOG_ID VARCHAR(64) PRIMARY KEY,
    MODULE_NAME VARCHAR(128),
    MODULE_CODE VARCHAR(255),
    OPERATE_CODE VARCHAR(128),
    OPERATE_NAME VARCHAR(255),
    METHOD VARCHAR(16),
    USER_ID VARCHAR(64),
    USER_NAME VARCHAR(128),
    ACCOUNT_NAME VARCHAR(128),
    IP VARCHAR(64),
    URL VARCHAR(1024),
    CREATE_TIME TIMESTAMP DEFAULT CURRENT_TIMESTAMP,
    LOG_TYPE INT,
    OPERATE_CONTENT VARCHAR(4000),
    DEVICE_NAME VARCHAR(128),
    LOGIN_MODE VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS k_audit_log_classify (
    ID VARCHAR(64) PRIMARY KEY,
    LOG_TYPE VARCHAR(8),
    URL VARCHAR(512) NOT NULL
);

-- business modules and their fields (module.bizmodule); ENABLED 1 enabled, 2 disabled
CREATE TABLE IF NOT EXISTS k_biz_module (
    MODULE_ID VARCHAR(64) PRIMARY KEY,
    MODULE_CODE VARCHAR(64),
    MODULE_NAME VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS k_biz_field (
    FIELD_ID VARCHAR(64) PRIMARY KEY,
    LABEL VARCHAR(128),
    ATTR_NAME VARCHAR(128),
    SEARCHABLE INT,
    FORM_WIDTH INT,
    TABLE_WIDTH INT,
    REQUIRED INT,
    ORDER_NUM INT,
    MODULE_ID VARCHAR(64),
    ENABLED INT
);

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

-- 授权 (module.authority, module.menugroup): kduck.auth-type default grants menu resources (k_authority),
-- menu-group grants menu groups (k_menu_group_authority). OBJECT_TYPE: role, user, post, benchmarkpost;
-- AUTHORITY_RULE: 1 允许, 2 拒绝; role and benchmark-post grants have no SCOPE_ORG_ID
CREATE TABLE IF NOT EXISTS k_authority (
    AUTHORITY_ID VARCHAR(64) PRIMARY KEY,
    OBJECT_ID VARCHAR(64),
    OBJECT_TYPE VARCHAR(32),
    AUTHORITY_RULE INT,
    MENU_RES_ID VARCHAR(64),
    SCOPE_ORG_ID VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS k_menu_group_authority (
    GROUP_AUTHORITY_ID VARCHAR(64) PRIMARY KEY,
    OBJECT_ID VARCHAR(64),
    OBJECT_TYPE VARCHAR(32),
    AUTHORITY_RULE INT,
    SCOPE_ORG_ID VARCHAR(64),
    SCOPE_ORG_NAME VARCHAR(200),
    MENU_GROUP_ID VARCHAR(64)
);
-- 管理范围 (module.scope): MANAGER_TYPE user, role, role_user, post
CREATE TABLE IF NOT EXISTS K_SCOPE (
    SCOPE_ID VARCHAR(64) PRIMARY KEY,
    ORG_ID VARCHAR(64),
    ORG_NAME VARCHAR(200),
    MANAGER_ID VARCHAR(64),
    MANAGER_NAME VARCHAR(100),
    MANAGER_TYPE VARCHAR(32)
);

-- 待办事项消息配置 (module.todo)，按 CONFIG_ID 对应 K_TODO_CONFIG (010_domain)；IS_SEND_MESSAGE 1 发送, 0 不发送
CREATE TABLE IF NOT EXISTS k_todo_message (
    TODO_MESSAGE_ID VARCHAR(64) PRIMARY KEY,
    IS_SEND_MESSAGE INT,
    MESSAGE_CODE VARCHAR(128),
    CONFIG_ID VARCHAR(64)
);

-- 机构岗位树 (module.position.tree): one row per organisation (POSITION_ID NULL) and one per position carrying
-- its organisation's columns (DATA_PATH = the organisation's path); ORDER_NUM1 = the organisation's order,
-- ORDER_NUM = the position's (NULL on organisation rows)
CREATE OR REPLACE VIEW V_ORG_POSITION AS
    SELECT o.ORG_ID, o.PARENT_ID, o.ORG_NAME, o.SHORT_NAME, o.DATA_PATH, CAST(NULL AS INT) AS ORDER_NUM,
        o.ORDER_NUM AS ORDER_NUM1, CAST(NULL AS VARCHAR(64)) AS POSITION_ID, CAST(NULL AS VARCHAR(100)) AS POSITION_NAME
    FROM k_organization o
    UNION ALL
    SELECT o.ORG_ID, o.PARENT_ID, o.ORG_NAME, o.SHORT_NAME, o.DATA_PATH, p.ORDER_NUM,
        o.ORDER_NUM AS ORDER_NUM1, p.POSITION_ID, p.POSITION_NAME
    FROM k_position p
        INNER JOIN k_organization o ON o.ORG_ID = p.ORG_ID;
