package com.braranex.framework.util;

import java.lang.reflect.Field;

/**
 * 字段工具
 */
public class FieldUtils {

	/**
	 * 读取对象字段（含父类字段）的值，不经getter
	 * @param obj 对象
	 * @param fieldName 字段名
	 * @return 字段值
	 * @throws IllegalAccessException 字段不可读
	 */
	public static Object getFieldValue(Object obj, String fieldName) throws IllegalAccessException {
		Field field = org.springframework.util.ReflectionUtils.findField(obj.getClass(), fieldName);
		if (field == null) {
			throw new IllegalArgumentException("字段" + fieldName + "不存在");
		}
		field.setAccessible(true);
		return field.get(obj);
	}
}
