-- 001_com: tables of the schedule module (com.belvefen.kduck.module.schedule, com.xxl.job.admin)
-- Column = upper snake of the attribute; ids are the core id generator's values (as text).

CREATE TABLE IF NOT EXISTS xxl_job_info (
  id VARCHAR(64) PRIMARY KEY,
  job_name VARCHAR(255),
  job_code VARCHAR(128),
  job_group VARCHAR(64),
  job_cron VARCHAR(128),
  job_desc VARCHAR(255),
  add_time TIMESTAMP,
  update_time TIMESTAMP,
  author VARCHAR(64),
  alarm_email VARCHAR(255),
  executor_route_strategy VARCHAR(50),
  executor_handler VARCHAR(255),
  executor_param VARCHAR(512),
  executor_block_strategy VARCHAR(50),
  executor_timeout INT DEFAULT 0,
  executor_fail_retry_count INT DEFAULT 0,
  glue_type VARCHAR(50),
  glue_source VARCHAR(65535),
  glue_remark VARCHAR(128),
  glue_updatetime TIMESTAMP,
  child_jobid VARCHAR(255),
  trigger_status INT DEFAULT 0,
  trigger_last_time BIGINT DEFAULT 0 NOT NULL,
  trigger_next_time BIGINT DEFAULT 0 NOT NULL,
  fail_alarm INT DEFAULT 0,
  job_type INT,
  tmp_job_config VARCHAR(4000),
  last_handle_code INT,
  data_source INT
);
CREATE INDEX IF NOT EXISTS i_job_info_code ON xxl_job_info(job_code);

CREATE TABLE IF NOT EXISTS xxl_job_log (
  id VARCHAR(64) PRIMARY KEY,
  job_group VARCHAR(64),
  job_id VARCHAR(64) NOT NULL,
  executor_address VARCHAR(255),
  executor_handler VARCHAR(255),
  executor_param VARCHAR(512),
  executor_sharding_param VARCHAR(20),
  executor_fail_retry_count INT DEFAULT 0 NOT NULL,
  trigger_time TIMESTAMP,
  trigger_code INT DEFAULT 0 NOT NULL,
  trigger_msg VARCHAR(20000),
  handle_time TIMESTAMP,
  handle_code INT DEFAULT 0 NOT NULL,
  handle_msg VARCHAR(20000),
  alarm_status INT DEFAULT 0 NOT NULL
);
CREATE INDEX IF NOT EXISTS i_job_log_trigger_time ON xxl_job_log(trigger_time);
CREATE INDEX IF NOT EXISTS i_job_log_handle_code ON xxl_job_log(handle_code);

CREATE TABLE IF NOT EXISTS xxl_job_log_archive (
  id VARCHAR(64) PRIMARY KEY,
  job_group VARCHAR(64),
  job_id VARCHAR(64),
  executor_address VARCHAR(255),
  executor_handler VARCHAR(255),
  executor_param VARCHAR(512),
  executor_sharding_param VARCHAR(20),
  executor_fail_retry_count INT DEFAULT 0 NOT NULL,
  trigger_time TIMESTAMP,
  trigger_code INT DEFAULT 0 NOT NULL,
  trigger_msg VARCHAR(20000),
  handle_time TIMESTAMP,
  handle_code INT DEFAULT 0 NOT NULL,
  handle_msg VARCHAR(20000),
  alarm_status INT DEFAULT 0 NOT NULL,
  archive_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS xxl_job_log_report (
  id VARCHAR(64) PRIMARY KEY,
  trigger_day TIMESTAMP,
  running_count INT DEFAULT 0 NOT NULL,
  suc_count INT DEFAULT 0 NOT NULL,
  fail_count INT DEFAULT 0 NOT NULL
);
CREATE UNIQUE INDEX IF NOT EXISTS i_log_report_day ON xxl_job_log_report(trigger_day);

CREATE TABLE IF NOT EXISTS xxl_job_logglue (
  id VARCHAR(64) PRIMARY KEY,
  job_id VARCHAR(64) NOT NULL,
  glue_type VARCHAR(50),
  glue_source VARCHAR(65535),
  glue_remark VARCHAR(128),
  add_time TIMESTAMP,
  update_time TIMESTAMP
);

CREATE TABLE IF NOT EXISTS xxl_job_registry (
  id VARCHAR(64) PRIMARY KEY,
  registry_group VARCHAR(50) NOT NULL,
  registry_key VARCHAR(255) NOT NULL,
  registry_value VARCHAR(255) NOT NULL,
  update_time TIMESTAMP
);
CREATE INDEX IF NOT EXISTS i_registry_gkv ON xxl_job_registry(registry_group, registry_key, registry_value);

CREATE TABLE IF NOT EXISTS xxl_job_user (
  id VARCHAR(64) PRIMARY KEY,
  username VARCHAR(50) NOT NULL,
  password VARCHAR(50),
  role INT DEFAULT 0 NOT NULL,
  permission VARCHAR(255)
);
CREATE UNIQUE INDEX IF NOT EXISTS i_job_user_name ON xxl_job_user(username);
