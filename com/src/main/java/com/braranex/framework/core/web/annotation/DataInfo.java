/*
 * Runtime method annotation giving a function id and display text, with logging off unless log is
 * set to true.
 */
package com.braranex.framework.core.web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据请求说明：功能编号、功能名称及是否记录日志
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DataInfo {

	String functionId();

	String text();

	boolean log() default false;
}
