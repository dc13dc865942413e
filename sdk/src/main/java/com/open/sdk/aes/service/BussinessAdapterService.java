/*
 * Routes a POST to the HTTPS or HTTP adapter according to the scheme of the configured base URL
 * ConfigFile.MPUBLICURL, not of urlStr.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.bean.SDKRequestHead;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 通讯模块处理工具类
 *
 */
public class BussinessAdapterService {

    private static final Log log = LogFactory.getLog(BussinessAdapterService.class);
	
	public static byte[] post(String urlStr, byte[] reqJson,
			SDKRequestHead head) throws Exception {
		
		// https has to be tested first, because every https URL also starts with "http".
		if (ConfigFile.MPUBLICURL.startsWith("https")) {
			return BussinessHTTPSAdapterService.post(urlStr, reqJson, head);
			
		}else if(ConfigFile.MPUBLICURL.startsWith("http")) {
			return BussinessHTTPAdapterService.post(urlStr, reqJson, head);
			
		}else {
			if(log.isErrorEnabled()) {
				log.error("不能识别的通讯方式，url=["+urlStr+"]");
			}
			
		}
		
		// For an unrecognized scheme, callers receive null.
		return null;
	}
}
