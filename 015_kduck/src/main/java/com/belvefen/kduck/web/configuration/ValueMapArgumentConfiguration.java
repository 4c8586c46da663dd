package com.belvefen.kduck.web.configuration;

import com.belvefen.kduck.service.ValueMap;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lets controllers take a ValueMap (or a subclass such as a query bean) filled with the request
 * parameters. The resolver goes first in the handler adapter's list: after Spring's
 * MapMethodProcessor a ValueMap parameter would receive the model map instead.
 */
@Configuration
public class ValueMapArgumentConfiguration implements BeanPostProcessor {

    @Override
    public Object postProcessAfterInitialization(Object bean, String beanName) {
        if (bean instanceof RequestMappingHandlerAdapter) {
            RequestMappingHandlerAdapter adapter = (RequestMappingHandlerAdapter) bean;
            List<HandlerMethodArgumentResolver> resolvers = new ArrayList<>();
            resolvers.add(new ValueMapArgumentResolver());
            resolvers.addAll(adapter.getArgumentResolvers());
            adapter.setArgumentResolvers(resolvers);
        }
        return bean;
    }

    /**
     * A ValueMap parameter without @RequestBody, @RequestParam, @PathVariable, @ModelAttribute or
     * @RequestHeader is created empty and gets every request parameter: one value as a String,
     * several as a String[].
     */
    public static class ValueMapArgumentResolver implements HandlerMethodArgumentResolver {

        @Override
        public boolean supportsParameter(MethodParameter parameter) {
            return ValueMap.class.isAssignableFrom(parameter.getParameterType())
                    && !parameter.hasParameterAnnotation(RequestBody.class)
                    && !parameter.hasParameterAnnotation(RequestParam.class)
                    && !parameter.hasParameterAnnotation(PathVariable.class)
                    && !parameter.hasParameterAnnotation(ModelAttribute.class)
                    && !parameter.hasParameterAnnotation(RequestHeader.class);
        }

        @Override
        public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
                                      NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
            ValueMap valueMap = (ValueMap) BeanUtils.instantiateClass(parameter.getParameterType());
            for (Map.Entry<String, String[]> param : webRequest.getParameterMap().entrySet()) {
                String[] values = param.getValue();
                valueMap.put(param.getKey(), values.length == 1 ? values[0] : values);
            }
            return valueMap;
        }
    }
}
