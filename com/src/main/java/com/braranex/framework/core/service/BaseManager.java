package com.braranex.framework.core.service;

/**
 * 业务管理接口
 */
public interface BaseManager {
}
