package com.braranex.framework.core.web;

/**
 * 页面模型基类
 */
public abstract class AbstractPageModel {
}
