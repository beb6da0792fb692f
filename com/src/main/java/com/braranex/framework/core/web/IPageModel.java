package com.braranex.framework.core.web;

/**
 * 页面模型：其方法以 (HttpServletRequest, DataIn) 为参数，返回页面的ModelMap
 */
public interface IPageModel {
}
