/*
 * Checked SDK error whose text, code:message, is taken once at construction, so a later setMessage
 * on the enum does not change it.
 */
package com.open.sdk.aes.exception;

public class SDKException extends Exception {
	private static final long serialVersionUID = 1L;

	private final SDKExceptionEnums exceptionEnums;

	public SDKException(SDKExceptionEnums exceptionEnums) {
		super(exceptionEnums.getCode() + ":" + exceptionEnums.getMessage());
		this.exceptionEnums = exceptionEnums;
	}

	public ExceptionEnums getExceptionEnums() {
		return exceptionEnums;
	}
}
