/*
 * Single-key extraction makes the JSON body the data value alone instead of an object with a data
 * key, e.g. a list renders as a JSON array.
 */
package com.braranex.framework.core.web.view;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * 数据视图：以JSON输出所包装的数据本身；各次请求共用一个JSON视图
 */
public class DataModelAndView extends ModelAndView {

	private static final MappingJackson2JsonView JSON_VIEW = new MappingJackson2JsonView();
	static {
		JSON_VIEW.setExtractValueFromSingleKeyModel(true);
	}

	public DataModelAndView(Object data) {
		super(JSON_VIEW, "data", data);
	}
}
