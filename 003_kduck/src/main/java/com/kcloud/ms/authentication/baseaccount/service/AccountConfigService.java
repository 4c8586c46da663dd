package com.kcloud.ms.authentication.baseaccount.service;

/**
 * 账号配置服务（ACCOUNT_CONFIG）
 */
public interface AccountConfigService {

    /**
     * 读取配置
     * @param configCode 配置编码，如ACCOUNT_ALLOCATE_CONFIG、ACCOUNT_SECURITY_CONFIG
     * @param type 配置类型
     * @return 配置，没有配置时为默认配置
     */
    <T> T loadConfig(String configCode, Class<T> type);
}
