/*
 * Wraps SM2 signing, verification and encryption, SM3 hashing and SM4 encryption behind String
 * methods; keys, signatures and SM2 ciphertexts travel as Base64 text. callbackEncrypt wraps an
 * ordered Head/Data JSON in SM4 under a fresh key, then encrypts that key with SM2 under
 * ConfigFile.PUBLICKEY. callbackDecrypt reverses the two steps with a given private key.
 */
package com.open.sdk.aes.utils;

import com.alibaba.fastjson.JSONObject;
import com.open.sdk.aes.param.ConfigFile;
import com.sm.SM2Utils;
import com.sm.SM3Digest;
import com.sm.SM4Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class GMUtil {
	/**
	 * SM2签名
	 * 
	 * @throws IOException
	 */
	public static String signBySm2(String userId, String priKey,
			String sourceData) throws IOException {
		// userId and data are signed as UTF-8 bytes with the Base64-decoded private key, and the
		// raw signature is Base64-encoded for return.
		return SecurityUtils.encryptByBASE64(SM2Utils.sign(
				userId.getBytes("UTF-8"),
				SecurityUtils.decryptByBASE64(priKey),
				sourceData.getBytes("UTF-8")));
	}

	public static byte[] signBySm3(String sourceData)
			throws UnsupportedEncodingException {
		// SM3 output is 32 bytes, and doFinal writes it into md from offset 0; no key is involved,
		// so the result is a plain digest.
		byte[] md = new byte[32];
		byte[] msg = sourceData.getBytes("UTF-8");
		SM3Digest sm3 = new SM3Digest();
		sm3.update(msg, 0, msg.length);
		sm3.doFinal(md, 0);
		return md;
	}

	/**
	 * SM2验签
	 * 
	 * @throws IOException
	 */
	public static boolean verifySignBySm2(String userId, String pubKey,
			String sourceData, String sign) throws IOException {
		// A null or empty pubKey or sourceData returns false before any decoding; userId and sign
		// get no such check.
		if (pubKey == null || pubKey.length() == 0)
			return false;
		else if (sourceData == null || sourceData.length() == 0)
			return false;

		else
			return SM2Utils.verifySign(userId.getBytes("UTF-8"),
					SecurityUtils.decryptByBASE64(pubKey),
					sourceData.getBytes("UTF-8"),
					SecurityUtils.decryptByBASE64(sign));
	}

	/**
	 * SM2加密
	 * 
	 * @throws IOException
	 */
	public static String encryptBySm2(String pubKey, String sourceData)
			throws IOException {
		return SecurityUtils.encryptByBASE64(SM2Utils.encrypt(
				SecurityUtils.decryptByBASE64(pubKey),

				sourceData.getBytes("UTF-8")));
	}

	/**
	 * SM2解密
	 * 
	 * @throws IOException
	 */
	public static String decryptBySm2(String priKey, String cipherData)
			throws IOException {
		return new String(SM2Utils.decrypt(
				SecurityUtils.decryptByBASE64(priKey),
				SecurityUtils.decryptByBASE64(cipherData)));
	}

	/**
	 * SM4加密
	 * 
	 * @throws IOException
	 */
	public static String encryptBySm4(String randomKey, String sourceData,
			String encoding) throws IOException {
		// A new SM4Utils is set up on each call, so the key and encoding never carry over between
		// calls; the setup matches decryptBySm4.
		SM4Utils sm4 = new SM4Utils();
		sm4.setSecretKey(randomKey);
		sm4.setHexString(false);
		sm4.setEncoding(encoding);
		return sm4.encryptData_ECB(sourceData);
	}
	
	public static String encryptBySm4_h5(String randomKey, String sourceData,
			String encoding) throws IOException {
		SM4Utils sm4 = new SM4Utils();
		sm4.setSecretKey(randomKey);
		sm4.setHexString(false);
		sm4.setEncoding(encoding);
		// Differs from encryptBySm4 only in calling encryptData_ECB_h5.
		return sm4.encryptData_ECB_h5(sourceData);
	}

	/**
	 * UTF-8 overload; the two-argument _h5 and decrypt forms below do the same.
	 */
	public static String encryptBySm4(String randomKey, String sourceData)
			throws IOException {
		return GMUtil.encryptBySm4(randomKey, sourceData, "UTF-8");
	}
	
	public static String encryptBySm4_h5(String randomKey, String sourceData)
			throws IOException {
		return GMUtil.encryptBySm4_h5(randomKey, sourceData, "UTF-8");
	}

	/**
	 * SM4解密
	 * 
	 * @throws IOException
	 */
	public static String decryptBySm4(String randomKey, String cipherData,
			String encoding) throws IOException {

		SM4Utils sm4 = new SM4Utils();
		sm4.setSecretKey(randomKey);
		sm4.setHexString(false);
		sm4.setEncoding(encoding);
		return sm4.decryptData_ECB(cipherData);
	}

	public static String decryptBySm4(String randomKey, String cipherData)
			throws IOException {
		return GMUtil.decryptBySm4(randomKey, cipherData, "UTF-8");
	}

	public static String callbackEncrypt(String data, String reqData)
			throws IOException {
		// Each call draws a new SM4 key, so every response is encrypted under its own key.
		String randomKey = SecurityUtils.getRandomKey();
		// An ordered JSONObject keeps insertion order, so the serialized Head lists RspCd, RspMsg,
		// TxnSeqNo, RspDt, RspTm in that order.
		JSONObject headJson = new JSONObject(true);
		headJson.put("RspCd", "000000");
		headJson.put("RspMsg", "交易成功");
		JSONObject reqDataJson = null;
		// The request's Head.TxnSeqNo is echoed back; if reqData cannot be parsed or has no Head,
		// the exception is swallowed and a random UUID is used.
		try {
			reqDataJson = JSONObject.parseObject(reqData);
			headJson.put("TxnSeqNo", reqDataJson.getJSONObject("Head")
					.getString("TxnSeqNo"));
		} catch (Exception e) {
			headJson.put("TxnSeqNo", UUID.randomUUID().toString());
		}

		String[] date = DateUtil.getDateTime();
		headJson.put("RspDt", date[0]);
		headJson.put("RspTm", date[1]);

		JSONObject dataJson = JSONObject.parseObject(data);
		JSONObject headAndDataJson = new JSONObject(true);
		headAndDataJson.put("Head", headJson);
		headAndDataJson.put("Data", dataJson);

		String headAndDataEncrypt = GMUtil.encryptBySm4(randomKey,
				headAndDataJson.toString(),"UTF-8");

		// 使用SM2公钥加密随机密钥
		String randomKeyEncrypt = GMUtil.encryptBySm2(ConfigFile.PUBLICKEY,
				randomKey);
		// The output is an object with ScrtData (the SM4 ciphertext) and ScrtKey (the
		// SM2-encrypted key); reading it needs the private key that matches ConfigFile.PUBLICKEY.
		JSONObject rspJson = new JSONObject(true);
		rspJson.put("ScrtData", headAndDataEncrypt);
		rspJson.put("ScrtKey", randomKeyEncrypt);
		return rspJson.toString();
	}

	public static String callbackDecrypt(String data, String priKey)
			throws IOException {
		// Expects the ScrtData and ScrtKey layout that callbackEncrypt produces; the SM4 key must
		// be recovered first, because ScrtData cannot be read without it.
		JSONObject dataJson = JSONObject.parseObject(data);
		String scrtData = dataJson.getString("ScrtData");
		String scrtKey = dataJson.getString("ScrtKey");
		String randomKey = GMUtil.decryptBySm2(priKey, scrtKey);
		return GMUtil.decryptBySm4(randomKey, scrtData);
	}
}
