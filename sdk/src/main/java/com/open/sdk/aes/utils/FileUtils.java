/*
 * Checks that a key file exists and reads a UTF-8 text file into one string. A missing file raises
 * SDKException with INITIALIZE_KEYSTORE_ERROR, and other read errors are logged before they are
 * rethrown.
 */
package com.open.sdk.aes.utils;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUtils {
	private static final Log log = LogFactory.getLog(FileUtils.class);

	/**
	 * Only existence is tested, so a directory path passes here.
	 */
	public static void isExist(String path) throws SDKException {
		File file = new File(path);
		if (!file.exists()) {
			throw new SDKException(SDKExceptionEnums.INITIALIZE_KEYSTORE_ERROR);
		}
	}

	public static String readTxtFile(String filePath) throws Exception {
		String allTxt = "";
		InputStreamReader reader = null;
		try {
			File file = new File(filePath);
			// Rejects directories as well as absent paths.
			if (!file.isFile() || !file.exists()) {
				log.error("找不到指定的文件[" + file.getAbsolutePath() + "]");
				throw new SDKException(
						SDKExceptionEnums.INITIALIZE_KEYSTORE_ERROR);
			}
			reader = new InputStreamReader(new FileInputStream(
					file), "utf-8");// 考虑到编码格式
			BufferedReader bufferedReader = new BufferedReader(reader);
			String lineTxt = null;
			// readLine strips line terminators and nothing adds them back, so the lines "a" and
			// "b" yield "ab".
			while ((lineTxt = bufferedReader.readLine()) != null) {
				allTxt += lineTxt;
			}
		} catch (Exception e) {
			// An SDKException from the check above is rethrown without a second log entry.
			if(e instanceof SDKException){
				throw e;
			}
			log.error("读取文件内容出错", e);
			throw e;
		} finally {
			if (null != reader) {
				reader.close();
			}
		}
		return allTxt;
	}
}
