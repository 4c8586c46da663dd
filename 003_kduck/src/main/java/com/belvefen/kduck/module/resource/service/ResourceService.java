/*
 * Read-only lookups: all enabled resource operations as one ValueMapList, or single operations
 * fetched by their IDs.
 */
package com.belvefen.kduck.module.resource.service;

import com.belvefen.kduck.service.ValueMapList;

import java.util.List;

/**
 * 资源服务
 */
public interface ResourceService {

    /**
     * 所有已启用的资源操作，每行带有所属资源的信息
     */
    ValueMapList listAllResource();

    List<ResourceOperate> getResourceOperate(String[] operateIds);
}
