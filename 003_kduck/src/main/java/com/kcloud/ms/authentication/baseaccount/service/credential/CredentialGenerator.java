package com.kcloud.ms.authentication.baseaccount.service.credential;

import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;

/**
 * 密码生成器
 */
public interface CredentialGenerator {

    /**
     * @param initMode 初始密码生成方式（AccountAllocateConfig.PasswordAllocate）
     */
    boolean supported(Integer initMode);

    /**
     * @return 明文密码
     */
    String generate(AccountAllocateConfig accountAllocateConfig, AccountSecurityConfig accountSecurityConfig, Account account);
}
