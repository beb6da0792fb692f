/*
 * Looks up an IPageModel bean by the pageModel path segment and calls the named method on it by
 * reflection. It passes the request and the DataIn built by DataInArgumentResolver, then renders
 * the returned ModelMap with a view name in which dots become slashes.
 */
package com.braranex.framework.core.web.controller;

import com.braranex.framework.core.web.IPageModel;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 页面请求：调用页面模型的方法并以其ModelMap展示页面，如 /page/workflow.flow/formDesigner 调用
 * workflow.flow 的 formDesigner，页面为 /WEB-INF/views/workflow/flow/formDesigner.jsp
 */
@Controller
public class PageModelController {

	@Autowired
	private ApplicationContext applicationContext;

	@RequestMapping("/page/{pageModel}/{method}")
	public ModelAndView page(@PathVariable String pageModel, @PathVariable String method,
			HttpServletRequest request, DataIn<?> requestData) throws Exception {
		IPageModel model = applicationContext.getBean(pageModel, IPageModel.class);
		// The method must be public, take exactly HttpServletRequest and DataIn, and return a
		// ModelMap. Any exception it throws arrives wrapped in InvocationTargetException.
		ModelMap modelMap = (ModelMap) model.getClass().getMethod(method, HttpServletRequest.class, DataIn.class)
				.invoke(model, request, requestData);
		return new ModelAndView(pageModel.replace('.', '/') + "/" + method, modelMap);
	}
}
