/*
 * Supplies Spring Security's access attributes for each request, preferring permissions loaded
 * from ResourceService over the ones configured in code. On the first request, or any request that
 * finds the map empty, loadResource reads every resource row into a map from Ant path pattern to
 * attribute list and swaps it in whole. getAttributes trims /api-prefixed URIs and returns the
 * list of a matching pattern, otherwise delegating to the hard-coded source. ExpressionVoter then
 * decides on the returned attributes.
 */
package com.belvefen.kduck.config;

import com.belvefen.kduck.module.resource.service.ResourceService;
import com.belvefen.kduck.service.ValueMapList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.client.RestTemplate;

/**
 * 权限数据获取类
 *
 */
public class
CustomSecurityMetadataSource implements FilterInvocationSecurityMetadataSource {

    private Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Fallback source consulted when no loaded pattern matches the request.
     */
    private FilterInvocationSecurityMetadataSource hardCodedSecurityMetadataSource;

    private RestTemplate restTemplate;

    private GatewayProperties gatewayProperties;

    /**
     * Prefix removed from /api request URIs; the second constructor leaves it null.
     */
    private String contextPath;

    /**
     * Only the first constructor sets this, and loadResource needs it.
     */
    private  ResourceService resourceService ;

    private AntPathMatcher matcher = new AntPathMatcher();

    /**
     * @param expressionBasedFilterInvocationSecurityMetadataSource
     * @param resourceService
     * @param contextPath
     */
    public CustomSecurityMetadataSource(FilterInvocationSecurityMetadataSource expressionBasedFilterInvocationSecurityMetadataSource,ResourceService resourceService, String contextPath) {
        this.hardCodedSecurityMetadataSource = expressionBasedFilterInvocationSecurityMetadataSource;
        this.resourceService = resourceService;
        this.contextPath = contextPath;
    }

    /**
     * @param gatewayProperties
     * @param restTemplate
     * @param expressionBasedFilterInvocationSecurityMetadataSource
     */
    public CustomSecurityMetadataSource(GatewayProperties gatewayProperties, RestTemplate restTemplate, FilterInvocationSecurityMetadataSource expressionBasedFilterInvocationSecurityMetadataSource) {
        this.hardCodedSecurityMetadataSource = expressionBasedFilterInvocationSecurityMetadataSource;
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
    }

    /**
     * @param gatewayProperties
     * @param restTemplate
     * @param expressionBasedFilterInvocationSecurityMetadataSource
     * @param contextPath
     */
    public CustomSecurityMetadataSource(GatewayProperties gatewayProperties, RestTemplate restTemplate, FilterInvocationSecurityMetadataSource expressionBasedFilterInvocationSecurityMetadataSource, String contextPath) {
        this.hardCodedSecurityMetadataSource = expressionBasedFilterInvocationSecurityMetadataSource;
        this.restTemplate = restTemplate;
        this.gatewayProperties = gatewayProperties;
        this.contextPath = contextPath;
    }

    /**
     * 用于记录用户权限及操作权限. Replaced whole once loaded, so concurrent requests read either
     * the empty map or the full one.
     */
    private volatile Map<String, Collection<ConfigAttribute>> resourceMap = new HashMap<>(32);

    @Override
    public Collection<ConfigAttribute> getAttributes(Object object) throws IllegalArgumentException {
        final FilterInvocation filterInvocation = (FilterInvocation) object;
        HttpServletRequest request = filterInvocation.getHttpRequest();
        String requestUrl = filterInvocation.getRequestUrl();
            // 将权限信息加载到resourceMap中
            if(resourceMap == null || resourceMap.size() == 0){
                // When the service returns no rows the map stays empty, so the load repeats on
                // every request; concurrent first requests may each load, and the last assignment
                // wins.
                loadResource(request);
            }

        String requestURI = filterInvocation.getRequest().getRequestURI();
        // Drops the context path and the segment after it, e.g. contextPath "/gw" and URI
        // "/gw/api/user/list": indexOf("/", 4) is 7, leaving "/user/list". A first segment that
        // merely starts with api, such as api-sys, is dropped the same way.
        if (requestURI.startsWith(contextPath + "/api")) {
            int startsWith = requestURI.indexOf("/", contextPath.length() + 1);
            requestURI = requestURI.substring(startsWith, requestURI.length());
        }

        // HashMap iteration order is unspecified, so when several patterns match the URI, which
        // one's list is returned is not fixed.
        for (Map.Entry<String, Collection<ConfigAttribute>> entry : resourceMap.entrySet()) {
            if (matcher.match(entry.getKey(), requestURI)) {
                log.info("【" + requestUrl + "】匹配到DB权限列表");
                return entry.getValue();
            }
        }
        log.info("【" + requestUrl + "】不在DB权限列表当中,尝试匹配代码中的权限配置...");
        // 当权限表中不存在请求的资源时，使用代码中配置的权限
        Collection<ConfigAttribute> configAttributes = hardCodedSecurityMetadataSource.getAttributes(object);
        // A null or empty result is logged and returned as is.
        if( configAttributes == null || configAttributes.size() == 0 ){
            log.info("【" + requestUrl + "】不在代码中的权限配置");
        }else{
            log.info("【" + requestUrl + "】匹配到代码中硬编码的配置或默认配置，【"+configAttributes.toString()+"】");
        }
        return configAttributes;
    }

    /**
     * 将资源服务中的权限数据加载到内存
     */
    private void loadResource(HttpServletRequest request) {
        // Builds one attribute per row, keyed by operatePath; rows with the same path and other
        // methods add their attributes to that path's list.
        Map<String, Collection<ConfigAttribute>> loaded = new HashMap<>(32);
        ValueMapList valueMaps = resourceService.listAllResource();
        for (int i = 0; i < valueMaps.size(); i++) {
            Map modelMap = (Map) valueMaps.get(i);
            Collection<ConfigAttribute> array = loaded.computeIfAbsent((String) modelMap.get("operatePath"), path -> new ArrayList<>());
            array.add(new ExpressionConfigAttribute((String) modelMap.get("operatePath"),(String)modelMap.get("method")));
        }
        // The map is published only after it is fully built, which readers of the volatile field
        // rely on.
        resourceMap = loaded;
    }

    @Override
    public Collection<ConfigAttribute> getAllConfigAttributes() {
        // ExpressionConfigAttribute does not override equals, so the set keeps every attribute
        // instance, even ones with equal path and method.
        Set<ConfigAttribute> allAttributes = new HashSet<>();
        for (Map.Entry<String, Collection<ConfigAttribute>> entry : resourceMap.entrySet()) {
            allAttributes.addAll(entry.getValue());
        }
        return allAttributes;
    }

    @Override
    public boolean supports(Class<?> aClass) {
        // Accepts any class, but getAttributes casts its argument to FilterInvocation.
        return true;
    }
}
