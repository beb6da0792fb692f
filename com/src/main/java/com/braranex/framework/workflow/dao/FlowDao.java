package com.braranex.framework.workflow.dao;

import com.braranex.framework.core.dataobj.Record;

import java.io.Serializable;
import java.util.List;

/**
 * 流程数据访问接口
 */
public interface FlowDao<T, PK extends Serializable> {

	/**
	 * @param id 主键
	 * @return 记录，不存在时为null
	 */
	T get(PK id);

	/**
	 * 写回记录
	 * @param entity 记录
	 */
	void save(T entity);

	/**
	 * @param propertyName 唯一属性名，如 flowName
	 * @param value 属性值
	 * @return 记录，不存在时为null
	 */
	T getObjectByUniqueProperty(String propertyName, Object value);

	/**
	 * @param findPaths 表单查找路径
	 * @return 查找路径在其中的表单记录
	 */
	List<Record> getFlowForms(String[] findPaths);
}
