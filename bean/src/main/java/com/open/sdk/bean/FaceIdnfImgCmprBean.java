/*
 * Models one call to the FaceIdnf/FaceIdnfImgCmpr service as a fastjson-mapped Request, a Response
 * and an SDKRequestHead held together in one bean. The caller fills the Request from getReq and
 * the head from getRequestHead, and takes the relative path from getUrl. A parsed Response is
 * later handed back through setResp, and getResp returns it from then on. The Request, the
 * Response and the head are each created with the bean, so reusing one bean overwrites the state
 * of the earlier exchange.
 */
package com.open.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FaceIdnfImgCmprBean extends AbstractBussinessBean{

    /**
     * getUrl joins productID and serviceID with a slash, so renaming either one changes the
     * returned path.
     */
    private static final String productID = "FaceIdnf";
    private static final String serviceID = "FaceIdnfImgCmpr";
    
    /**
     * getRequestHead returns this object itself, not a copy, so header values must be set on the
     * returned instance.
     */
    private SDKRequestHead requestHead = new SDKRequestHead();
    
    /**
     * Both message objects exist from construction, so getReq and getResp return null only after
     * setResp(null).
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
        // The cast throws ClassCastException for any other CommonResponse subtype, even
        // FaceIdnfTwImgCmprBean.Response, whose fields are the same.
        this.resp = (Response)resp;
    }

    @Override
    public String getUrl() {
        // Returns "FaceIdnf/FaceIdnfImgCmpr", with no leading or trailing slash added.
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
         * Each JSONField name repeats the field name exactly, so the JSON key keeps its capital
         * first letter and no longer depends on the getter or setter names.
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
        /**
         * Only one image and its type field are sent here, while FaceIdnfThrImgCmprBean adds a
         * second pair.
         */
        @JSONField(name="BlgyImg1")
        private String BlgyImg1;
        @JSONField(name="BlgyImg1Tp")
        private String BlgyImg1Tp;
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
         * The score stays as the raw String received, so callers must parse it themselves and
         * allow for null when the key is absent.
         */
        @JSONField(name="IdnfScore")
        private String IdnfScore;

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

        public String getIdnfScore() {
            return IdnfScore;
        }

        public void setIdnfScore(String idnfScore) {
            IdnfScore = idnfScore;
        }
    }

}
