/*
 * Posts an already encrypted request body to the gateway over HttpURLConnection and returns the
 * raw reply bytes, turning failures into SDKException. The request head's application id, token
 * and address fields go out as HTTP headers.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.bean.SDKRequestHead;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 协议为http的通讯模块处理工具类
 */
public class BussinessHTTPAdapterService {

	private static final Log log = LogFactory.getLog(BussinessHTTPAdapterService.class);

	/**
	 * The address is MPUBLICURL, a slash and urlStr; with MPUBLICURL unset it starts with null/,
	 * which URL rejects, so the call ends in POST_ERROR.
	 */
	public static byte[] post(String urlStr, byte[] reqJson, SDKRequestHead head) throws Exception {
		//组装完整地址
		urlStr = ConfigFile.MPUBLICURL + "/" + urlStr;
		if (log.isInfoEnabled()) {
			log.info("url=[" + urlStr + "]");
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(ConfigFile.CONNECT_TIMEOUT);
			conn.setReadTimeout(ConfigFile.READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// Redirects are not followed, so a 3xx reply reaches the status check below.
			conn.setInstanceFollowRedirects(false);
			conn.setRequestProperty("AplctnId", head.getAplctnId());
			// The token header is sent only when the head has a non-empty token.
			if (null != head.getAplctnAuthTkn() && !"".equals(head.getAplctnAuthTkn())) {
				conn.setRequestProperty("AplctnAuthTkn", head.getAplctnAuthTkn());
			}
			conn.addRequestProperty("IPAdr", head.getIPAdr());
			conn.addRequestProperty("MACAdr", head.getMACAdr());
			conn.addRequestProperty("SDKTp", head.getSDKTp());
			conn.addRequestProperty("URI", urlStr);
			conn.addRequestProperty("Content-Type", "application/json");

			OutputStream out = conn.getOutputStream();
			out.write(reqJson);
			out.close();
			int code = conn.getResponseCode();
			// For a status of 400 or above getInputStream throws, so those replies end in
			// POST_ERROR; HTTPCONN_ERROR is left for other non-200 codes such as 201 or 302.
			InputStream in = conn.getInputStream();
			byte[] resp = BussinessHTTPSAdapterService.getResponse(in);
			in.close();
			if (HttpURLConnection.HTTP_OK != code) {
				log.error("HTTP 响应异常 ,ResponseCode=[" + code + "]");
				throw new SDKException(SDKExceptionEnums.HTTPCONN_ERROR);
			}
			return resp;
		} catch (SDKException e) {
			// Rethrown unchanged, so the catch below does not turn HTTPCONN_ERROR into POST_ERROR.
			throw e;
		} catch (Exception e) {
			log.error("通讯模块异常,通讯地址=[" + urlStr + "]", e);
			// Refused connections, timeouts and malformed addresses all end here.
			throw new SDKException(SDKExceptionEnums.POST_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
