/*
 * Turns a rule's config JSON into its FileStorage; RuleResolverFactoryImpl finds the
 * implementation by bean name.
 */
package com.belvefen.kduck.module.file.service;

import com.belvefen.kduck.module.file.config.FileStorage;

/**
 * KDuck平台，存储规则解析：由规则配置得到文件存储。实现的bean名称即规则的defineRuleClass。
 */
public interface RuleResolver {

    FileStorage resolver(String configJson);
}
