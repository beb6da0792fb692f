package com.braranex.framework.core.web.view;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

/**
 * 数据视图：以JSON输出所包装的数据本身
 */
public class DataModelAndView extends ModelAndView {

	public DataModelAndView(Object data) {
		super(jsonView(), "data", data);
	}

	private static MappingJackson2JsonView jsonView() {
		MappingJackson2JsonView view = new MappingJackson2JsonView();
		view.setExtractValueFromSingleKeyModel(true);
		return view;
	}
}
