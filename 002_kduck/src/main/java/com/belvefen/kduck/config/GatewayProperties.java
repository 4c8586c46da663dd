/*
 * Binds configuration keys under the gateway prefix to two fields through Spring Boot's property
 * binding and the getters and setters below. Because the class is @Validated, binding fails at
 * startup when gateway.authenticationServerUrl is missing, while securityIgnored stays null when
 * no addresses are configured.
 */
package com.belvefen.kduck.config;

import javax.validation.constraints.NotNull;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.validation.annotation.Validated;

@ConfigurationProperties(prefix = "gateway")
@Validated
public class GatewayProperties {
    /**
     * 授权服务地址
     */
    @NotNull
    private String authenticationServerUrl;
    /**
     * 忽略安全控制地址
     */
    private String[] securityIgnored;

    public String[] getSecurityIgnored() {
        return securityIgnored;
    }

    public void setSecurityIgnored(String[] securityIgnored) {
        this.securityIgnored = securityIgnored;
    }

    public String getAuthenticationServerUrl() {
        return authenticationServerUrl;
    }

    public void setAuthenticationServerUrl(String authenticationServerUrl) {
        this.authenticationServerUrl = authenticationServerUrl;
    }

}
