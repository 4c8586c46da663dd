/*
 * Makes an 8-character password, each character drawn on its own from CHARS with SecureRandom. It
 * ignores both configs and the account, and it accepts every init mode.
 */
package com.kcloud.ms.authentication.baseaccount.service.credential;

import com.kcloud.ms.authentication.baseaccount.service.Account;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountAllocateConfig;
import com.kcloud.ms.authentication.baseaccount.service.config.AccountSecurityConfig;

import java.security.SecureRandom;
import java.util.Random;

import org.springframework.stereotype.Component;

/**
 * 随机密码：8位字母和数字，支持所有初始密码生成方式
 */
@Component
public class RandomCredentialGenerator implements CredentialGenerator {

    /**
     * 56 characters: I, O, l, o, 0 and 1 are absent. This gives 56^8, about 9.7e13, possible
     * passwords.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";

    private static final int LENGTH = 8;

    private final Random random = new SecureRandom();

    @Override
    public boolean supported(Integer initMode) {
        // Because every mode is accepted, a generator placed after this one in the service's list
        // is never asked.
        return true;
    }

    @Override
    public String generate(AccountAllocateConfig accountAllocateConfig, AccountSecurityConfig accountSecurityConfig, Account account) {
        StringBuilder password = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            // nextInt(56) returns 0 to 55, always a valid index into CHARS.
            password.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return password.toString();
    }
}
