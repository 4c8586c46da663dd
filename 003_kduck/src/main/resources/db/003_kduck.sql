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
