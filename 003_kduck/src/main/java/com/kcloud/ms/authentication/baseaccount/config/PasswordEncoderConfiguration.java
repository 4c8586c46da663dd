/*
 * Registers BCrypt as the PasswordEncoder bean; AccountServiceImpl.encodePassword passes it a hex
 * digest of the plain password.
 */
package com.kcloud.ms.authentication.baseaccount.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 密码编码器：账号密码以BCrypt保存（编码的是密码的md5或sha1摘要，见kcloud.authentication.encodeType）
 */
@Configuration
public class PasswordEncoderConfiguration {

    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt salts every encode call, so the same digest encodes to a different string each
        // time.
        return new BCryptPasswordEncoder();
    }
}
