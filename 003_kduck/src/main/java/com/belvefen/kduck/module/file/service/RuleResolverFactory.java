/*
 * Given a rule's resolver bean name and its config JSON, returns the FileStorage that the config
 * describes.
 */
package com.belvefen.kduck.module.file.service;

import com.belvefen.kduck.module.file.config.FileStorage;

/**
 * KDuck平台，按规则的defineRuleClass找到RuleResolver并解析配置
 */
public interface RuleResolverFactory {

    FileStorage getRuleResolver(String defineRuleClass, String configJson);
}
