/*
 * At application start, scans every handler method of every RequestMappingHandlerMapping bean and
 * records those whose controller class carries ModelResource and whose method carries
 * ModelOperate. For each such method, the controller's resource row is fetched or created first,
 * because the operate row stores its resourceId. A map local to run caches that id per class, so
 * later methods of the same class skip the lookup. Both writes go through DefaultService's get and
 * add, and existing rows are left unchanged, so the runner can run again on every start without
 * duplicating rows.
 */
package com.belvefen.kduck.module.resource.service.impl;

import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.ValueMap;
import com.belvefen.kduck.web.annotation.ModelOperate;
import com.belvefen.kduck.web.annotation.ModelResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 启动时登记资源：@ModelResource控制器中每个带@ModelOperate的处理方法。
 * 每个控制器一行K_RESOURCE（编码为类名，名称为注解值，否则为简单类名），
 * 每个方法一行K_RESOURCE_OPERATE（编码为"类名.方法名"，路径为映射的路径，方法为HTTP方法，启用）。
 * 按编码已存在的行不再添加。
 */
@Component
public class ModelResourceRegistrar extends DefaultService implements ApplicationRunner {

    /**
     * All request-mapping registries in the context, so handlers from each of them are scanned.
     */
    @Autowired
    private List<RequestMappingHandlerMapping> handlerMappings;

    @Override
    public void run(ApplicationArguments args) {
        Map<String, String> resourceIds = new HashMap<>();
        for (RequestMappingHandlerMapping handlerMapping : handlerMappings) {
            for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMapping.getHandlerMethods().entrySet()) {
                HandlerMethod handlerMethod = entry.getValue();
                Class<?> beanType = handlerMethod.getBeanType();
                // findMergedAnnotation also searches superclasses, interfaces and composed
                // annotations for ModelResource.
                ModelResource modelResource = AnnotatedElementUtils.findMergedAnnotation(beanType, ModelResource.class);
                ModelOperate modelOperate = handlerMethod.getMethodAnnotation(ModelOperate.class);
                if (modelResource == null || modelOperate == null) {
                    continue;
                }
                // Keyed by class name. If registerResource returns null, computeIfAbsent stores
                // nothing, and the next method of that class repeats the lookup.
                String resourceId = resourceIds.computeIfAbsent(beanType.getName(), code -> registerResource(code,
                        StringUtils.hasText(modelResource.value()) ? modelResource.value() : beanType.getSimpleName()));
                registerOperate(resourceId, entry.getKey(), handlerMethod, modelOperate);
            }
        }
    }

    private String registerResource(String code, String name) {
        ValueMap resource = super.get("K_RESOURCE", "resourceCode", code, null);
        if (resource == null) {
            resource = new ValueMap();
            resource.setValue("resourceCode", code);
            resource.setValue("resourceName", name);
            super.add("K_RESOURCE", resource);
        }
        // Returns the resourceId held by the fetched or just-added map.
        return resource.getValueAsString("resourceId");
    }

    private void registerOperate(String resourceId, RequestMappingInfo mappingInfo, HandlerMethod handlerMethod, ModelOperate modelOperate) {
        String code = handlerMethod.getBeanType().getName() + "." + handlerMethod.getMethod().getName();
        // The code is class name plus method name, so overloaded methods share one row. A changed
        // path or name does not update a row that already exists.
        if (super.get("K_RESOURCE_OPERATE", "operateCode", code, null) != null) {
            return;
        }
        Set<String> patterns = mappingInfo.getPatternsCondition().getPatterns();
        Set<RequestMethod> methods = mappingInfo.getMethodsCondition().getMethods();
        ValueMap operate = new ValueMap();
        operate.setValue("resourceId", resourceId);
        operate.setValue("operateName", StringUtils.hasText(modelOperate.name()) ? modelOperate.name() : handlerMethod.getMethod().getName());
        operate.setValue("operateCode", code);
        // Only one pattern is kept: with several, the set's iteration order picks it; with none,
        // null is stored.
        operate.setValue("operatePath", patterns.isEmpty() ? null : patterns.iterator().next());
        // An empty method set means the mapping accepts any HTTP method, stored as null; otherwise
        // a single method name such as GET is kept.
        operate.setValue("method", methods.isEmpty() ? null : methods.iterator().next().name());
        operate.setValue("isEnable", 1);
        super.add("K_RESOURCE_OPERATE", operate);
    }
}
