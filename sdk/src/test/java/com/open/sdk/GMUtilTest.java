package com.open.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.utils.GMUtil;
import com.open.sdk.aes.utils.SecurityUtils;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class GMUtilTest {
	/** the stand-in gateway's settings: the platform's private key and the merchant's public key */
	private static final Properties platform = new Properties();

	@BeforeClass
	public static void init() throws Exception {
		OpenSDK.init("../sdk.properties");
		platform.load(new FileInputStream("../stubs/gateway/gateway.properties"));
	}

	@Test
	public void sm4RoundTrip() throws Exception {
		String key = SecurityUtils.getRandomKey();
		String cipher = GMUtil.encryptBySm4(key, "{\"报文\":1}");
		assertNotEquals("{\"报文\":1}", cipher);
		assertEquals("{\"报文\":1}", GMUtil.decryptBySm4(key, cipher));
	}

	@Test
	public void sm2RoundTripAndSignature() throws Exception {
		String cipher = GMUtil.encryptBySm2(ConfigFile.PUBLICKEY, "random key");
		assertEquals("random key", GMUtil.decryptBySm2(platform.getProperty("PLATFORM_PRIVATEKEY"), cipher));

		String merchantPublicKey = platform.getProperty("MERCHANT_PUBLICKEY");
		String sign = GMUtil.signBySm2(ConfigFile.APPKEY, ConfigFile.PRIVATEKEY, "appRndmNoMACIP");
		assertTrue(GMUtil.verifySignBySm2(ConfigFile.APPKEY, merchantPublicKey, "appRndmNoMACIP", sign));
		assertFalse(GMUtil.verifySignBySm2(ConfigFile.APPKEY, merchantPublicKey, "appRndmNoMACIp", sign));
		assertFalse(GMUtil.verifySignBySm2("other-app", merchantPublicKey, "appRndmNoMACIP", sign));
	}

	@Test
	public void callbackFromThePlatformOpens() throws Exception {
		String key = SecurityUtils.getRandomKey();
		JSONObject callback = new JSONObject();
		callback.put("ScrtData", GMUtil.encryptBySm4(key, "{\"Data\":{\"Result\":\"通过\"}}"));
		callback.put("ScrtKey", GMUtil.encryptBySm2(platform.getProperty("MERCHANT_PUBLICKEY"), key));
		assertEquals("{\"Data\":{\"Result\":\"通过\"}}", GMUtil.callbackDecrypt(callback.toJSONString(), ConfigFile.PRIVATEKEY));
	}

	@Test
	public void callbackReplyOpensForThePlatform() throws Exception {
		String reply = GMUtil.callbackEncrypt("{\"Result\":\"ok\"}", "{\"Head\":{\"TxnSeqNo\":\"T1\"},\"Data\":{}}");
		JSONObject opened = JSON.parseObject(GMUtil.callbackDecrypt(reply, platform.getProperty("PLATFORM_PRIVATEKEY")));
		assertEquals("000000", opened.getJSONObject("Head").getString("RspCd"));
		assertEquals("T1", opened.getJSONObject("Head").getString("TxnSeqNo"));
		assertEquals("ok", opened.getJSONObject("Data").getString("Result"));

		reply = GMUtil.callbackEncrypt("{\"Result\":\"ok\"}", "not json");
		opened = JSON.parseObject(GMUtil.callbackDecrypt(reply, platform.getProperty("PLATFORM_PRIVATEKEY")));
		assertNotNull(opened.getJSONObject("Head").getString("TxnSeqNo"));
		assertNotEquals("T1", opened.getJSONObject("Head").getString("TxnSeqNo"));
	}
}
