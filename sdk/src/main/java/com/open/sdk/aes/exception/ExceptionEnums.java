/*
 * Code of an SDK error, and a message that can be replaced.
 */
package com.open.sdk.aes.exception;

/**
 * 异常码及异常描述
 */
public interface ExceptionEnums {
	String getCode();

	String getMessage();

	void setMessage(String message);
}
