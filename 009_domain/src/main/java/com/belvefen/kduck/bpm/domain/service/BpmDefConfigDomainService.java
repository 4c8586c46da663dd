package com.belvefen.kduck.bpm.domain.service;

import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;

/**
 * 流程定义配置领域服务
 */
public interface BpmDefConfigDomainService {

    /**
     * 按流程定义配置编码查询配置及其事件（按优先级排序）
     *
     * @return 配置不存在时返回 null
     */
    BpmProcDefConfig getProcDefConfig(String procDefConfigCode);
}
