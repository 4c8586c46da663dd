/*
 * Loads a settings object by its code. It reads the ACCOUNT_CONFIG row whose configCode matches
 * and parses the row's configContent JSON into the requested type with Jackson. Missing or blank
 * content gives a fresh instance from the type's no-arg constructor. Any failure is wrapped in an
 * IllegalStateException that names the code.
 */
package com.kcloud.ms.authentication.baseaccount.service.impl;

import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kcloud.ms.authentication.baseaccount.service.AccountConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 账号配置：ACCOUNT_CONFIG表中按配置编码保存的JSON
 */
@Service
public class AccountConfigServiceImpl extends DefaultService implements AccountConfigService {

    @Autowired
    private ObjectMapper objectMapper;

    @Override
    public <T> T loadConfig(String configCode, Class<T> type) {
        ValueMap config = super.get("ACCOUNT_CONFIG", "configCode", configCode, null);
        // A missing row and a row with empty content lead to the same default object.
        String content = config == null ? null : config.getValueAsString("configContent");
        try {
            // No row gives the type's default object, whose nested parts are not null.
            if (!StringUtils.hasText(content)) {
                // The type needs an accessible no-arg constructor; the public config classes shown
                // have the implicit one.
                return type.getDeclaredConstructor().newInstance();
            }
            return objectMapper.readValue(content, type);
        } catch (Exception e) {
            // Reflection and JSON errors alike end up here, with the cause kept.
            throw new IllegalStateException("账号配置读取失败：" + configCode, e);
        }
    }
}
