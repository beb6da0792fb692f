/*
 * Small string helpers: null-or-empty tests, lowering the first character, and joining a
 * collection through Commons Lang.
 */
package com.braranex.framework.util;

import java.util.Collection;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 首字母小写，如 UserTask 得到 userTask
	 */
	public static String lowerCaseFirstLetter(String str) {
		// Null and empty strings come back unchanged, which also keeps charAt(0) off an empty
		// string.
		if (isEmpty(str)) {
			return str;
		}
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 以分隔符连接集合元素，如 [a, b] 与 "," 得到 "a,b"
	 */
	public static String collectionToDelimitedString(Collection<?> coll, String delim) {
		return org.apache.commons.lang.StringUtils.join(coll, delim);
	}
}
