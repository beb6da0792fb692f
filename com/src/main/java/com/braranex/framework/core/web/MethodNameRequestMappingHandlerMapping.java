/*
 * WebConfig installs this in place of Spring's default request mapping, so a handler method with a
 * path-less @RequestMapping is reached by its own method name.
 */
package com.braranex.framework.core.web;

import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 方法上的@RequestMapping未写路径时，以方法名为路径，如 /workflow/flowdes 下的 getFlowHtml 对应
 * /workflow/flowdes/getFlowHtml
 */
public class MethodNameRequestMappingHandlerMapping extends RequestMappingHandlerMapping {

	@Override
	protected RequestMappingInfo getMappingForMethod(Method method, Class<?> handlerType) {
		RequestMappingInfo info = super.getMappingForMethod(method, handlerType);
		RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(method, RequestMapping.class);
		// A method whose @RequestMapping names a path keeps it unchanged. combine appends the
		// method name to the class-level path.
		if (info != null && mapping != null && mapping.path().length == 0) {
			info = info.combine(RequestMappingInfo.paths(method.getName()).options(getBuilderConfiguration()).build());
		}
		return info;
	}
}
