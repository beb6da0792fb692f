/*
 * Reads widget-property-groups.json from this class's package with Jackson, once, when the class
 * initializes. Every getInstance caller shares that one list. A read or parse failure is rethrown
 * as IllegalStateException from the constructor, so class initialization fails.
 */
package com.braranex.designer.form.widget;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * 表单设计器控件工厂：控件属性分组说明读自同目录的 widget-property-groups.json
 */
public class WidgetFactory {

	private static final WidgetFactory INSTANCE = new WidgetFactory();

	private final List<Map<String, Object>> propertyGroupDescs;

	private WidgetFactory() {
		try (InputStream input = WidgetFactory.class.getResourceAsStream("widget-property-groups.json")) {
			propertyGroupDescs = new ObjectMapper().readValue(input, new TypeReference<List<Map<String, Object>>>() {
			});
		} catch (IOException e) {
			throw new IllegalStateException("控件属性分组读取失败", e);
		}
	}

	public static WidgetFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * @return 控件属性分组说明
	 */
	public List<Map<String, Object>> getPropertyGroupDescs() {
		// Returns the shared list itself, so a change made by one caller is seen by all.
		return propertyGroupDescs;
	}
}
