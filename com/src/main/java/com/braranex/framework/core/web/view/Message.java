/*
 * Immutable pair of a message code and its text, both set once in the constructor.
 */
package com.braranex.framework.core.web.view;

/**
 * 消息：消息码及消息内容
 */
public class Message {

	private final String code;
	private final String text;

	public Message(String code, String text) {
		this.code = code;
		this.text = text;
	}

	public String getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
