/*
 * Builds DataIn handler arguments from the request's parameters. WebConfig registers it for Spring
 * MVC.
 */
package com.braranex.framework.core.web;

import com.braranex.framework.core.web.controller.DataIn;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.MethodParameter;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 以请求参数（每个参数的第一个值）填充DataIn参数
 */
public class DataInArgumentResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		// Only parameters declared exactly as DataIn match; subclasses do not.
		return DataIn.class.equals(parameter.getParameterType());
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) {
		Map<String, String> properties = new HashMap<String, String>();
		for (Map.Entry<String, String[]> entry : webRequest.getParameterMap().entrySet()) {
			// Repeated parameters keep only their first value, e.g. a=1&a=2 gives a=1.
			properties.put(entry.getKey(), entry.getValue()[0]);
		}
		return new DataIn<Object>(properties);
	}
}
