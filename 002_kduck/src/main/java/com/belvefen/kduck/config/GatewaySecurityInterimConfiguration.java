package com.belvefen.kduck.config;

import com.belvefen.kduck.security.configuration.HttpSecurityConfigurer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.access.expression.WebExpressionVoter;

/**
 * 网关安全配置（过渡）：GatewaySecurityConfiguration without the resource decisions
 * (ExpressionVoter, CustomSecurityMetadataSource), which need the account, resource and authority
 * services. It is deleted when GatewaySecurityConfiguration comes into the build.
 */
@Configuration
@EnableWebSecurity
public class GatewaySecurityInterimConfiguration extends WebSecurityConfigurerAdapter {

    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired(required = false)
    private List<HttpSecurityConfigurer> configurers = Collections.emptyList();

    @Override
    public void configure(WebSecurity web) throws Exception {
        if (gatewayProperties.getSecurityIgnored() != null && gatewayProperties.getSecurityIgnored().length > 0) {
            web.ignoring().antMatchers(gatewayProperties.getSecurityIgnored());
        }
        for (HttpSecurityConfigurer configurer : configurers) {
            configurer.configure(web);
        }
    }

    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // CSRF off: the REST API is called with the login cookie as well as with bearer tokens
        http.csrf().disable()
                .authorizeRequests()
                    .anyRequest().authenticated()
                    .accessDecisionManager(new AffirmativeBased(Arrays.<AccessDecisionVoter<?>>asList(
                            new WebExpressionVoter(), new ScopeVoter())))
                .and()
                .oauth2Login()
                .and()
                .oauth2ResourceServer().jwt();
        for (HttpSecurityConfigurer configurer : configurers) {
            configurer.configure(http);
        }
    }
}
