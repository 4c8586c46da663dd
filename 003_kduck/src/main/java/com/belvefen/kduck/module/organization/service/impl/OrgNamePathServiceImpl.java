/*
 * Keeps a map from each organization id to a readable path of organization names joined by '/',
 * stored through CacheHelper under one key. initCache rebuilds the whole map at startup.
 * buildDataPath computes a new data path from the parent's path and then refreshes that one entry
 * through addPathNameToCache. buildPathName does the id-to-name translation for both.
 */
package com.belvefen.kduck.module.organization.service.impl;

import com.belvefen.kduck.cache.CacheHelper;
import com.belvefen.kduck.module.organization.service.OrgNamePathService;
import com.belvefen.kduck.module.organization.service.Organization;
import com.belvefen.kduck.module.organization.service.OrganizationService;
import com.belvefen.kduck.utils.PathUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class OrgNamePathServiceImpl implements OrgNamePathService {

    private static final Logger logger = LoggerFactory.getLogger(OrgNamePathServiceImpl.class);

    /**
     * Single cache key under which the whole id-to-path-name HashMap is stored and replaced.
     */
    private static String ORG_PATH_NAME_KEY = "ORG_PATH_NAME";

    @Autowired
    private OrganizationService organizationService;

    @Override
    public String buildDataPath(String orgId, String parentId) {

        String dataPath = null;
        // A parent counts only if it has text and differs from the org itself; otherwise the org
        // is a root. If the parent is not found, null is returned and nothing is cached.
        if(StringUtils.hasText(parentId)&&!orgId.equals(parentId)){

            Organization parent = organizationService.getOrganization(parentId);
            if(parent!=null){
                dataPath = PathUtils.appendPath(parent.getDataPath(), orgId, true);
            }

        }else{
            dataPath = PathUtils.appendPath(null, orgId, true);
        }

        if(dataPath!=null){
            addPathNameToCache(orgId,dataPath);
        }
        return dataPath;
    }

    @Override
    public void addPathNameToCache(String orgId, String treePath) {

        // The cached map is read, changed and written back whole; the cast expects the HashMap
        // that initCache stores.
        HashMap<String, String> map = (HashMap<String, String>) CacheHelper.get(ORG_PATH_NAME_KEY);
        if(map==null){
            map = new HashMap<>();
        }
        String[] orgIds = treePath.split("/");
        List<Organization> organizations = organizationService.listOrganization(orgIds);
        // Collectors.toMap throws on a duplicate id or a null org name, which would abort this
        // cache update.
        Map<String, String> orgNameMap = organizations.stream().collect(Collectors.toMap(Organization::getOrgId, Organization::getOrgName));
        String pathName = buildPathName(treePath, orgNameMap);
        map.put(orgId,pathName);
        CacheHelper.put(ORG_PATH_NAME_KEY, map);
    }

    /**
     * 从缓存中获取机构路径名称，缓存不存在时返回null
     *
     * @param orgId orgId
     * @return String
     */
    @Override
    public String getPathNameFromCache(String orgId) {
        HashMap<String, String> map = (HashMap<String, String>) CacheHelper.get(ORG_PATH_NAME_KEY);
        if(map!=null){
            return map.get(orgId);
        }
        return null;
    }

    @Override
    public String getPathNameFromCache(String orgId, Map<String, String> map) {
        // Reads only the supplied map, not CacheHelper; a null map or a null id gives null.
        if(map==null||orgId == null){
            return null;
        }
        return map.get(orgId);
    }

    @Override
    public HashMap<String, String> getPathNameCache() {
        HashMap<String, String> map = (HashMap<String, String>) CacheHelper.get(ORG_PATH_NAME_KEY);
        return map;
    }

    @Override
    public String buildPathName(String treePath,Map<String, String> map) {

        // Example: treePath "a/b/c" with names {a=Head, c=Sales} appends "Head/", skips b, appends
        // "Sales/", and the trailing slash is trimmed to give "Head/Sales".
        String[] orgIds = treePath.split("/");
        String pathName = "";
        for (String orgId : orgIds) {
            String nameFromCache = map.get(orgId);
            // Ids with no name, including empty segments from leading or doubled slashes, are
            // skipped, so the result can have fewer parts than the path.
            if(nameFromCache != null){
                pathName += nameFromCache + "/";
            }
        }
        if(pathName.endsWith("/")){
            pathName = pathName.substring(0, pathName.length() - 1);
        }
        return pathName;
    }

    @Override
    public void initCache() {
        List<Organization> organizations = organizationService.listOrganization(null);

        HashMap<String, String> map = new HashMap<>();
        if (map == null) {
            map = new HashMap<>();
        }
        for (Organization organization : organizations) {
            map.put(organization.getOrgId(), organization.getOrgName());
        }

        // This new map replaces the cached one wholesale, so any entry not rebuilt from this list
        // is dropped.
        HashMap<String, String> cacheOrgMap = new HashMap<>();
        for (Organization organization : organizations) {
            String pathName = buildPathName(organization.getDataPath(), map);
            cacheOrgMap.put(organization.getOrgId(), pathName);
        }
        CacheHelper.put(ORG_PATH_NAME_KEY, cacheOrgMap);
        logger.info("cached orgPathName: "+cacheOrgMap.size());
    }

}
