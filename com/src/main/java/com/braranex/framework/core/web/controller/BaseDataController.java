package com.braranex.framework.core.web.controller;

/**
 * 数据请求控制器基类
 */
public abstract class BaseDataController {
}
