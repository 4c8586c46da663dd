/*
 * Contract with two configure overloads: one receives Spring Security's HttpSecurity builder, the
 * other its WebSecurity builder; either may throw.
 */
package com.belvefen.kduck.security.configuration;

import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;

public interface HttpSecurityConfigurer {
    void configure(HttpSecurity web) throws Exception;
    void configure(WebSecurity web) throws Exception;
}
