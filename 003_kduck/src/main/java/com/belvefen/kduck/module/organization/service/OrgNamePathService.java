package com.belvefen.kduck.module.organization.service;

import java.util.Map;

/**
 * Keeps a cache from orgId to the org's full name path: the org names along its tree path, in path
 * order, joined by "/". Paths are built and cached per org, or all at once by initCache.
 */
public interface OrgNamePathService {

    /**
     *
     * @param orgId 机构id
     * @param parentId 上级机构id
     * @return String
     */
    String buildDataPath(String orgId, String parentId);

    /**
     * 将path中的id转化为名称
     * @param treePath treePath
     * @param map map
     * @return String
     */
    String buildPathName(String treePath, Map<String, String> map);

    /**
     * 从缓存中获取名称
     * @param orgId orgId
     * @return String
     */
    String getPathNameFromCache(String orgId);

    /**
     * 从缓存中获取机构完整路径名称
     * @param orgId orgId
     * @param map 存放orgId和名称的map
     * @return String
     */
    String getPathNameFromCache(String orgId, Map<String, String> map);

    /**
     * 获取机构缓存映射
     * @return Map
     */
    Map<String, String> getPathNameCache();

    /**
     * 缓存机构路径中该机构的名称
     * @param orgId orgId
     * @param treePath 数据权限路径
     */
    void addPathNameToCache(String orgId, String treePath);

    /**
     * 初始化orgId和orgName缓存
     */
    void initCache();
}
