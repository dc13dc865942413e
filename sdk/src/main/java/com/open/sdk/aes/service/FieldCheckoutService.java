package com.open.sdk.aes.service;

import com.open.sdk.aes.verify.CheckValue;
import com.open.sdk.aes.verify.CheckValueUtil;
import com.open.sdk.bean.AbstractBussinessBean;

/**
 * 输入域验证，根据 {@link CheckValue}
 */
public class FieldCheckoutService {
	/**
	 * 验证域
	 * @param req
	 * @throws Exception
	 */
	public static void check(AbstractBussinessBean req) throws Exception {
		CheckValueUtil.check(CheckValue.class, req.getReq());
	}
}
