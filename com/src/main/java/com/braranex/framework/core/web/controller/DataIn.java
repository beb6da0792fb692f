/*
 * Looks up request parameters by name in the map it was built with, which it keeps without
 * copying.
 */
package com.braranex.framework.core.web.controller;

import java.util.Map;

/**
 * 请求数据：请求参数名对应参数值
 */
public class DataIn<T> {

	private final Map<String, String> properties;

	public DataIn(Map<String, String> properties) {
		this.properties = properties;
	}

	/**
	 * @param name 参数名
	 * @return 参数值，无此参数时为null
	 */
	public String getPropertyValue(String name) {
		return properties.get(name);
	}
}
