/*
 * Draws each character uniformly from the 62 digits and letters with SecureRandom; a length of 0
 * gives an empty array.
 */
package com.open.sdk.aes.utils;

import java.security.SecureRandom;

public class RandomKey {
	private static final char[] CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final SecureRandom random = new SecureRandom();

	/**
	 * length 个随机字母数字
	 */
	public static char[] getKey(int length) {
		char[] key = new char[length];
		for (int i = 0; i < length; i++) {
			key[i] = CHARS[random.nextInt(CHARS.length)];
		}
		return key;
	}
}
