/*
 * Declares the storage rule operations: listing by state, listing a rule's history, adding a rule,
 * changing a rule's config, default flag, state or order, and reading one rule.
 */
package com.belvefen.kduck.module.file.service;

import java.util.List;

/**
 * KDuck平台，文件存储规则服务
 */
public interface FileDefineService {

    /**
     * 规则列表，按匹配顺序（orderNum）排列
     * @param state 1：活动，2：作废
     */
    List<FileDefine> listFileDefine(Integer state);

    /**
     * 规则的历史版本（被修改配置前的规则），由新到旧
     */
    List<FileDefine> listHistory(String defineId);

    void addFileDefine(FileDefine fileDefine);

    /**
     * 修改规则配置：原规则作废并保留为历史，以新配置添加一条活动规则。
     * 已存储的文件仍按其原规则的配置读取。
     */
    void updateConfig(String defineId, String config);

    /**
     * 设为唯一的默认规则
     */
    void updateDefault(String defineId);

    /**
     * Takes the same state values that listFileDefine filters on.
     */
    void updateState(String defineId, Integer state);

    FileDefine getFileDefine(String defineId);

    /**
     * order is the value listFileDefine sorts by, so it sets the rule's place in matching.
     */
    void updateOrder(String id, Integer order);
}
