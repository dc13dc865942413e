/*
 * The SDK's error codes, SDK0001 to SDK0007, with their messages; each code is fixed, but its
 * message can be replaced.
 */
package com.open.sdk.aes.exception;

public enum SDKExceptionEnums implements ExceptionEnums {
	CHERSA_ERROR("SDK0001", "验签失败"),
	HTTPCONN_ERROR("SDK0002", "HTTP响应状态异常"),
	POST_ERROR("SDK0003", "通讯异常"),
	OAUTH_TOKEN_ERROR("SDK0004", "token失效，已重新进行设备认证，请重新发送"),
	SECURITY_ERROR("SDK0005", "加密或加签异常"),
	INITIALIZE_KEYSTORE_ERROR("SDK0006", "密钥或证书文件不存在"),
	CHECK_FAIL("SDK0007", "sdk数据校验不通过");

	private final String code;
	private String message;

	private SDKExceptionEnums(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Each constant is a single JVM-wide object, so a new message applies to every later use of
	 * that code.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
