/*
 * Formats the current system time in the default time zone into compact digit strings, building a
 * new formatter on each call.
 */
package com.open.sdk.aes.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class DateUtil {
	public static final String encoding = "UTF-8";
	
	/**
	 * @return
	 *@see  date[0] 表示‘yyyyMMdd’； date[1]表示:‘HHmmssSSS’;
	 */
	public static String[] getDateTime() {
		long time = System.currentTimeMillis();
		DateFormat df = new SimpleDateFormat("yyyyMMdd HHmmssSSS");
		// The pattern holds one space, so split gives two parts: 8 date digits and 9 time digits
		// including milliseconds.
		return df.format(time).split(" ");
	}
	
	public static String getDate() {
		long time = System.currentTimeMillis();
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(time);
	}
	
	public static String getTime() {
		long time = System.currentTimeMillis();
		DateFormat df = new SimpleDateFormat("HHmmss");
		return df.format(time);
	}
}
