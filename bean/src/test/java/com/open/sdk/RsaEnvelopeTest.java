/*
 * Plays the platform's side of the RSA and AES envelopes with key pairs made here, checking what
 * the SDK sends and how it handles replies. The merchant and platform key pairs are written to
 * temporary Base64 files and loaded into the key store once for the class. The shared 16-byte
 * random is the per-call key given to both sides. The approval request is opened with the platform
 * private key, approval replies are built and signed here, and a service reply and request are
 * round-tripped under the work keys.
 */
package com.open.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.service.ApproveDevService;
import com.open.sdk.aes.service.CommonSecurityService;
import com.open.sdk.aes.service.PackHeadService;
import com.open.sdk.bean.FaceIdnfTwImgCmprBean;
import com.open.sdk.bean.SDKRequestHead;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;

/** The RSA/AES envelope, with the platform's side played here. */
public class RsaEnvelopeTest {
    private static KeyPair merchant;
    private static KeyPair platform;
    /**
     * Made once per class and passed wherever the SDK takes the per-call random, so replies built
     * here open under the same key.
     */
    private static final byte[] random = new byte[16];

    @BeforeClass
    public static void init() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        merchant = generator.generateKeyPair();
        platform = generator.generateKeyPair();
        new SecureRandom().nextBytes(random);
        // init loads sdk.properties first; the key paths are then replaced and the key store
        // initialised again, so it reads these RSA keys instead of the configured ones.
        OpenSDK.init("../sdk.properties");
        ConfigFile.MERCHANT_PRIVATEKEY_PATH = keyFile(merchant.getPrivate().getEncoded());
        ConfigFile.OPEN_PUBLICKEY_PATH = keyFile(platform.getPublic().getEncoded());
        KeyStoreFactory.getInstance().init();
    }

    /**
     * Writes the encoded key as Base64 text, the form KeyStoreFactory decodes: PKCS#8 for the
     * private key and X.509 for the public one, which is how getEncoded returns RSA keys.
     */
    private static String keyFile(byte[] key) throws Exception {
        File file = File.createTempFile("key", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), Base64.getEncoder().encode(key));
        return file.getPath();
    }

    /**
     * Uses the same AES/ECB/PKCS5Padding transformation as SecurityUtils, so bytes made on either
     * side open on the other.
     */
    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    @Test
    public void approvalRequestOpensForThePlatform() throws Exception {
        SDKRequestHead head = PackHeadService.packReqHeadByBean(null);
        // The envelope holds ScrtKey, an AES key wrapped with the platform RSA public key, and
        // ScrtData, the request JSON encrypted under that key.
        JSONObject envelope = JSON.parseObject(ApproveDevService.encryString(head, random));

        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, platform.getPrivate());
        byte[] key = rsa.doFinal(Base64.getDecoder().decode(envelope.getString("ScrtKey")));
        JSONObject req = JSON.parseObject(new String(aes(Cipher.DECRYPT_MODE, key,
                Base64.getDecoder().decode(envelope.getString("ScrtData"))), "UTF-8"));

        JSONObject sent = req.getJSONObject("Head");
        // The merchant signature covers AplctnId, RndmNo, MACAdr and IPAdr joined with no
        // separator; what goes into SHA256withRSA is the SHA-256 digest of that text, so the text
        // is hashed twice.
        String joined = sent.getString("AplctnId") + sent.getString("RndmNo") + sent.getString("MACAdr") + sent.getString("IPAdr");
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(merchant.getPublic());
        verifier.update(MessageDigest.getInstance("SHA-256").digest(joined.getBytes("UTF-8")));
        assertTrue(verifier.verify(Base64.getDecoder().decode(sent.getString("MrchSgntr"))));
        // Both work keys travel Base64-encoded, and each must decode to 16 bytes.
        assertEquals(16, Base64.getDecoder().decode(req.getJSONObject("Data").getString("SyncKey")).length);
        assertEquals(16, Base64.getDecoder().decode(req.getJSONObject("Data").getString("CntrKey")).length);
    }

    /**
     * Builds an approval reply as the platform would: the signature over the plain message is
     * Base64-encoded and then AES-encrypted into ScrtSgn, and the message goes into ScrtData, both
     * under the shared random.
     */
    private static String approvalResponse(String respMsg, PrivateKey signer) throws Exception {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(signer);
        signature.update(respMsg.getBytes("UTF-8"));
        byte[] sign = Base64.getEncoder().encode(signature.sign());
        JSONObject resp = new JSONObject();
        resp.put("ScrtData", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, random, respMsg.getBytes("UTF-8"))));
        resp.put("ScrtSgn", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, random, sign)));
        return resp.toJSONString();
    }

    @Test
    public void approvalResponseMustBeSignedByThePlatform() throws Exception {
        String respMsg = "{\"Head\":{\"RspCd\":\"000000\"},\"Data\":{\"AplctnAuthTkn\":\"T-RSA\","
                + "\"CntrKey\":\"AAAAAAAAAAAAAAAAAAAAAA==\",\"SyncKey\":\"AQEBAQEBAQEBAQEBAQEBAQ==\"}}";
        // Clearing the token map lets the test show that a rejected reply stores nothing.
        KeyStoreFactory.getInstance().setTokenMap(null);
        try {
            // Signed with the merchant key, the reply fails verification against the platform
            // public key and must raise CHERSA_ERROR.
            ApproveDevService.decryString(approvalResponse(respMsg, merchant.getPrivate()), random);
            fail();
        } catch (SDKException e) {
            assertEquals(SDKExceptionEnums.CHERSA_ERROR, e.getExceptionEnums());
        }
        assertEquals(null, KeyStoreFactory.getInstance().getTokenMap());
        ApproveDevService.decryString(approvalResponse(respMsg, platform.getPrivate()), random);
        assertEquals("T-RSA", KeyStoreFactory.getInstance().getTokenMap().get("AplctnAuthTkn"));
        // Stored work keys are Base64-decoded bytes: the SyncKey text decodes to bytes of value 1,
        // so its first byte is 1.
        assertEquals(1, ((byte[]) KeyStoreFactory.getInstance().getTokenMap().get("SyncKey"))[0]);
    }

    @Test
    public void serviceResponseUnderTheWorkKeysFillsTheBean() throws Exception {
        // Both work keys are set directly, with the sync key equal to the random, instead of
        // coming from an approval.
        KeyStoreFactory.getInstance().setCntrkey(new byte[16]);
        KeyStoreFactory.getInstance().setSyncKey(random);
        String resp = CommonSecurityService.encryServiceString(
                "{\"Head\":{\"RspCd\":\"000000\",\"RspMsg\":\"ok\"},\"Data\":{\"IdnfScore\":\"88\"}}", random);
        FaceIdnfTwImgCmprBean bean = new FaceIdnfTwImgCmprBean();
        // For this reply decryService fills the bean and returns false.
        assertFalse(CommonSecurityService.decryService(bean, resp.getBytes("UTF-8"), random));
        FaceIdnfTwImgCmprBean.Response out = (FaceIdnfTwImgCmprBean.Response) bean.getResp();
        assertEquals("000000", out.getRspCd());
        assertEquals("88", out.getIdnfScore());

        byte[] syncKey = new byte[16];
        // With random passed as both key arguments and a 16-byte syncKey, ScrtKey must be the
        // random encrypted under syncKey, and ScrtSgn must be the SHA-256 digest of the plain
        // request encrypted under the random.
        JSONObject sent = JSON.parseObject(new String(CommonSecurityService.encryService(
                "{\"Head\":{},\"Data\":{}}", random, random, syncKey), "UTF-8"));
        assertArrayEquals(random, aes(Cipher.DECRYPT_MODE, syncKey, Base64.getDecoder().decode(sent.getString("ScrtKey"))));
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("{\"Head\":{},\"Data\":{}}".getBytes("UTF-8")),
                aes(Cipher.DECRYPT_MODE, random, Base64.getDecoder().decode(sent.getString("ScrtSgn"))));
    }
}
