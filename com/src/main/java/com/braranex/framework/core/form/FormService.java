package com.braranex.framework.core.form;

/**
 * 表单服务
 */
public interface FormService<T extends IForm> {

	/**
	 * @param findPath 查找路径
	 * @return 表单，未找到时为null
	 */
	T getFormByFindPath(String findPath);

	/**
	 * @return 表单实现类
	 */
	Class<? extends T> getFormClazz();

	/**
	 * 保存表单，新表单获得编号
	 * @param form 表单
	 * @return 保存后的表单
	 */
	T saveForm(T form);
}
