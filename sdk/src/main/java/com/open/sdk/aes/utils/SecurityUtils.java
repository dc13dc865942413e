/*
 * Standard Base64, SHA-256, SHA256withRSA signing and checking, RSA PKCS#1 encryption and
 * AES/ECB/PKCS5Padding on byte arrays, using JCA algorithms named by string.
 */
package com.open.sdk.aes.utils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加解密、签名及Base64工具
 */
public class SecurityUtils {
	private static final SecureRandom random = new SecureRandom();

	public static String encryptByBASE64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decryptByBASE64(String data) throws IOException {
		try {
			// Trimming lets key files end with a newline; malformed Base64 becomes IOException,
			// while a null argument throws NullPointerException from trim.
			return Base64.getDecoder().decode(data.trim());
		} catch (IllegalArgumentException e) {
			throw new IOException("base64解码失败", e);
		}
	}

	/**
	 * 16字节随机密钥的base64字符串
	 */
	public static String getRandomKey() {
		// 16 bytes encode to 24 Base64 characters ending in ==, and decode back to a key of
		// AES-128 size.
		byte[] key = new byte[16];
		random.nextBytes(key);
		return encryptByBASE64(key);
	}

	public static byte[] SHA256(byte[] data) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(data);
	}

	/**
	 * Hashes data itself before signing, so passing a digest that is already computed hashes it a
	 * second time.
	 */
	public static byte[] SHA256withRSA(byte[] data, PrivateKey privateKey) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(privateKey);
		signature.update(data);
		return signature.sign();
	}

	public static boolean verifyByPublicKey(byte[] data, PublicKey publicKey, byte[] sign) throws Exception {
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initVerify(publicKey);
		signature.update(data);
		return signature.verify(sign);
	}

	public static byte[] encryptByRSA(byte[] data, PublicKey publicKey) throws Exception {
		// With PKCS#1 padding the input can be at most the key size in bytes minus 11, for example
		// 245 bytes for a 2048-bit key.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	public static byte[] encryptByAES(byte[] data, byte[] key) throws Exception {
		return aes(Cipher.ENCRYPT_MODE, data, key);
	}

	public static byte[] decryptByAES(byte[] data, byte[] key) throws Exception {
		return aes(Cipher.DECRYPT_MODE, data, key);
	}

	private static byte[] aes(int mode, byte[] data, byte[] key) throws Exception {
		// The key must be 16, 24 or 32 bytes long. Output is padded up to the next multiple of 16,
		// so 16 bytes of input encrypt to 32. ECB takes no IV, and the same input under the same
		// key always gives the same output.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}
}
