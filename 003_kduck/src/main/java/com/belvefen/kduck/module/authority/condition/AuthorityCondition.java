/*
 * Registers one authorityService bean, chosen by the kduck.auth-type property: default gives
 * AuthorityServiceImpl and menu-group gives MenuGroupAuthorityServiceImpl. Any other value, or no
 * value, registers neither.
 */
package com.belvefen.kduck.module.authority.condition;

import com.belvefen.kduck.module.authority.service.AuthorityService;
import com.belvefen.kduck.module.authority.service.impl.AuthorityServiceImpl;
import com.belvefen.kduck.module.menugroup.service.impl.MenuGroupAuthorityServiceImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AuthorityCondition {

    /**
     * Both methods use the bean name authorityService, so their property conditions must stay
     * mutually exclusive.
     */
    @Bean("authorityService")
    @ConditionalOnProperty(prefix = "kduck",name = "auth-type",havingValue = "default")
    public AuthorityService authorityService(){
        //默认服务
        return new AuthorityServiceImpl();
    }

    @Bean("authorityService")
    @ConditionalOnProperty(prefix = "kduck",name = "auth-type",havingValue = "menu-group")
    public AuthorityService menuGroupAuthorityService(){
        //菜单组授权服务
        return new MenuGroupAuthorityServiceImpl();
    }
}
