/*
 * Detects an expired-token response by an exact match of the message "token失效". On a match it
 * re-runs device authentication through OpenSDK.approveDev and then throws OAUTH_TOKEN_ERROR, so
 * the caller must retry the request itself. One overload reads a bean's CommonResponse; the other
 * parses Head out of raw response JSON.
 */
package com.open.sdk.aes.service;

import com.open.sdk.OpenSDK;
import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.utils.JsonUtils;
import com.open.sdk.bean.AbstractBussinessBean;
import com.open.sdk.bean.CommonResponse;

import java.util.Map;

/**
 *	公共处理类，用于检验token是否失效，失效重新获取
 * 
 */
public class CheckTokenService {

	
	/*
	 * 功能说明：如果失效  重新获取一次
	 * @param dev 是 设备接入  ；否  普通接口
	 * @throws Exception 
	 */
	public static void  refreshToken(boolean dev) throws Exception {

		// With dev false this method does nothing.
		if(dev)  OpenSDK.approveDev(); //设备接入

	}

	/**
	 * 功能说明：检验token是否失效
	 * @param bean
	 * @throws Exception
	 */

	public static void CheckToken(AbstractBussinessBean bean) throws Exception  {
		CommonResponse resp = bean.getResp();
		String rspMsg	= resp.getRspMsg();

		//token失效,重新认证
		if("token失效".equals(rspMsg) ){
			OpenSDK.approveDev(); //设备接入
			// The exception is thrown even when re-authentication succeeds, because the failed
			// request is not replayed here.
			throw new SDKException(SDKExceptionEnums.OAUTH_TOKEN_ERROR);

		}
	}

	public static void CheckToken(String jsonResp) throws Exception  {

		Map<String, String> map = JsonUtils.getMapObj(jsonResp);
		String headStr = map.get("Head");
		// Only the Head section is read, so the match depends on the server putting the message
		// there.
		CommonResponse head = JsonUtils.jsonToObj(headStr, CommonResponse.class);

		if("token失效".equals(head.getRspMsg()) )  {
			OpenSDK.approveDev(); //设备接入
			throw new SDKException(SDKExceptionEnums.OAUTH_TOKEN_ERROR);
		}
	}
}
