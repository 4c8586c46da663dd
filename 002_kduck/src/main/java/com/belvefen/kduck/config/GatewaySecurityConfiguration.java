/*
 * Configures the gateway's Spring Security setup. Paths listed in
 * GatewayProperties.securityIgnored bypass security entirely, and every other request must be
 * authenticated. Users may arrive through an OAuth2 login session or a JWT bearer token on the
 * same chain. HttpSecurityConfigurer beans run after the built-in setup for both the web and the
 * http configuration, so they can extend it.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.client.UserResourceClient;
import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.security.configuration.HttpSecurityConfigurer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.ObjectPostProcessor;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.vote.AffirmativeBased;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.builders.WebSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityConfigurerAdapter;
import org.springframework.security.web.access.expression.WebExpressionVoter;
import org.springframework.security.web.access.intercept.FilterSecurityInterceptor;
import org.springframework.security.web.csrf.CookieCsrfTokenRepository;

/**
 * 网关安全配置：OAuth2 登录（OIDC）与 JWT 资源服务同在一条过滤链上
 */
@Configuration
@EnableWebSecurity
public class GatewaySecurityConfiguration extends WebSecurityConfigurerAdapter {

    @Autowired
    private GatewayProperties gatewayProperties;

    @Autowired
    private ResourceService resourceService;

    @Autowired
    private UserResourceClient userResourceClient;

    /**
     * The context path defaults to an empty string when server.servlet.context-path is unset; it
     * is handed to CustomSecurityMetadataSource.
     */
    @Value("${server.servlet.context-path:}")
    private String contextPath;

    /**
     * The optional injection keeps the empty-list default when no HttpSecurityConfigurer beans
     * exist, so both loops simply do nothing.
     */
    @Autowired(required = false)
    private List<HttpSecurityConfigurer> configurers = Collections.emptyList();

    @Override
    public void configure(WebSecurity web) throws Exception {
        // Ignored paths skip the whole filter chain, so no authentication is set for them; a null
        // or empty array adds nothing.
        if (gatewayProperties.getSecurityIgnored() != null && gatewayProperties.getSecurityIgnored().length > 0) {
            web.ignoring().antMatchers(gatewayProperties.getSecurityIgnored());
        }
        for (HttpSecurityConfigurer configurer : configurers) {
            configurer.configure(web);
        }
    }

    /**
     * Access goes through AffirmativeBased, which grants as soon as any one of the three voters
     * grants and denies if at least one denies and none grants. When every voter abstains, it
     * denies by default.
     */
    @Override
    protected void configure(HttpSecurity http) throws Exception {
        // CSRF token required for cookie sessions; requests carrying a bearer token are exempt
        http.csrf()
                    .csrfTokenRepository(CookieCsrfTokenRepository.withHttpOnlyFalse())
                    .ignoringRequestMatchers(request -> {
                        String authorization = request.getHeader("Authorization");
                        // The first seven characters are matched ignoring case, so both "Bearer x"
                        // and "bearer x" skip the CSRF check, while a value without the space does
                        // not.
                        return authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7);
                    })
                .and()
                .authorizeRequests()
                    .anyRequest().authenticated()
                    .accessDecisionManager(new AffirmativeBased(Arrays.<AccessDecisionVoter<?>>asList(
                            new WebExpressionVoter(), new ScopeVoter(), new ExpressionVoter(userResourceClient))))
                    // 资源表中的地址按资源操作判断，其余地址按上面的规则
                    .withObjectPostProcessor(new ObjectPostProcessor<FilterSecurityInterceptor>() {
                        @Override
                        public <O extends FilterSecurityInterceptor> O postProcess(O interceptor) {
                            // The wrapper keeps the interceptor's existing metadata source as its
                            // fallback, which is how addresses not in the resource table still get
                            // the authenticated() rule.
                            interceptor.setSecurityMetadataSource(new CustomSecurityMetadataSource(
                                    interceptor.getSecurityMetadataSource(), resourceService, contextPath));
                            return interceptor;
                        }
                    })
                .and()
                .oauth2Login()
                .and()
                .oauth2ResourceServer().jwt();
        // These run last, so a configurer can add to or override the settings above.
        for (HttpSecurityConfigurer configurer : configurers) {
            configurer.configure(http);
        }
    }
}
