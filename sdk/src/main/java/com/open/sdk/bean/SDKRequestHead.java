/*
 * Request head bean whose Strings cover app, API and merchant identity, sequence numbers, client
 * address, date, time, random number, token and signature. Five fields start with fixed defaults
 * and the rest start null; JSONField annotations on the getters tie each JSON key to the field's
 * capitalised name.
 */
package com.open.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SDKRequestHead {
	
	private String AplctnId;	//客户请求终端标识
	private String APIId;//API编号
	private String AplctnNm;//APP名称
	/**
	 * Defaults to V1; setVerNo overwrites it, the same as for the other preset fields.
	 */
	private String VerNo = "V1";//API版本号
	private String BsnSeqNo;//交易流水号
	private String TxnSeqNo;//接入业务流水号
	private String MACAdr;//MAC地址
	private String IPAdr;//IP地址
	/**
	 * Preset channel code, kept unless a caller sets another.
	 */
	private String CnlCd = "04020500";//服务请求渠道代码
	private String TxnDt;//客户请求日期
	private String TxnTm;//客户请求时间
	/**
	 * The random number is stored as given; nothing here generates it.
	 */
	private String RndmNo;//随机数
	private String AplctnAuthTkn;//授权令牌
	/**
	 * Starts as "0" until setEryptKeyAlgrthmTp changes it.
	 */
	private String EryptKeyAlgrthmTp = "0";//交易签名密钥算法类别
	/**
	 * SDKTp and SDKVerNo describe this Java SDK and start preset to java and 1.0.0.
	 */
	private String SDKTp = "java";//SDK类型
	private String SDKVerNo = "1.0.0";//SDK版本号
	/**
	 * Merchant signature string; this bean only stores it and computes nothing.
	 */
	private String MrchSgntr;//入网商户签名字串
	private String MrchNo;//入网商户号
	
	/**
	 * Every getter carries a JSONField naming its key, so serialized heads use keys such as
	 * AplctnId and APIId exactly as spelled here, whatever fastjson would derive from the getter
	 * names.
	 */
	@JSONField(name = "AplctnId")
	public String getAplctnId() {
		return AplctnId;
	}
	
	public void setAplctnId(String aplctnId) {
		AplctnId = aplctnId;
	}
	@JSONField(name = "APIId")
	public String getAPIId() {
		return APIId;
	}
	
	public void setAPIId(String aPIId) {
		APIId = aPIId;
	}
	@JSONField(name = "AplctnNm")
	public String getAplctnNm() {
		return AplctnNm;
	}
	
	public void setAplctnNm(String aplctnNm) {
		AplctnNm = aplctnNm;
	}
	@JSONField(name = "VerNo")
	public String getVerNo() {
		return VerNo;
	}
	
	public void setVerNo(String verNo) {
		VerNo = verNo;
	}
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
	@JSONField(name = "MACAdr")
	public String getMACAdr() {
		return MACAdr;
	}
	
	public void setMACAdr(String mACAdr) {
		MACAdr = mACAdr;
	}
	@JSONField(name = "IPAdr")
	public String getIPAdr() {
		return IPAdr;
	}
	
	public void setIPAdr(String iPAdr) {
		IPAdr = iPAdr;
	}
	@JSONField(name = "CnlCd")
	public String getCnlCd() {
		return CnlCd;
	}
	
	public void setCnlCd(String cnlCd) {
		CnlCd = cnlCd;
	}
	@JSONField(name = "TxnDt")
	public String getTxnDt() {
		return TxnDt;
	}
	
	public void setTxnDt(String txnDt) {
		TxnDt = txnDt;
	}
	@JSONField(name = "TxnTm")
	public String getTxnTm() {
		return TxnTm;
	}
	
	public void setTxnTm(String txnTm) {
		TxnTm = txnTm;
	}
	@JSONField(name = "RndmNo")
	public String getRndmNo() {
		return RndmNo;
	}
	
	public void setRndmNo(String rndmNo) {
		RndmNo = rndmNo;
	}
	@JSONField(name = "AplctnAuthTkn")
	public String getAplctnAuthTkn() {
		return AplctnAuthTkn;
	}
	
	public void setAplctnAuthTkn(String aplctnAuthTkn) {
		AplctnAuthTkn = aplctnAuthTkn;
	}
	@JSONField(name = "EryptKeyAlgrthmTp")
	public String getEryptKeyAlgrthmTp() {
		return EryptKeyAlgrthmTp;
	}
	
	public void setEryptKeyAlgrthmTp(String eryptKeyAlgrthmTp) {
		EryptKeyAlgrthmTp = eryptKeyAlgrthmTp;
	}
	@JSONField(name = "SDKTp")
	public String getSDKTp() {
		return SDKTp;
	}
	
	public void setSDKTp(String sDKTp) {
		SDKTp = sDKTp;
	}
	@JSONField(name = "SDKVerNo")
	public String getSDKVerNo() {
		return SDKVerNo;
	}
	
	public void setSDKVerNo(String sDKVerNo) {
		SDKVerNo = sDKVerNo;
	}
	@JSONField(name = "MrchSgntr")
	public String getMrchSgntr() {
		return MrchSgntr;
	}
	
	public void setMrchSgntr(String mrchSgntr) {
		MrchSgntr = mrchSgntr;
	}
	@JSONField(name = "MrchNo")
	public String getMrchNo() {
		return MrchNo;
	}
	
	public void setMrchNo(String mrchNo) {
		MrchNo = mrchNo;
	}
	
}
