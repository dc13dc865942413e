/*
 * Models one call to the FaceIdnf/FaceIdnfTwImgCmpr service as a fastjson-mapped Request, a
 * Response and an SDKRequestHead held together in one bean. Its Request carries only TxnTp and two
 * image and image-type pairs, with none of the customer or identity fields of the other two beans.
 * Its Response has the same three fields as FaceIdnfImgCmprBean's. The flow is the same as in the
 * sibling beans: fill getReq and getRequestHead, send to getUrl, then store the reply with
 * setResp.
 */
package com.open.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FaceIdnfTwImgCmprBean extends AbstractBussinessBean{

    /**
     * getUrl joins these two values as "FaceIdnf/FaceIdnfTwImgCmpr".
     */
    private static final String productID = "FaceIdnf";
    private static final String serviceID = "FaceIdnfTwImgCmpr";
    
    private SDKRequestHead requestHead = new SDKRequestHead();
    
    /**
     * Both objects start non-null and req is never replaced, so setters on getReq() always reach
     * the object this bean holds.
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
        // The cast accepts only this nested Response class; a structurally equal sibling Response
        // still throws ClassCastException.
        this.resp = (Response)resp;
    }

    @Override
    public String getUrl() {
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
        
        @JSONField(name="TxnTp")
        private String TxnTp;
        /**
         * Each JSONField name matches its field exactly, so the JSON keys keep their capital first
         * letters. Two images must be set here, unlike the single-image FaceIdnfImgCmprBean.
         */
        @JSONField(name="BlgyImg1")
        private String BlgyImg1;
        @JSONField(name="BlgyImg1Tp")
        private String BlgyImg1Tp;
        @JSONField(name="BlgyImg2")
        private String BlgyImg2;
        @JSONField(name="BlgyImg2Tp")
        private String BlgyImg2Tp;
        
        public String getTxnTp() {
            return TxnTp;
        }
        public void setTxnTp(String txnTp) {
            TxnTp = txnTp;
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
         * The score is kept as the received String, so callers parse it and handle null.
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
