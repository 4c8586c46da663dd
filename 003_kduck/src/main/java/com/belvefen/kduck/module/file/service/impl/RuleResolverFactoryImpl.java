/*
 * Resolves a rule's storage by fetching the Spring bean named by the rule's defineRuleClass, typed
 * as RuleResolver, and passing it the config JSON.
 */
package com.belvefen.kduck.module.file.service.impl;

import com.belvefen.kduck.module.file.config.FileStorage;
import com.belvefen.kduck.module.file.service.RuleResolver;
import com.belvefen.kduck.module.file.service.RuleResolverFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

@Service
public class RuleResolverFactoryImpl implements RuleResolverFactory {

    @Autowired
    private ApplicationContext applicationContext;

    @Override
    public FileStorage getRuleResolver(String defineRuleClass, String configJson) {
        // getBean throws if no bean has this name or if the bean is not a RuleResolver, so a wrong
        // defineRuleClass fails here before any config is read.
        RuleResolver ruleResolver = applicationContext.getBean(defineRuleClass, RuleResolver.class);
        return ruleResolver.resolver(configJson);
    }
}
