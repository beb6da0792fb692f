package com.braranex.framework.core.service.impl;

import com.braranex.framework.core.service.BaseManager;

/**
 * 业务管理实现基类
 */
public abstract class BaseManagerImpl implements BaseManager {
}
