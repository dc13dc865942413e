package com.open.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.service.BuildErrorRespService;
import com.open.sdk.aes.verify.CheckValue;
import com.open.sdk.aes.verify.CheckValueUtil;

import org.junit.Test;

public class SDKRulesTest {
	static class Form {
		@CheckValue("\\d{6}")
		String code;
		@CheckValue(" ")
		String free = "任意";

		Form(String code) {
			this.code = code;
		}
	}

	@Test
	public void checkValueRejectsAFieldThatDoesNotMatch() throws Exception {
		CheckValueUtil.check(CheckValue.class, new Form("123456"));
		try {
			CheckValueUtil.check(CheckValue.class, new Form("12a456"));
			fail();
		} catch (SDKException e) {
			assertEquals(SDKExceptionEnums.CHECK_FAIL, e.getExceptionEnums());
			assertTrue(e.getExceptionEnums().getMessage(), e.getExceptionEnums().getMessage().contains("字段[code]校验不通过"));
		}
		try {
			CheckValueUtil.check(CheckValue.class, new Form(null));
			fail();
		} catch (SDKException e) {
			assertTrue(e.getExceptionEnums().getMessage(), e.getExceptionEnums().getMessage().contains("字段[code]校验不通过"));
		}
	}

	@Test
	public void errorJsonCarriesCodeAndMessage() {
		JSONObject json = JSON.parseObject(BuildErrorRespService.buildErrorResp(new SDKException(SDKExceptionEnums.POST_ERROR)));
		assertEquals(SDKExceptionEnums.POST_ERROR.getCode(), json.getString("RspCd"));
		assertEquals(SDKExceptionEnums.POST_ERROR.getMessage(), json.getString("RspMsg"));
	}

	@Test
	public void namedFilesThatAreMissingFailInit() throws Exception {
		OpenSDK.init("../sdk.properties");
		ConfigFile.SSL_CERT_PATH = "missing.crt";
		assertInitFails();
		ConfigFile.SSL_CERT_PATH = "";
		ConfigFile.OPEN_PUBLICKEY_PATH = "missing.pub";
		assertInitFails();
	}

	private static void assertInitFails() throws Exception {
		try {
			KeyStoreFactory.getInstance().init();
			fail();
		} catch (SDKException e) {
			assertEquals(SDKExceptionEnums.INITIALIZE_KEYSTORE_ERROR, e.getExceptionEnums());
		}
	}
}
