/*
 * Collects every field carrying the given annotation that is declared on the class or on any
 * superclass below Object, including private fields, with the subclass's fields first.
 */
package com.braranex.framework.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 反射工具
 */
public class ReflectionUtils {

	/**
	 * 返回类及其各父类中带有该注解的字段
	 * @param clazz 类
	 * @param annotationClass 注解
	 * @return 字段列表
	 */
	public static List<Field> annotationedField(Class<?> clazz, Class<? extends Annotation> annotationClass) {
		List<Field> fields = new ArrayList<Field>();
		// getDeclaredFields never returns inherited fields, so the loop climbs the superclasses
		// itself; a null class yields an empty list.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(annotationClass)) {
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
