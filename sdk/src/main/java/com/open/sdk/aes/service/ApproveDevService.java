/*
 * Builds the encrypted device-authentication request and unpacks its response, leaving the
 * returned token and work keys in the KeyStoreFactory singleton. A request nests Head (carrying
 * the signature) and Data (carrying the work keys) in an inner JSON. That inner JSON is encrypted
 * with the caller's random key, and the random key is itself encrypted with the server's public
 * key; both land in an outer envelope as ScrtData and ScrtKey. encry and decry use the SM2/SM4
 * path, while encryString and decryString use the RSA/AES path. The random key given to an encrypt
 * method must be given again to the matching decrypt method, because the response and its
 * signature are decrypted with it.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.utils.GMUtil;
import com.open.sdk.aes.utils.JsonUtils;
import com.open.sdk.aes.utils.SecurityUtils;
import com.open.sdk.bean.SDKRequestHead;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 发送设备接入认证请求,设置密钥因子和与服务器通讯的tokenId<br/>
 *
 */
public class ApproveDevService {
	
	private static final Log log  = LogFactory.getLog(ApproveDevService.class);
	
	/**
	 * 创建随机密钥
	 */
	public static void createRandomWorkKey() throws Exception {
        
        //获取工作密钥
        KeyStoreFactory.getInstance().setCntrkey(SecurityUtils.decryptByBASE64(SecurityUtils.getRandomKey()));
        // Both keys are independent random values, Base64-decoded to raw bytes, and they replace
        // whatever the key store held before.
        KeyStoreFactory.getInstance().setSyncKey(SecurityUtils.decryptByBASE64(SecurityUtils.getRandomKey()));

	}
	
	/**
	 * Always takes the SM path; cntrKey and syncKey go into Data as CntrKey and SyncKey. The result is
	 * the outer envelope JSON as UTF-8 bytes.
	 */
	public static byte[] encry(SDKRequestHead head, byte[] random, byte[] cntrKey, byte[] syncKey) throws Exception{
		// The returned envelope contains only ciphertext, so the same random, cntrKey and syncKey
		// must be kept and passed to decry.
		String reqStr = encryStringBySM(head, random, cntrKey, syncKey);
		//转换成字节返回
		return reqStr.getBytes("UTF-8");
	}

	/**
	 * RSA 加密处理
	 * @param head  请求报文头
	 * @param random 随机密钥
	 * @return
	 */
	public static String encryString(SDKRequestHead head, byte[] random) throws Exception{
		
		StringBuilder reqSB = new StringBuilder("{");
		
		//获取工作密钥
		byte[] cntrKeyByte = SecurityUtils.decryptByBASE64(SecurityUtils.getRandomKey());
		// These keys are sent to the server but not stored here, so decryString updates the key
		// store only if the response returns keys.
		byte[] syncKeyByte = SecurityUtils.decryptByBASE64(SecurityUtils.getRandomKey());
		
		//报文签名
		//根据应用唯一标识、随机数、MAC地址、IP地址，通过hash摘要算法计算请求序列上送接口的请求报文签名。
		String signSource = head.getAplctnId()+head.getRndmNo()+head.getMACAdr()+ head.getIPAdr();
		// The SHA-256 digest of the concatenation, not the raw text, is what gets passed to
		// SHA256withRSA.
		byte[] hashByte = SecurityUtils.SHA256(signSource.getBytes("UTF-8"));
		byte[] signValueByte = SecurityUtils.SHA256withRSA(hashByte,  KeyStoreFactory.getInstance().getmerchantPrivatekey());
		
		//处理报文头
		head.setMrchSgntr(SecurityUtils.encryptByBASE64(signValueByte));
		// The signature has to be set on head before serialization, otherwise headJson would not
		// carry it.
		String headJson = JsonUtils.objToJSON(head);
		
		//处理密钥
		String cntrKey = SecurityUtils.encryptByBASE64(cntrKeyByte);
		JsonUtils.appendField(reqSB, "CntrKey", cntrKey, true);
		String syncKey = SecurityUtils.encryptByBASE64(syncKeyByte);
		JsonUtils.appendField(reqSB, "SyncKey", syncKey, false);
		
		
		// data now holds the inner {"CntrKey":...,"SyncKey":...} object, which is nested under
		// Data below.
		String data = reqSB.toString(); 
		
		reqSB = new StringBuilder("{");
		
		JsonUtils.appendStruct(reqSB, "Head", headJson, true);
		
		JsonUtils.appendStruct(reqSB, "Data", data, false);
		
		// The whole {"Head":...,"Data":...} document is encrypted as UTF-8 bytes, so the server
		// must decode it as UTF-8 after decrypting.
		byte[] reqByte = reqSB.toString().getBytes("UTF-8");
		
		reqSB = new StringBuilder("{");

		
		byte[] reqByAes = SecurityUtils.encryptByAES(reqByte, random);
		JsonUtils.appendField(reqSB, "ScrtData", SecurityUtils.encryptByBASE64(reqByAes), true);
		
		// Only the holder of the private key matching the public key can recover random, and with
		// it the ScrtData content.
		byte[]  randomKeyByRSA = SecurityUtils.encryptByRSA(random, KeyStoreFactory.getInstance().getOpenPublicKey());
		
		JsonUtils.appendField(reqSB, "ScrtKey", SecurityUtils.encryptByBASE64(randomKeyByRSA), false);

		
		return reqSB.toString();
	}
	
	/**
	 * sm 加密处理
	 * @param head  报文头
	 * @param random  随机密钥
	 * 
	 */
	public static String encryStringBySM(SDKRequestHead head, byte[] random, byte[] cntrKeyByte, byte[] syncKeyByte) throws Exception{
		
		StringBuilder reqSB = new StringBuilder("{");
		
		//报文签名
		//根据应用唯一标识、随机数、MAC地址、IP地址，通过SM2计算请求序列上送接口的请求报文签名。
		String signSource = head.getAplctnId()+head.getRndmNo()+head.getMACAdr()+ head.getIPAdr();
		
		// The SM2 signature covers the same concatenation as the RSA path, using ConfigFile.APPKEY
		// as the ID and ConfigFile.PRIVATEKEY as the key.
		String signValue = GMUtil.signBySm2(ConfigFile.APPKEY,ConfigFile.PRIVATEKEY, signSource);//使用私钥签名
		
		// Unlike the RSA path, the signature goes into Data as ScrtSgn as well as into the head,
		// so Data ends up with three fields.
		JsonUtils.appendField(reqSB, "ScrtSgn", signValue, true);
		
		head.setMrchSgntr(signValue);//加签
		
		//处理报文头
		String headJson = JsonUtils.objToJSON(head);//转为json字符串
		
		//处理密钥
		String cntrKey = SecurityUtils.encryptByBASE64(cntrKeyByte);//转为base64
		JsonUtils.appendField(reqSB, "CntrKey", cntrKey, true);
		String syncKey = SecurityUtils.encryptByBASE64(syncKeyByte);//转为base64
		JsonUtils.appendField(reqSB, "SyncKey", syncKey, false);
		
		
		String data = reqSB.toString(); 
		
		reqSB = new StringBuilder("{");
		
		JsonUtils.appendStruct(reqSB, "Head", headJson, true);
		
		JsonUtils.appendStruct(reqSB, "Data", data, false);
		
		String req = reqSB.toString();
		
		reqSB = new StringBuilder("{");

		// The SM4 key is given as the Base64 text of random, not as raw bytes; decryStringBySM
		// must pass the same form.
		String reqByAes = GMUtil.encryptBySm4(SecurityUtils.encryptByBASE64(random), req);//SM4报文内容
		
		JsonUtils.appendField(reqSB, "ScrtData", reqByAes, true);
		
		// What gets SM2-encrypted is the Base64 text of random, not its raw bytes.
		String  randomKeyBySm2 = GMUtil.encryptBySm2(ConfigFile.PUBLICKEY, SecurityUtils.encryptByBASE64(random));//公钥加密
		
		JsonUtils.appendField(reqSB, "ScrtKey", randomKeyBySm2, false);

		if(log.isDebugEnabled()) {
			// Only the encrypted envelope is logged, never the plaintext head or keys.
			log.debug("reqSB:"+reqSB.toString());
		}
		
		return reqSB.toString();
	}
	
	
	/**
	 * 获取cntrKey 和 syncKey,并组装token map 放入密钥仓库
	 * @param resp   报文内容  SM
	 * @param random   随机密钥
	 */
	public static void decry(byte[] resp, byte[] random, byte[] cntrKey, byte[] syncKey) throws Exception {

		// The bytes are decoded as UTF-8, and the decrypted plaintext is discarded; decry is
		// called for its effect on the key store.
		decryStringBySM(new String(resp, "UTF-8"), random, cntrKey, syncKey);
	}

	
	
	/**
	 * RSA 解密处理
	 * @param resp   报文内容
	 * @param random   随机密钥 , 用于解密data的报文
	 */
	public static String decryString(String resp, byte[] random) throws Exception {
		
		Map<String, String> map = JsonUtils.getMapObj(resp);
		String scrtData = map.get("ScrtData");
		String sign = map.get("ScrtSgn");
	
		
		// random must be the same key the request was encrypted with, or AES decryption fails.
		byte[] respByte = SecurityUtils.decryptByAES(SecurityUtils.decryptByBASE64(scrtData), random);
		
		String respMsg = new String(respByte ,"UTF-8"); 
		
		//验签
		byte[] signByte = SecurityUtils.decryptByAES(SecurityUtils.decryptByBASE64(sign), random);
		
		// The signature field is itself AES-encrypted; once decrypted it is Base64 text, which is
		// decoded and checked against the decrypted response bytes with the server public key.
		boolean verified = SecurityUtils.verifyByPublicKey(respByte, KeyStoreFactory.getInstance().getOpenPublicKey(), SecurityUtils.decryptByBASE64(new String(signByte, "UTF-8")));
    	if(!verified) {
    		throw new SDKException(SDKExceptionEnums.CHERSA_ERROR);
    	}
    	
		map = JsonUtils.getMapObj(respMsg);
		String data = map.get("Data");
		
	
		// Data arrives as a nested JSON string, so it is parsed a second time.
		map = JsonUtils.getMapObj(data);
		String token = map.get("AplctnAuthTkn");
		//响应中带有工作密钥时，更新到密钥仓库，供后续使用
		if(map.containsKey("CntrKey") && map.containsKey("SyncKey")) {
			
			// The key store changes only when the response carries both keys; otherwise the token
			// is read but not stored.
			byte[] cntrKey = SecurityUtils.decryptByBASE64(map.get("CntrKey"));
			byte[] syncKey = SecurityUtils.decryptByBASE64(map.get("SyncKey"));
			
			Map<String, Object> tempMap = new HashMap<String, Object>(3);
			tempMap.put("AplctnAuthTkn", token);
			tempMap.put("CntrKey", cntrKey);
			tempMap.put("SyncKey", syncKey);
			KeyStoreFactory.getInstance().setTokenMap(tempMap);
		}
		
		return respMsg;
	}
	
	/**
	 * sm4 解密处理
	 * @param resp   响应报文
	 * @param random   随机密钥 ,用于解密data的报文
	 * 
	 */
	public static String decryStringBySM(String resp, byte[] random, byte[] cntrKeyByte, byte[] syncKeyByte) throws Exception {
		
		Map<String, String> map = JsonUtils.getMapObj(resp);//转map
		String scrtData = map.get("ScrtData");//获取密文
		String sign = map.get("ScrtSgn");//获取签名
	
		
		String respMsg = GMUtil.decryptBySm4(SecurityUtils.encryptByBASE64(random), scrtData);//SM4解密
		
		// The signature is encrypted with the same SM4 key as the payload.
		sign = GMUtil.decryptBySm4(SecurityUtils.encryptByBASE64(random),sign);
    	// Verification runs over the decrypted plaintext string, not over the ciphertext.
    	boolean verified = GMUtil.verifySignBySm2(ConfigFile.APPKEY,ConfigFile.PUBLICKEY, respMsg,sign);//使用公钥验签

    	if(!verified) {
    		throw new SDKException(SDKExceptionEnums.CHERSA_ERROR);
    	}
    	
		map = JsonUtils.getMapObj(respMsg);
		String data = map.get("Data");
		
	
		map = JsonUtils.getMapObj(data);
		String token = map.get("AplctnAuthTkn");
		
		// On this path setTokenMap is called on every successful verification, unlike decryString.
		Map<String, Object> tempMap = new HashMap<String, Object>(3);
		//响应中带有工作密钥时使用响应中的密钥，否则使用本地传入的工作密钥
		if(map.containsKey("CntrKey") && map.containsKey("SyncKey")) {
			
			byte[] cntrKey = SecurityUtils.decryptByBASE64(map.get("CntrKey"));
			byte[] syncKey = SecurityUtils.decryptByBASE64(map.get("SyncKey"));
			
			tempMap.put("AplctnAuthTkn", token);
			tempMap.put("CntrKey", cntrKey);
			tempMap.put("SyncKey", syncKey);
			KeyStoreFactory.getInstance().setTokenMap(tempMap);
		}else{
			
			tempMap.put("AplctnAuthTkn", token);
			// The fallback uses the caller's keys, so these should be the same cntrKeyByte and
			// syncKeyByte that were sent through encry.
			tempMap.put("CntrKey", cntrKeyByte);
			tempMap.put("SyncKey", syncKeyByte);
			KeyStoreFactory.getInstance().setTokenMap(tempMap);
			
		}
		
		return respMsg;
	}
}
