/*
 * Wraps the response body of controller methods marked with JsonDefinition so that it carries
 * field definitions next to its data. Spring calls supports first, which accepts only methods that
 * bear the annotation. It then calls beforeBodyWrite, which copies a JsonPageObject or JsonObject
 * body into the matching definition-bearing subclass. That method fills the copy's definition list
 * from BizFieldService using the annotation's ids and returns the copy in place of the body. Any
 * other body, or an empty id array, passes through unchanged.
 */
package com.belvefen.kduck.module.bizmodule.web.advice;

import com.belvefen.kduck.module.bizmodule.service.BizField;
import com.belvefen.kduck.module.bizmodule.service.BizFieldService;
import com.belvefen.kduck.module.bizmodule.web.annotation.JsonDefinition;
import com.belvefen.kduck.module.bizmodule.web.json.JsonDefinitionObject;
import com.belvefen.kduck.module.bizmodule.web.json.JsonPageDefinitionObject;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import java.lang.reflect.AnnotatedElement;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@ControllerAdvice
public class RestControllerResponseAdvice implements ResponseBodyAdvice<Object> {

	@Autowired
	private BizFieldService bizFieldService;

	@Override
	public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
		AnnotatedElement annotatedElement = returnType.getAnnotatedElement();
		JsonDefinition[] annotations = annotatedElement.getAnnotationsByType(JsonDefinition.class);
		// When the handler method has no JsonDefinition, beforeBodyWrite is never called for it,
		// which is why that method can read annotations[0] without checking.
		if(annotations.length == 0){
			return false;
		}
		return true;
	}

	@Override
	public Object beforeBodyWrite(Object body, MethodParameter returnType, MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType, ServerHttpRequest request, ServerHttpResponse response) {

		if(body instanceof JsonPageObject){
			JsonPageObject json = (JsonPageObject) body;
			// The Page is filled first from the body's same-named properties, because
			// JsonPageDefinitionObject can only be built from a Page. The second copy then brings
			// over the body's remaining properties.
			Page page = new Page();
			BeanUtils.copyProperties(json,page);
			JsonPageDefinitionObject obj = new JsonPageDefinitionObject(page);
			BeanUtils.copyProperties(json,obj);

			JsonDefinition[] annotations = returnType.getAnnotatedElement().getAnnotationsByType(JsonDefinition.class);
			String[] value = annotations[0].value();
			// With an empty id array the copy is discarded and the original body is returned.
			if(value.length != 0){
				List<BizField> listFields = bizFieldService.listFields(value, null, 1);
				obj.setDefinition(listFields);
				return obj;
			}
		}else if(body instanceof JsonObject){
			JsonObject json = (JsonObject) body;
			JsonDefinitionObject obj = new JsonDefinitionObject();
			BeanUtils.copyProperties(json,obj);

			JsonDefinition[] annotations = returnType.getAnnotatedElement().getAnnotationsByType(JsonDefinition.class);
			String[] value = annotations[0].value();
			if(value.length != 0){
				List<BizField> listFields = bizFieldService.listFields(value, null, 1);
				obj.setDefinition(listFields);
				return obj;
			}
		}
		return body;
	}
}
