/*
 * Fills the organization path-name cache at application startup by calling initCache on the
 * injected service when Spring Boot runs its ApplicationRunner beans.
 */
package com.belvefen.kduck.module.organization.service.impl;

import com.belvefen.kduck.module.organization.service.OrgNamePathService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * <p>
 *     缓存机构所有树型机构的orgId和路径名称缓存
 * </p>
 */
@Component
@Order(value = 1)
public class OrgNamePathCacheRunner implements ApplicationRunner {

    @Autowired
    private OrgNamePathService orgNamePathService;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        orgNamePathService.initCache();
    }
}
