/*
 * Runs each SDK job end to end against a Gateway started from the shared settings file: device
 * approval, the one-, two- and three-image comparisons through beans, the raw JSON call, token
 * expiry, the field check, an unreachable address and https trust. One class-wide gateway serves
 * every test unless a test starts its own. Before each test the SDK is initialised again from
 * sdk.properties, pointed at that gateway and approved, so static configuration changed by one
 * test does not carry into the next. The compare helper builds a two-image bean, sends it and
 * returns its response.
 */
package com.open.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.verify.CheckValue;
import com.open.sdk.bean.AbstractBussinessBean;
import com.open.sdk.bean.CommonRequest;
import com.open.sdk.bean.CommonResponse;
import com.open.sdk.bean.FaceIdnfImgCmprBean;
import com.open.sdk.bean.FaceIdnfThrImgCmprBean;
import com.open.sdk.bean.FaceIdnfTwImgCmprBean;
import com.open.sdk.bean.SDKRequestHead;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.gateway.Gateway;

/** Each job through OpenSDK against the stand-in gateway. */
public class OpenSDKTest {
    private static final String SETTINGS = "../stubs/gateway/gateway.properties";
    /**
     * Names the photo file read at start and is sent as the identity number in the one- and
     * three-image tests, where that photo is expected to score 100.
     */
    private static final String IDENT_NO = "110101199001011234";
    /**
     * A second Base64 image that the tests expect to score below 100 against photo.
     */
    private static final String OTHER_IMAGE = "AAECAwQFBgcICQ==";
    private static Gateway gateway;
    private static String photo;

    @BeforeClass
    public static void start() throws Exception {
        gateway = Gateway.start(SETTINGS, 0, false);
        // Trimmed so a trailing newline in the file does not become part of the Base64 image that
        // is sent and compared.
        photo = new String(Files.readAllBytes(Paths.get("../stubs/gateway/photos/" + IDENT_NO)), "UTF-8").trim();
    }

    @AfterClass
    public static void stop() {
        gateway.stop();
    }

    @Before
    public void approve() throws Exception {
        // Reloading sdk.properties resets every ConfigFile field and the key store, which undoes
        // the MPUBLICURL and SSL_CERT_PATH changes made by earlier tests; the URL must be set
        // after this call or init would overwrite it.
        OpenSDK.init("../sdk.properties");
        ConfigFile.MPUBLICURL = gateway.url();
        // Every test starts with a token and work keys from the class gateway, since send reads
        // them from the key store.
        OpenSDK.approveDev();
    }

    private static FaceIdnfTwImgCmprBean.Response compare(String image1, String image2) throws Exception {
        FaceIdnfTwImgCmprBean bean = new FaceIdnfTwImgCmprBean();
        FaceIdnfTwImgCmprBean.Request req = (FaceIdnfTwImgCmprBean.Request) bean.getReq();
        req.setBlgyImg1(image1);
        req.setBlgyImg2(image2);
        OpenSDK.send(bean);
        return (FaceIdnfTwImgCmprBean.Response) bean.getResp();
    }

    @Test
    public void approveDevStoresTokenAndWorkKeys() throws Exception {
        KeyStoreFactory keyStore = KeyStoreFactory.getInstance();
        // Clearing the token map first means a non-null token afterwards can only have come from
        // this approveDev call.
        keyStore.setTokenMap(null);
        OpenSDK.approveDev();
        Map<String, Object> tokenMap = keyStore.getTokenMap();
        assertNotNull(tokenMap.get("AplctnAuthTkn"));
        // The work keys in the key store must be the same byte values recorded in the token map
        // that send later reads.
        assertArrayEquals(keyStore.getCntrkey(), (byte[]) tokenMap.get("CntrKey"));
        assertArrayEquals(keyStore.getSyncKey(), (byte[]) tokenMap.get("SyncKey"));
    }

    @Test
    public void twoImageComparison() throws Exception {
        final StringBuilder logged = new StringBuilder();
        // Collects the text of every record published to the com.open.sdk logger and, through
        // parent handlers, to its child loggers.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.append(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger logger = Logger.getLogger("com.open.sdk");
        logger.addHandler(handler);
        FaceIdnfTwImgCmprBean.Response resp;
        try {
            resp = compare(photo, photo);
        } finally {
            // Removed in finally so the handler never outlives this test, even when compare
            // throws.
            logger.removeHandler(handler);
        }
        // Neither the Base64 photo nor the response field name may appear in any captured message,
        // so the plain request and response bodies must not reach the log.
        assertFalse("plain message logged", logged.indexOf(photo) >= 0 || logged.indexOf("IdnfScore") >= 0);
        assertEquals("000000", resp.getRspCd());
        assertEquals("100", resp.getIdnfScore());
        // A different image must score strictly below the 100 given for identical ones.
        assertTrue(Integer.parseInt(compare(photo, OTHER_IMAGE).getIdnfScore()) < 100);
    }

    @Test
    public void imageComparisonWithThePhotoOnFile() throws Exception {
        FaceIdnfImgCmprBean bean = new FaceIdnfImgCmprBean();
        FaceIdnfImgCmprBean.Request req = (FaceIdnfImgCmprBean.Request) bean.getReq();
        req.setIdentNo(IDENT_NO);
        req.setBlgyImg1(photo);
        OpenSDK.send(bean);
        FaceIdnfImgCmprBean.Response resp = (FaceIdnfImgCmprBean.Response) bean.getResp();
        assertEquals("000000", resp.getRspCd());
        // The photo sent is expected to match the one on file for IDENT_NO, so the score is 100.
        assertEquals("100", resp.getIdnfScore());

        // A fresh bean carries only an identity number the gateway is expected to reject, and the
        // result is read from RetCd rather than RspCd.
        bean = new FaceIdnfImgCmprBean();
        ((FaceIdnfImgCmprBean.Request) bean.getReq()).setIdentNo("000000000000000000");
        OpenSDK.send(bean);
        assertEquals("1001", ((FaceIdnfImgCmprBean.Response) bean.getResp()).getRetCd());
    }

    @Test
    public void threeImageComparison() throws Exception {
        FaceIdnfThrImgCmprBean bean = new FaceIdnfThrImgCmprBean();
        FaceIdnfThrImgCmprBean.Request req = (FaceIdnfThrImgCmprBean.Request) bean.getReq();
        req.setIdentNo(IDENT_NO);
        req.setBlgyImg1(photo);
        req.setBlgyImg2(OTHER_IMAGE);
        OpenSDK.send(bean);
        FaceIdnfThrImgCmprBean.Response resp = (FaceIdnfThrImgCmprBean.Response) bean.getResp();
        assertEquals("000000", resp.getRspCd());
        // Idnf1Scor goes with BlgyImg1, the photo, which scores 100, and Idnf2Scor with BlgyImg2,
        // OTHER_IMAGE, which scores below 100.
        assertEquals("100", resp.getIdnf1Scor());
        assertTrue(Integer.parseInt(resp.getIdnf2Scor()) < 100);
    }

    @Test
    public void jsonCallReturnsTheRenamedHead() throws Exception {
        // The raw JSON path is given an empty Head; the SDK builds the head itself and writes it
        // into the request.
        String resp = OpenSDK.send("FaceIdnf/FaceIdnfTwImgCmpr",
                "{\"Head\":{},\"Data\":{\"BlgyImg1\":\"" + photo + "\",\"BlgyImg2\":\"" + photo + "\"}}");
        JSONObject json = JSON.parseObject(resp);
        JSONObject head = json.getJSONObject("Head");
        // The returned head uses the SDK's names: RspCd, RspMsg, rqsJrnlNo and rspTm must be
        // present, while SYS_RESP_CODE and Rqs_Jrnl_No must be absent, so those fields are renamed
        // rather than copied alongside.
        assertEquals("000000", head.getString("RspCd"));
        assertEquals("交易成功", head.getString("RspMsg"));
        assertNotNull(head.getString("rqsJrnlNo"));
        assertNotNull(head.getString("rspTm"));
        assertNull(head.get("SYS_RESP_CODE"));
        assertNull(head.get("Rqs_Jrnl_No"));
        assertEquals("100", json.getJSONObject("Data").getString("IdnfScore"));
    }

    @Test
    public void expiredTokenApprovesAgain() throws Exception {
        // A second gateway started here has not issued the token held from the class gateway, so
        // it treats that token as expired.
        Gateway fresh = Gateway.start(SETTINGS, 0, false);
        try {
            ConfigFile.MPUBLICURL = fresh.url();
            // The first call comes back with OAUTH_TOKEN_ERROR's code, whose message says the
            // device was approved again; the second call then succeeds, so that approval must have
            // stored a token the fresh gateway accepts.
            assertEquals(SDKExceptionEnums.OAUTH_TOKEN_ERROR.getCode(), compare(photo, photo).getRspCd());
            assertEquals("000000", compare(photo, photo).getRspCd());
        } finally {
            fresh.stop();
        }
    }

    /**
     * A bean whose only request field fails its own check: the default IdentNo ends in X, so it
     * cannot match \d{18}.
     */
    static class CheckedBean extends AbstractBussinessBean {
        static class Request extends CommonRequest {
            @CheckValue("\\d{18}")
            String IdentNo = "11010119900101123X";
        }

        private CommonResponse resp = new CommonResponse();

        /**
         * Each call returns a new Request, so only the default IdentNo reaches the field check.
         */
        public CommonRequest getReq() {
            return new Request();
        }

        public CommonResponse getResp() {
            return resp;
        }

        public void setResp(CommonResponse resp) {
            this.resp = resp;
        }

        public String getUrl() {
            return "FaceIdnf/FaceIdnfImgCmpr";
        }

        public SDKRequestHead getRequestHead() {
            return new SDKRequestHead();
        }
    }

    /**
     * Binds port 0 so the system picks a free port, closes it at once and returns a URL on that
     * port, where a connection is expected to be refused.
     */
    private static String nothingListening() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://localhost:" + socket.getLocalPort();
    }

    @Test
    public void failedCheckIsNotSent() throws Exception {
        // With no listener, a request that went out would end in POST_ERROR; getting CHECK_FAIL
        // shows the check ran before any post.
        ConfigFile.MPUBLICURL = nothingListening();
        CheckedBean bean = new CheckedBean();
        OpenSDK.send(bean);
        assertEquals(SDKExceptionEnums.CHECK_FAIL.getCode(), bean.getResp().getRspCd());
        // The failure message names the field that failed.
        assertTrue(bean.getResp().getRspMsg().contains("IdentNo"));
    }

    @Test
    public void nothingListeningGivesPostError() throws Exception {
        ConfigFile.MPUBLICURL = nothingListening();
        assertEquals(SDKExceptionEnums.POST_ERROR.getCode(), compare(photo, photo).getRspCd());
        // The JSON path reports the same failure as a top-level RspCd in the error JSON it
        // returns.
        String resp = OpenSDK.send("FaceIdnf/FaceIdnfTwImgCmpr", "{\"Head\":{},\"Data\":{}}");
        assertEquals(SDKExceptionEnums.POST_ERROR.getCode(), JSON.parseObject(resp).getString("RspCd"));
    }

    @Test
    public void approveAndCallOverHttps() throws Exception {
        Gateway https = Gateway.start(SETTINGS, 0, true);
        try {
            ConfigFile.MPUBLICURL = https.url();
            try {
                // Under the trust that init built, the self-signed certificate must be refused;
                // approveDev lets the SDKException out instead of writing an error response,
                // because it catches nothing.
                OpenSDK.approveDev();
                fail("the JVM's default trust took the self-signed certificate");
            } catch (SDKException e) {
                assertEquals(SDKExceptionEnums.POST_ERROR, e.getExceptionEnums());
            }
            ConfigFile.SSL_CERT_PATH = "../stubs/gateway/localhost.crt";
            // Setting the path alone changes nothing, because the SSL context is built only in
            // init; the key store must be initialised again before approving.
            KeyStoreFactory.getInstance().init();
            OpenSDK.approveDev();
            FaceIdnfTwImgCmprBean.Response resp = compare(photo, photo);
            assertEquals("000000", resp.getRspCd());
            assertEquals("100", resp.getIdnfScore());
        } finally {
            https.stop();
        }
    }
}
