/*
 * Unchecked exception with a message only, so callers need not declare it.
 */
package com.braranex.framework.core.exception;

/**
 * 业务异常
 */
public class BusException extends RuntimeException {

	private static final long serialVersionUID = -2695381383637307522L;

	public BusException(String message) {
		super(message);
	}
}
