-- 003_kduck: tables and seed rows (H2, MySQL mode). Safe to run again in the same database.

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
