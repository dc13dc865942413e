/*
 * Response head bean that holds sequence numbers, response date, time, status, code and message as
 * Strings; each getter's JSONField fixes the exact capitalised JSON key.
 */
package com.open.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CommonResponse {
	private String BsnSeqNo;
	private String TxnSeqNo;
	private String RspTm;
	private String RspDt;
	private String RspSt;
	private String RspCd;//响应码
	private String RspMsg;//响应描述
	
	/**
	 * The field names start with a capital, so the annotation, not bean naming, decides each key;
	 * RspCd, RspMsg, TxnSeqNo, RspDt and RspTm match the Head keys that GMUtil.callbackEncrypt
	 * builds.
	 */
	@JSONField(name = "BsnSeqNo")
	public String getBsnSeqNo() {
		return BsnSeqNo;
	}

	public void setBsnSeqNo(String bsnSeqNo) {
		BsnSeqNo = bsnSeqNo;
	}

	@JSONField(name = "TxnSeqNo")
	public String getTxnSeqNo() {
		return TxnSeqNo;
	}

	public void setTxnSeqNo(String txnSeqNo) {
		TxnSeqNo = txnSeqNo;
	}

	@JSONField(name = "RspDt")
	public String getRspDt() {
		return RspDt;
	}

	public void setRspDt(String rspDt) {
		RspDt = rspDt;
	}
	@JSONField(name = "RspTm")
	public String getRspTm() {
		return RspTm;
	}

	public void setRspTm(String rspTm) {
		RspTm = rspTm;
	}
	/**
	 * 应答状态
	 */
	@JSONField(name = "RspSt")
	public String getRspSt() {
		return RspSt;
	}

	public void setRspSt(String rspSt) {
		RspSt = rspSt;
	}
	@JSONField(name = "RspCd")
	public String getRspCd() {
		return RspCd;
	}

	public void setRspCd(String rspCd) {
		RspCd = rspCd;
	}
	
	@JSONField(name = "RspMsg")
	public String getRspMsg() {
		return RspMsg;
	}

	public void setRspMsg(String rspMsg) {
		RspMsg = rspMsg;
	}

	
}
