/*
 * Turns an SDKException's enum into a response code and message. One overload writes them onto a
 * bean's existing CommonResponse; the other serializes a new CommonResponse to JSON.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.exception.ExceptionEnums;
import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.utils.JsonUtils;
import com.open.sdk.bean.AbstractBussinessBean;
import com.open.sdk.bean.CommonResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *	异常信息组装服务对象
 * 
 * 
 */
public class BuildErrorRespService {
	
	private static final Log log  = LogFactory.getLog(BuildErrorRespService.class);
	
	/**
	 * 组装错误响应信息<br/>
	 * @param exception 异常对象
	 * @param bean 请求SDK对象
	 */
	public static void  buildErrorResp(SDKException exception, AbstractBussinessBean bean) {

        //组装错误响应信息
		CommonResponse resp = bean.getResp();
		
		// bean.getResp() must already be non-null; its previous code and message are overwritten.
		ExceptionEnums enums = exception.getExceptionEnums();
		
		resp.setRspMsg(enums.getMessage());
		
		resp.setRspCd(enums.getCode());

		
	}

	/**组装错误信息，返回json字符串
	 * @param exception  异常对象
	 * @return
	 */
	public static String buildErrorResp(SDKException exception) {

		// If serialization fails, the error is logged and this empty string is returned instead of
		// throwing.
		String value = "";

		CommonResponse resp = new CommonResponse();

        //组装错误响应信息
		ExceptionEnums enums = exception.getExceptionEnums();
		
		resp.setRspMsg(enums.getMessage());
		
		resp.setRspCd(enums.getCode());
		
		try {
			value = JsonUtils.objToJSON(resp);//转json格式字符串
		} catch (Exception e) {
			log.error("异常响应对象组装异常", e);
		}

		return value;
	}
}
