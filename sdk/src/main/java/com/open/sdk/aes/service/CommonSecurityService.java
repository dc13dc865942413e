/*
 * Wraps request JSON in a signed, encrypted envelope, and unwraps, verifies and parses response
 * envelopes, using either an AES/SHA-256 scheme or an SM3/SM4 scheme. Encryption builds a
 * Head/Data text and emits three members. ScrtSgn is a digest of that text encrypted under
 * cntrKey, ScrtData is the text encrypted under the per-request randomKey, and ScrtKey is
 * randomKey encrypted under syncKey. Decryption reads ScrtData and ScrtSgn, decrypts with the same
 * randomKey, recomputes the signature and throws CHERSA_ERROR on mismatch. Where no keys are
 * passed, cntrKey and syncKey come from the KeyStoreFactory singleton. A response whose Head has
 * RspCd OPN0100003 skips decryption and is parsed as plain JSON.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.utils.GMUtil;
import com.open.sdk.aes.utils.JsonUtils;
import com.open.sdk.aes.utils.SecurityUtils;
import com.open.sdk.bean.AbstractBussinessBean;
import com.open.sdk.bean.CommonResponse;
import com.open.sdk.bean.SDKRequestHead;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CommonSecurityService {
	//日志
	private static final Log log = LogFactory.getLog(CommonSecurityService.class);
	/**
	 * 加密，根据对象
	 * @param req 请求
	 * @param head 请求头
	 * @param randomKey 随机秘钥
	 * @return byte
	 * @throws SDKException 
	 */
	public static byte[] encryService(AbstractBussinessBean req, SDKRequestHead head , byte[] randomKey) throws SDKException {
		// Never returned as null: encry always yields bytes, and on any failure the catch throws
		// instead.
		byte[] value = null;
		
		 try {
			// Head goes first with the flag true and Data last with false, and the whole
			// two-member text, not just Data, is what gets signed and encrypted.
			StringBuilder reqSB = new StringBuilder("{");
			//请求头
			String headJson = JsonUtils.objToJSON(head);
			JsonUtils.appendStruct(reqSB, "Head", headJson, true);
			//请求体
			String dataJson = req.ReqToJsonString();
			JsonUtils.appendStruct(reqSB, "Data", dataJson, false);
			String reqJson = reqSB.toString();
			byte[] reqByte =  reqJson.getBytes("UTF-8");
			// Both long-term keys are read from KeyStoreFactory at call time, so a key change
			// there takes effect on the next call.
			value = encry(reqByte, randomKey, KeyStoreFactory.getInstance().getCntrkey(), KeyStoreFactory.getInstance().getSyncKey());
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("执行安全策略异常", e);
			}
			// Any failure, from JSON building to encryption, is logged with its cause and replaced
			// by SECURITY_ERROR, and the cause is not passed into the SDKException.
			throw new SDKException(SDKExceptionEnums.SECURITY_ERROR);
		}
		 
		 return value;
	}
	
	/**
	 * 加密
	 * @param req
	 * @param head
	 * @param randomKey
	 * @param cntrKey
	 * @param syncKey
	 * @return
	 * @throws SDKException
	 */
	public static String encryServiceBySM(AbstractBussinessBean req, SDKRequestHead head ,String randomKey,byte[] cntrKey,byte[] syncKey) throws SDKException {
		 // Builds the same Head/Data text as encryService and delegates to the four-argument
		 // string overload, so the SM envelope and its logging come from there.
		 try {
			StringBuilder reqSB = new StringBuilder("{");
			//请求头
			String headJson = JsonUtils.objToJSON(head);
			JsonUtils.appendStruct(reqSB, "Head", headJson, true);
			//请求体
			String dataJson = req.ReqToJsonString();
			JsonUtils.appendStruct(reqSB, "Data", dataJson, false);
			String reqJson = reqSB.toString();
			return encryServiceBySM(reqJson,randomKey,cntrKey,syncKey);
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("执行安全策略异常", e);
			}
			throw new SDKException(SDKExceptionEnums.SECURITY_ERROR);
		}
	}
	/**
	 * 加密，根据json字符串
	 * @param reqJson 请求
	 * @param randomKey 随机秘钥
	 * @return byte
	 * @throws SDKException 
	 */
	public static byte[] encryService(String reqJson , byte[] randomKey,byte[] cntrKey,byte[] syncKey) throws SDKException {
		byte[] value = null;
		// Same steps as the bean version, but the caller supplies the finished JSON and both
		// long-term keys.
		try {
			byte[] reqByte =  reqJson.getBytes("UTF-8");
			value = encry(reqByte, randomKey, cntrKey, syncKey);
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("执行安全策略异常", e);
			}
			throw new SDKException(SDKExceptionEnums.SECURITY_ERROR);
		}
		 
		 return value;
	}
	
	/**
	 * 加密
	 * @param reqJson
	 * @param randomKey
	 * @return
	 * @throws SDKException
	 */
	public static String  encryServiceBySM(String reqJson , String randomKey) throws SDKException{
		try {
			if (log.isDebugEnabled()) {
				log.debug("加密前的请求报文=["+reqJson+"]");
			}
			StringBuilder reqSB = new StringBuilder("{");
			// Signature chain: SM3 digest of the plaintext, Base64-encoded, then SM4-encrypted
			// with the Base64 text of cntrKey as key; decryBySM rebuilds exactly this chain to
			// verify.
			String signValue = SecurityUtils.encryptByBASE64(GMUtil.signBySm3(reqJson));
			signValue = GMUtil.encryptBySm4(SecurityUtils.encryptByBASE64(KeyStoreFactory.getInstance().getCntrkey()),
					signValue);
			JsonUtils.appendField(reqSB, "ScrtSgn", signValue, true);
			// randomKey is handed to GMUtil as SM4 key text unchanged, and the response is later
			// decrypted with the same text.
			String reqByAes = GMUtil.encryptBySm4(randomKey, reqJson);
			JsonUtils.appendField(reqSB, "ScrtData", reqByAes, true);
			String randomKeyBysm4 = GMUtil.encryptBySm4(SecurityUtils.encryptByBASE64(KeyStoreFactory.getInstance().getSyncKey()),
					randomKey);
			JsonUtils.appendField(reqSB, "ScrtKey", randomKeyBysm4, false);
			// Only the encrypted envelope is logged at info level; the plaintext appears only in
			// the debug log above.
			if (log.isInfoEnabled()) {
				log.info("加密加签后请求报文=["+reqSB.toString()+"]");
			}
			return reqSB.toString();
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("执行安全策略异常", e);
			}
			throw new SDKException(SDKExceptionEnums.SECURITY_ERROR);
		}
	}
	
	/**
	 * 加密
	 * @param reqJson
	 * @param randomKey
	 * @param cntrKey
	 * @param syncKey
	 * @return
	 * @throws SDKException
	 */
	public static String encryServiceBySM(String reqJson ,String randomKey , byte[] cntrKey,byte[] syncKey) throws SDKException {
		try {
			if (log.isDebugEnabled()) {
				log.debug("加密前的请求报文=["+reqJson+"]");
			}
			// Same steps as the overload above, with cntrKey and syncKey taken from the arguments
			// instead of KeyStoreFactory.
			StringBuilder reqSB = new StringBuilder("{");
			String signValue = SecurityUtils.encryptByBASE64(GMUtil.signBySm3(reqJson));
			signValue = GMUtil.encryptBySm4(SecurityUtils.encryptByBASE64(cntrKey), signValue);
			JsonUtils.appendField(reqSB, "ScrtSgn", signValue, true);
			String reqByAes = GMUtil.encryptBySm4(randomKey, reqJson);
			JsonUtils.appendField(reqSB, "ScrtData", reqByAes, true);
			// randomKey travels in ScrtKey under syncKey so the receiver can recover it to read
			// ScrtData.
			String randomKeyBysm4 = GMUtil.encryptBySm4(SecurityUtils.encryptByBASE64(syncKey), randomKey);
			JsonUtils.appendField(reqSB, "ScrtKey", randomKeyBysm4, false);
			if (log.isInfoEnabled()) {
				log.info("加密加签后请求报文=["+reqSB.toString()+"]");
			}
			return reqSB.toString();
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("执行安全策略异常", e);
			}
			throw new SDKException(SDKExceptionEnums.SECURITY_ERROR);
		}
	}
	/**
	 * 加密，根据json字符串
	 * @param reqJson 请求
	 * @param randomKey 随机秘钥
	 * @return String
	 * @throws SDKException 
	 */
	public static String encryServiceString(String reqJson , byte[] randomKey) throws SDKException {
		String encryStr = null;
		try {
			// Returns the envelope as a String rather than UTF-8 bytes; keys come from
			// KeyStoreFactory.
			byte[] reqByte =  reqJson.getBytes("UTF-8");
			encryStr = encryString(reqByte, randomKey, KeyStoreFactory.getInstance().getCntrkey(), KeyStoreFactory.getInstance().getSyncKey());
		} catch (Exception e) {
			if (log.isErrorEnabled()) {
				log.error("执行安全策略异常", e);
			}
			throw new SDKException(SDKExceptionEnums.SECURITY_ERROR);
		}
		 
		 return encryStr;
	}	
	private static byte[] encry(byte[] reqByte, byte[] randomKey, byte[] cntrKey, byte[] syncKey) throws Exception{
		// Thin wrapper that turns the envelope text into UTF-8 bytes for the byte[] callers.
		String reqStr = encryString(reqByte, randomKey, cntrKey, syncKey);
		return reqStr.getBytes("UTF-8");
	}
	private static String encryString(byte[] reqByte, byte[] randomKey, byte[] cntrKey, byte[] syncKey) throws Exception{
		if (log.isDebugEnabled()) {
			//打印消息
			log.debug("加密前的请求报文=["+new String(reqByte,"UTF-8")+"]");
		}	
		//签名
		StringBuilder reqSB = new StringBuilder("{");
		// The hash covers the raw UTF-8 bytes, so decryString hashes the decrypted bytes
		// themselves to reach the same value.
		byte[] shaValue = SecurityUtils.SHA256(reqByte);
		byte[] signValueBytes = SecurityUtils.encryptByAES(shaValue, cntrKey);
		JsonUtils.appendField(reqSB, "ScrtSgn", SecurityUtils.encryptByBASE64(signValueBytes), true);
		
		//数据体
		byte[] reqByAes = SecurityUtils.encryptByAES(reqByte, randomKey);
		JsonUtils.appendField(reqSB, "ScrtData",SecurityUtils.encryptByBASE64(reqByAes), true);
		
		//密钥
		byte[] randomKeyByAES = SecurityUtils.encryptByAES(randomKey, syncKey);
		JsonUtils.appendField(reqSB, "ScrtKey", SecurityUtils.encryptByBASE64(randomKeyByAES), false);
		
		return reqSB.toString();
	}
	
	/**
	 * 解密，原始请求
	 * @param bean 请求
	 * @param json 返回的json
	 * @param randomKey 随机秘钥
	 * @return dev
	 * @throws Exception 
	 */
	public static boolean decryService(AbstractBussinessBean bean , byte[] json ,  byte[] randomKey) throws Exception{
		// Returns true when RspCd is OPN0100014 or OPN0100003, otherwise false, after copying the
		// response head into the bean.
		boolean dev = false;
		//解密
		String respJson = decry(json, randomKey);
		//解析head
		Map<String,String> map =  JsonUtils.getMapObj(respJson);
		String headStr = map.get("Head");
		String dataStr = map.get("Data");		
		//解析data
		bean.parseReponseJson(dataStr);
		//解析head
		CommonResponse head = JsonUtils.jsonToObj(headStr, CommonResponse.class);
		CommonResponse resp = bean.getResp();
		String inErCode = head.getRspCd();
		// RspCd and RspMsg set in this branch are set again by the unconditional copy below, so
		// the branches only decide dev: OPN0100003 gives true, while 000000 gives false.
		if ("000000".equals(inErCode)  || "OPN0100014".equals(inErCode)) {
			resp.setRspCd(head.getRspCd());
			resp.setRspMsg(head.getRspMsg());
			if ("OPN0100014".equals(inErCode)) {
				dev = true;
			}
		}else if ("OPN0100003".equals(inErCode)) {
			dev = true;
		}
		// Every head field is copied whatever the code, so error responses also reach the bean.
		resp.setBsnSeqNo(head.getBsnSeqNo());
		resp.setRspTm(head.getRspTm());
		resp.setTxnSeqNo(head.getTxnSeqNo());
		resp.setRspCd(head.getRspCd());
		resp.setRspMsg(head.getRspMsg());
		resp.setRspSt(head.getRspSt());
		resp.setRspDt(head.getRspDt());

		bean.setResp(resp);		
		return dev;
		 
	}
	/**
	 * 解密，国密
	 * @param bean
	 * @param respJson
	 * @param randomKey
	 * @param cntrKey
	 * @return
	 * @throws Exception
	 */
	public static boolean decryServiceBySM(AbstractBussinessBean bean,String respJson ,String randomKey,byte[] cntrKey) throws Exception{
		boolean dev = false;
		//解密
		String respMsg = decryBySM(respJson, randomKey,cntrKey);
		Map<String,String> respMap =  JsonUtils.getMapObj(respMsg);
		String headStr = respMap.get("Head");
		String dataStr = respMap.get("Data");		
		//解析data
		bean.parseReponseJson(dataStr);
		//解析head
		CommonResponse head = JsonUtils.jsonToObj(headStr, CommonResponse.class);
		CommonResponse resp = bean.getResp();
		String inErCode = head.getRspCd();
		if ("000000".equals(inErCode)  || "OPN0100014".equals(inErCode)) {
			resp.setRspCd(head.getRspCd());
			resp.setRspMsg(head.getRspMsg());
			if ("OPN0100014".equals(inErCode)) {
				dev = true;
			}
		}else if ("OPN0100003".equals(inErCode)) {
			dev = true;
		}
		resp.setBsnSeqNo(head.getBsnSeqNo());
		resp.setRspTm(head.getRspTm());
		resp.setTxnSeqNo(head.getTxnSeqNo());
		resp.setRspCd(head.getRspCd());
		resp.setRspMsg(head.getRspMsg());
		resp.setRspSt(head.getRspSt());
		resp.setRspDt(head.getRspDt());

		bean.setResp(resp);		
		return dev;
		 
	}
	/**
	 * 解密
	 * @param json 返回的json
	 * @param randomKey 随机秘钥
	 * @param cntrKey
	 * @return
	 * @throws Exception 
	 */
	public static Map<String, Object> decryService(byte[] json , byte[] randomKey,byte[] cntrKey) throws Exception{
	    // Decodes the bytes as UTF-8 and delegates to the String overload, which uses the SM
	    // scheme.
	    return decryService(new String(json,"UTF-8"), randomKey,cntrKey);
	}
	
	/**
	 * 解密
	 * @param json
	 * @param randomKey
	 * @param cntrKey
	 * @return
	 * @throws Exception
	 */
	public static String decryServiceString(String json , byte[] randomKey,byte[] cntrKey) throws Exception{
		String respJson = "";
		// The String overload always returns a map, so this yields its respValue text; the ""
		// default is kept only for a null map.
		Map<String, Object> resultMap = decryService(json, randomKey,cntrKey);
		if (null != resultMap) {
			respJson = (String)resultMap.get("respValue");
		}
		return respJson;
	}
	/**
	 * 解密
	 * @param json
	 * @param randomKey
	 * @param cntrKey
	 * @return
	 * @throws Exception
	 */
	public static Map<String, Object> decryService(String json , byte[] randomKey,byte[] cntrKey) throws Exception{
		boolean dev = false;
		Map<String, Object> result = new HashMap<String,Object>();
		//解密
		String respJson = decryBySM(json,SecurityUtils.encryptByBASE64(randomKey),cntrKey);
		//解析报文
		Map<String,String> resMap =  JsonUtils.getMapObj(respJson);
		//解析头域
		String headStr = resMap.get("Head");
		//解析体域
		String dataStr = resMap.get("Data");
		Map<String,String> headMap = JsonUtils.getMapObj(headStr);
		String rspCd = headMap.get("RspCd");
		// For 000000 and OPN0100014, RspCd and RspMsg are replaced by SYS_RESP_CODE and
		// SYS_RESP_DESC, and become null if those keys are absent.
		if ("000000".equals(rspCd)  || "OPN0100014".equals(rspCd)) {
			headMap.put("RspCd", headMap.get("SYS_RESP_CODE"));
			headMap.put("RspMsg", headMap.get("SYS_RESP_DESC"));
			if ("OPN0100014".equals(rspCd)) {
				dev = true;
			}
		}else if ("OPN0100003".equals(rspCd)) {
			dev = true;
		}
		// The SYS_ keys are removed for every code.
		headMap.remove("SYS_RESP_CODE");
		headMap.remove("SYS_RESP_DESC");
		
		// Renames underscore keys to camel case, e.g. Rsp_Dt becomes rspDt; a missing source key
		// leaves null under the new name.
		headMap.put("rqsJrnlNo", headMap.get("Rqs_Jrnl_No"));
		headMap.put("txnRspCdDsc", headMap.get("Txn_Rsp_Cd_Dsc"));
		headMap.put("txnRspInf", headMap.get("Txn_Rsp_Inf"));
		headMap.put("rspDt", headMap.get("Rsp_Dt"));
		headMap.put("rspTm", headMap.get("Rsp_Tm"));
		
		headMap.remove("Rqs_Jrnl_No");
		headMap.remove("Txn_Rsp_Cd_Dsc");
		headMap.remove("Txn_Rsp_Inf");
		headMap.remove("Rsp_Dt");
		headMap.remove("Rsp_Tm");

		String header = JsonUtils.objToJSON(headMap);
		
		StringBuilder sb = new StringBuilder("{");
		JsonUtils.appendStruct(sb, "Head", header, true);
		JsonUtils.appendStruct(sb, "Data", dataStr, false);
		result.put("respValue", sb.toString());
		// Stored as a boxed Boolean, true for OPN0100014 or OPN0100003.
		result.put("dev", dev);
		
		
		 
	    return result;
	}
	
	private static String decry(byte[] respJsonByte ,byte[] randomKey) throws Exception{
		//解密
	    return decryString(new String(respJsonByte , "UTF-8"), randomKey);
	}
	private static String decryBySM(String respJson,String randomKey,byte[] cntrKey) throws Exception{
		//是否token失效
		if (isTokenInval(respJson)) {
			return respJson;
		}
			
		//获取签名和密文
		Map<String,String> map =  JsonUtils.getMapObj(respJson);
		String scrtData = map.get("ScrtData");
		String sgn = map.get("ScrtSgn");
		
		String respMsg = GMUtil.decryptBySm4(randomKey, scrtData);
		if (log.isDebugEnabled()) {
			//打印消息
			log.debug("解密后的响应报文=["+respMsg+"]");
		}
		byte[] digest = GMUtil.signBySm3(respMsg);
		// Rebuilds the signature exactly as encryServiceBySM does and compares case-insensitively;
		// a mismatch throws CHERSA_ERROR.
		String sign = GMUtil.encryptBySm4(SecurityUtils.encryptByBASE64(cntrKey), SecurityUtils.encryptByBASE64(digest));
		if (!sign.equalsIgnoreCase(sgn)) {
			throw new SDKException(SDKExceptionEnums.CHERSA_ERROR);
		}
		return respMsg;
		 
	}
	private static String decryString(String respJson,byte[] randomKey) throws Exception{
		
		//是否token失效
		if (isTokenInval(respJson)) {
			return respJson;
		}
			
		//获取签名和密文
		Map<String,String> map =  JsonUtils.getMapObj(respJson);
		String scrtData = map.get("ScrtData");
		String sgn = map.get("ScrtSgn");
		
		//解密数据
		byte[] respByte = SecurityUtils.decryptByAES(SecurityUtils.decryptByBASE64(scrtData), randomKey);
		 String respMsg = new String(respByte,"UTF-8");
		if (log.isDebugEnabled()) {
			//打印消息
			log.debug("解密后的响应报文=["+respMsg+"]");
		}
		//验签		
		byte[] shaValue = SecurityUtils.SHA256(respByte);
		// cntrKey always comes from KeyStoreFactory here, unlike decryBySM, which takes it as an
		// argument.
		byte[] signValueBytes = SecurityUtils.encryptByAES(shaValue, KeyStoreFactory.getInstance().getCntrkey());
		String sgnStr = SecurityUtils.encryptByBASE64(signValueBytes);
		// An exact, case-sensitive comparison of the Base64 texts.
		boolean checkSignValue = sgnStr.equals(sgn); 
		if (!checkSignValue) {
			throw new SDKException(SDKExceptionEnums.CHERSA_ERROR);
		}
		return respMsg;
		 
	}
	/**
	 * 验证token是否失效
	 * @param json
	 * @return
	 */
	private static boolean isTokenInval(String json) {
		try {
			//解析报文
			Map<String,String> resMap =  JsonUtils.getMapObj(json);
			//解析头域
			String headStr = resMap.get("Head");
			if (null == headStr || "".equals(headStr)) {
				return false;
			}
			Map<String,String> headMap = JsonUtils.getMapObj(headStr);
			String rspCd = headMap.get("RspCd");
			if(!rspCd.equals("OPN0100003")){
				return false;
			}
			return true;
		} catch (Exception e) {
			log.error("token inval error");
			return false;
		}
		
	}
}
