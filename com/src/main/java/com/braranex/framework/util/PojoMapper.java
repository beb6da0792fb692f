/*
 * Serializes objects to JSON, compact or pretty-printed, with one shared Jackson ObjectMapper.
 * Jackson's checked JsonProcessingException is turned into an unchecked BusException that keeps
 * only the message.
 */
package com.braranex.framework.util;

import com.braranex.framework.core.exception.BusException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 对象与JSON转换工具
 */
public class PojoMapper {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	/**
	 * 对象转JSON
	 * @param pojo 对象
	 * @param prettyPrint 是否格式化输出
	 * @return JSON
	 */
	public static String toJson(Object pojo, boolean prettyPrint) {
		try {
			return prettyPrint ? MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(pojo)
					: MAPPER.writeValueAsString(pojo);
		} catch (JsonProcessingException e) {
			throw new BusException(e.getMessage());
		}
	}
}
