/*
 * Models one call to the FaceIdnf/FaceIdnfThrImgCmpr service as a fastjson-mapped Request, a
 * Response and an SDKRequestHead held together in one bean. Its Request has all fields of
 * FaceIdnfImgCmprBean's Request plus a second image and image-type pair. Its Response returns two
 * separate score strings instead of one. The caller fills getReq and getRequestHead, takes the
 * path from getUrl, and later stores the parsed reply with setResp, which getResp then returns.
 * All three objects are created per bean and replaced or overwritten only through the shown
 * setters.
 */
package com.open.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FaceIdnfThrImgCmprBean extends AbstractBussinessBean{

    /**
     * getUrl joins these two values, giving "FaceIdnf/FaceIdnfThrImgCmpr". The serviceID alone
     * tells this bean apart from its two siblings.
     */
    private static final String productID = "FaceIdnf";
    private static final String serviceID = "FaceIdnfThrImgCmpr";
    
    /**
     * getRequestHead returns this exact instance, so header changes made through it persist for
     * the life of the bean.
     */
    private SDKRequestHead requestHead = new SDKRequestHead();
    
    /**
     * req is never reassigned, so every Request setter call writes into the object that getReq
     * keeps returning.
     */
    private Request req = new Request();
    private Response resp = new Response();
    
    
    @Override
    public CommonRequest getReq() {
        return req;
    }

    @Override
    public CommonResponse getResp() {
        return resp;
    }
    
    @Override
    public void setResp(CommonResponse resp) {
        // Only FaceIdnfThrImgCmprBean.Response passes this cast; a Response from either sibling
        // bean throws ClassCastException because it is a different class.
        this.resp = (Response)resp;
    }

    @Override
    public String getUrl() {
        // No slash is added at either end; any base address must supply its own separator.
        return productID + "/" + serviceID;
    }

    @Override
    public SDKRequestHead getRequestHead() {
        return this.requestHead;
    }
    
    /**
     * 请求消息类
     */
    public static class Request extends CommonRequest{
        
        /**
         * JSONField pins each JSON key to the capitalised field name, so renaming the Java field
         * or accessor leaves the wire key unchanged.
         */
        @JSONField(name="TxnTp")
        private String TxnTp;
        @JSONField(name="IdentNo")
        private String IdentNo;
        @JSONField(name="CstNm")
        private String CstNm;
        @JSONField(name="IdentTp")
        private String IdentTp;
        @JSONField(name="CstNo")
        private String CstNo;
        @JSONField(name="CstTp")
        private String CstTp;
        @JSONField(name="BlgyImg1")
        private String BlgyImg1;
        @JSONField(name="BlgyImg1Tp")
        private String BlgyImg1Tp;
        /**
         * This second image and its type field set this Request apart from FaceIdnfImgCmprBean's.
         * Both pairs are plain Strings, and nothing here checks that they are filled.
         */
        @JSONField(name="BlgyImg2")
        private String BlgyImg2;
        @JSONField(name="BlgyImg2Tp")
        private String BlgyImg2Tp;
        @JSONField(name="NwChkSt")
        private String NwChkSt;
        public String getTxnTp() {
            return TxnTp;
        }
        public void setTxnTp(String txnTp) {
            TxnTp = txnTp;
        }
        public String getIdentNo() {
            return IdentNo;
        }
        public void setIdentNo(String identNo) {
            IdentNo = identNo;
        }
        public String getCstNm() {
            return CstNm;
        }
        public void setCstNm(String cstNm) {
            CstNm = cstNm;
        }
        public String getIdentTp() {
            return IdentTp;
        }
        public void setIdentTp(String identTp) {
            IdentTp = identTp;
        }
        public String getCstNo() {
            return CstNo;
        }
        public void setCstNo(String cstNo) {
            CstNo = cstNo;
        }
        public String getCstTp() {
            return CstTp;
        }
        public void setCstTp(String cstTp) {
            CstTp = cstTp;
        }
        public String getBlgyImg1() {
            return BlgyImg1;
        }
        public void setBlgyImg1(String blgyImg1) {
            BlgyImg1 = blgyImg1;
        }
        public String getBlgyImg1Tp() {
            return BlgyImg1Tp;
        }
        public void setBlgyImg1Tp(String blgyImg1Tp) {
            BlgyImg1Tp = blgyImg1Tp;
        }
        public String getBlgyImg2() {
            return BlgyImg2;
        }
        public void setBlgyImg2(String blgyImg2) {
            BlgyImg2 = blgyImg2;
        }
        public String getBlgyImg2Tp() {
            return BlgyImg2Tp;
        }
        public void setBlgyImg2Tp(String blgyImg2Tp) {
            BlgyImg2Tp = blgyImg2Tp;
        }
        public String getNwChkSt() {
            return NwChkSt;
        }
        public void setNwChkSt(String nwChkSt) {
            NwChkSt = nwChkSt;
        }
    }
   /**
    * 响应消息类
    */
    public static class Response extends CommonResponse{
        @JSONField(name="RetCd")
        private String RetCd;
        @JSONField(name="RetMsg")
        private String RetMsg;
        /**
         * The Response has two score fields, Idnf1Scor and Idnf2Scor, where the single-score beans
         * use IdnfScore. A reader of scores therefore cannot share one getter across these beans.
         */
        @JSONField(name="Idnf1Scor")
        private String Idnf1Scor;
        @JSONField(name="Idnf2Scor")
        private String Idnf2Scor;
        public String getRetCd() {
            return RetCd;
        }
        public void setRetCd(String retCd) {
            RetCd = retCd;
        }
        public String getRetMsg() {
            return RetMsg;
        }
        public void setRetMsg(String retMsg) {
            RetMsg = retMsg;
        }
        public String getIdnf1Scor() {
            return Idnf1Scor;
        }
        public void setIdnf1Scor(String idnf1Scor) {
            Idnf1Scor = idnf1Scor;
        }
        /**
         * Like Idnf1Scor, this stays the raw String from the reply and is null if the key is
         * missing.
         */
        public String getIdnf2Scor() {
            return Idnf2Scor;
        }
        public void setIdnf2Scor(String idnf2Scor) {
            Idnf2Scor = idnf2Scor;
        }
    }

}
