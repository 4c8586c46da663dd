/*
 * Registers two gateway filter beans: an AccessUserNameFilter, and a registration of
 * AuthenticatedUserFilter built from the AuthUserExtractor beans and the ordered FilterInterceptor
 * beans.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.AccessUserNameFilter;
import com.belvefen.kduck.security.principal.filter.AuthUserExtractor;
import com.belvefen.kduck.security.principal.filter.AuthenticatedUserFilter;
import com.belvefen.kduck.security.principal.filter.FilterInterceptor;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 网关过滤器：Zuul 转发时附加用户请求头；安全过滤链之后记录当前用户
 */
@Configuration
public class GatewayFilterConfiguration {

    @Bean
    public AccessUserNameFilter accessUserNameFilter() {
        return new AccessUserNameFilter();
    }

    /**
     * Order 0: after the security chain (-100), so the request is authenticated.
     */
    @Bean
    public FilterRegistrationBean<AuthenticatedUserFilter> authenticatedUserFilter(List<AuthUserExtractor> extractors,
                                                                                   ObjectProvider<FilterInterceptor> interceptors) {
        // orderedStream sorts the interceptors by Ordered or @Order before they are collected, so
        // that sorted order is the one handed to the filter; with no interceptor beans the list is
        // empty.
        FilterRegistrationBean<AuthenticatedUserFilter> registration = new FilterRegistrationBean<>(
                new AuthenticatedUserFilter(extractors, interceptors.orderedStream().collect(Collectors.toList())));
        // If this order is lowered below the security chain's, the filter would run before
        // authentication and extractors would see only anonymous or header identities.
        registration.setOrder(0);
        return registration;
    }
}
