/*
 * Builds the request head with application id and name, random number, token, MAC and IP address,
 * date, time and two sequence numbers. packReqHeadByBean fills the bean's own head and sets APIId
 * from its URL, while packReqHeadByJson starts from a fresh head and sets no APIId. The token is
 * read from KeyStoreFactory on each call and left unset when no token map exists.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.utils.DateUtil;
import com.open.sdk.aes.utils.JsonUtils;
import com.open.sdk.aes.utils.LocalAddressUtil;
import com.open.sdk.aes.utils.RandomKey;
import com.open.sdk.bean.AbstractBussinessBean;
import com.open.sdk.bean.SDKRequestHead;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

/**
 * 组装头域，根据json
 */
public class PackHeadService {
	/**
	 * 头域打包
	 * @return
	 * @throws Exception
	 */
	public static SDKRequestHead packReqHeadByBean(AbstractBussinessBean bean) throws Exception {
		SDKRequestHead head;
		// Used as APIId only when bean is null; otherwise APIId is the last URL segment, e.g.
		// ".../acct/query" gives "query", and a URL without "/" gives the whole URL since
		// lastIndexOf returns -1.
		String serviceId = "approveDev";
		if (null == bean) {
			head = new SDKRequestHead();
		}else{
			// This is the bean's own head object, changed in place.
			head = bean.getRequestHead();
			serviceId = bean.getUrl().substring(bean.getUrl().lastIndexOf("/")+1);
		}
		head.setAplctnId(ConfigFile.APPKEY);
		head.setRndmNo(new String(RandomKey.getKey(16))); //随机数
		Map<String, Object> tokenMap = KeyStoreFactory.getInstance().getTokenMap();
		if (null != tokenMap) {
			head.setAplctnAuthTkn(tokenMap.get("AplctnAuthTkn").toString());//token

		}
		
		head.setMACAdr(LocalAddressUtil.getMacAddress());
		head.setIPAdr(LocalAddressUtil.getIpAddress());
		
		head.setAPIId(serviceId);

		String[] date = DateUtil.getDateTime();
		head.setTxnDt(date[0]);
		head.setTxnTm(date[1]);
		head.setBsnSeqNo(getBsnSeqNo());
		head.setTxnSeqNo(UUID.randomUUID().toString());
		head.setAplctnNm(ConfigFile.APP_NAME);

		return head;
	}
	private static String getBsnSeqNo(){
        // "open", a 17-digit millisecond timestamp, then a random int from 0 to 99999999 without
        // zero padding, so the length ranges from 22 to 29 characters.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("open");
        stringBuilder.append(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()));
        stringBuilder.append((int) (Math.random() * 100000000));
        return stringBuilder.toString();
    }
	
	
	public static SDKRequestHead packReqHeadByJson(String prdVerNo, String json) throws Exception {
		SDKRequestHead head = new SDKRequestHead();
		
		Map<String,String> reqMap = JsonUtils.getMapObj(json);
		String headStr = reqMap.get("Head");
		JsonUtils.getMapObj(headStr);
		head.setAplctnId(ConfigFile.APPKEY);
		head.setRndmNo(new String(RandomKey.getKey(16))); //随机数
		Map<String, Object> tokenMap = KeyStoreFactory.getInstance().getTokenMap();
		if (null != tokenMap) {
			head.setAplctnAuthTkn(tokenMap.get("AplctnAuthTkn").toString());//token

		}
		
		head.setMACAdr(LocalAddressUtil.getMacAddress());
		head.setIPAdr(LocalAddressUtil.getIpAddress());

		String[] date = DateUtil.getDateTime();
		head.setTxnDt(date[0]);
		head.setTxnTm(date[1]);
		head.setBsnSeqNo(getBsnSeqNo());
		head.setTxnSeqNo(UUID.randomUUID().toString());
		head.setAplctnNm(ConfigFile.APP_NAME);

		return head;
	}
}
