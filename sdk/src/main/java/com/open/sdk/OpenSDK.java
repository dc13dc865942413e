/*
 * Entry points of the SDK: init loads the settings and key store, approveDev obtains a token and
 * work keys, and the two send methods encrypt a request, post it and decrypt the reply. State is
 * shared through the static ConfigFile fields and the KeyStoreFactory singleton. init must run
 * before approveDev, and approveDev must succeed before either send, because both read the token
 * map it fills. The bean form writes SDK failures into the bean's response and the JSON form
 * returns them as error JSON; other exceptions propagate from both.
 */
package com.open.sdk;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.aes.service.ApproveDevService;
import com.open.sdk.aes.service.BuildErrorRespService;
import com.open.sdk.aes.service.BussinessAdapterService;
import com.open.sdk.aes.service.CheckTokenService;
import com.open.sdk.aes.service.CommonSecurityService;
import com.open.sdk.aes.service.CoverHeadService;
import com.open.sdk.aes.service.FieldCheckoutService;
import com.open.sdk.aes.service.PackHeadService;
import com.open.sdk.aes.utils.SecurityUtils;
import com.open.sdk.bean.AbstractBussinessBean;
import com.open.sdk.bean.SDKRequestHead;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;
import java.util.Properties;

/**
 * SDK入口：初始化、设备接入认证及业务请求
 */
public class OpenSDK {

	/**
	 * 读取配置文件，初始化密钥仓库
	 * @param propertiesPath 配置文件路径
	 */
	public static void init(String propertiesPath) throws Exception {
		Properties p = new Properties();
		// Reading through a UTF-8 Reader keeps non-ASCII values intact; the byte-stream load would
		// read them as ISO-8859-1.
		Reader reader = new InputStreamReader(new FileInputStream(propertiesPath), "UTF-8");
		try {
			p.load(reader);
		} finally {
			reader.close();
		}
		// Every field is overwritten, so a key missing from the file becomes null; only the two
		// timeouts fall back, to 30000 and 60000 ms, and a non-numeric timeout throws
		// NumberFormatException.
		ConfigFile.APPKEY = p.getProperty("APPKEY");
		ConfigFile.APP_NAME = p.getProperty("APP_NAME");
		ConfigFile.PRIVATEKEY = p.getProperty("PRIVATEKEY");
		ConfigFile.PUBLICKEY = p.getProperty("PUBLICKEY");
		ConfigFile.MPUBLICURL = p.getProperty("MPUBLICURL");
		ConfigFile.CONNECT_TIMEOUT = Integer.parseInt(p.getProperty("CONNECT_TIMEOUT", "30000"));
		ConfigFile.READ_TIMEOUT = Integer.parseInt(p.getProperty("READ_TIMEOUT", "60000"));
		ConfigFile.SSL_CERT_PATH = p.getProperty("SSL_CERT_PATH");
		ConfigFile.MERCHANT_PRIVATEKEY_PATH = p.getProperty("MERCHANT_PRIVATEKEY_PATH");
		ConfigFile.OPEN_PUBLICKEY_PATH = p.getProperty("OPEN_PUBLICKEY_PATH");
		// Must run after the paths above are set, since the key store reads them.
		KeyStoreFactory.getInstance().init();
	}

	/**
	 * 设备接入认证，获取token并保存工作密钥
	 */
	public static synchronized void approveDev() throws Exception {
		// New work keys are made first because encry and decry read them back from the key store.
		ApproveDevService.createRandomWorkKey();
		// random is 16 fresh bytes kept for the reply, which is opened with the same value.
		byte[] random = SecurityUtils.decryptByBASE64(SecurityUtils.getRandomKey());
		SDKRequestHead head = PackHeadService.packReqHeadByBean(null);
		KeyStoreFactory keyStore = KeyStoreFactory.getInstance();
		byte[] req = ApproveDevService.encry(head, random, keyStore.getCntrkey(), keyStore.getSyncKey());
		// Exceptions, SDKException included, leave this method; unlike send, nothing here is
		// turned into an error response.
		byte[] resp = BussinessAdapterService.post("approveDev", req, head);
		ApproveDevService.decry(resp, random, keyStore.getCntrkey(), keyStore.getSyncKey());
	}

	/**
	 * 发送业务请求，响应及SDK异常写入 bean 的响应对象
	 */
	public static void send(AbstractBussinessBean bean) throws Exception {
		try {
			// Runs before anything is packed or posted, so a bean that fails its field check never
			// reaches the network.
			FieldCheckoutService.check(bean);
			SDKRequestHead head = PackHeadService.packReqHeadByBean(bean);
			// Requires an earlier approveDev: with no token map, the get below throws
			// NullPointerException, which the catch does not turn into an error response.
			Map<String, Object> tokenMap = KeyStoreFactory.getInstance().getTokenMap();
			// A new per-call key is made for each request; that key and the CntrKey read here must
			// both be used again to open the reply.
			String randomKey = SecurityUtils.getRandomKey();
			byte[] cntrKey = (byte[]) tokenMap.get("CntrKey");
			String req = CommonSecurityService.encryServiceBySM(bean, head, randomKey, cntrKey, (byte[]) tokenMap.get("SyncKey"));
			byte[] resp = BussinessAdapterService.post(bean.getUrl(), req.getBytes("UTF-8"), head);
			// The token checks run only after the reply is decrypted, and the flag returned by
			// decryption is passed to refreshToken.
			boolean dev = CommonSecurityService.decryServiceBySM(bean, new String(resp, "UTF-8"), randomKey, cntrKey);
			CheckTokenService.CheckToken(bean);
			CheckTokenService.refreshToken(dev);
		} catch (SDKException e) {
			BuildErrorRespService.buildErrorResp(e, bean);
		}
	}

	/**
	 * 发送json请求
	 * @param url 服务路径，如 FaceIdnf/FaceIdnfTwImgCmpr
	 * @param reqJson {"Head":...,"Data":...}
	 * @return 解密后的 {"Head":...,"Data":...}，SDK异常时为错误响应json
	 */
	public static String send(String url, String reqJson) throws Exception {
		try {
			// The head is built from the caller's JSON and then written into it, so an empty Head
			// is enough.
			SDKRequestHead head = PackHeadService.packReqHeadByJson(null, reqJson);
			String req = CoverHeadService.cover(head, reqJson);
			Map<String, Object> tokenMap = KeyStoreFactory.getInstance().getTokenMap();
			String randomKey = SecurityUtils.getRandomKey();
			byte[] cntrKey = (byte[]) tokenMap.get("CntrKey");
			req = CommonSecurityService.encryServiceBySM(req, randomKey, cntrKey, (byte[]) tokenMap.get("SyncKey"));
			byte[] resp = BussinessAdapterService.post(url, req.getBytes("UTF-8"), head);
			// Unlike the bean form, decryption here takes the per-call key as decoded bytes.
			Map<String, Object> result = CommonSecurityService.decryService(new String(resp, "UTF-8"), SecurityUtils.decryptByBASE64(randomKey), cntrKey);
			String respValue = (String) result.get("respValue");
			CheckTokenService.CheckToken(respValue);
			CheckTokenService.refreshToken((Boolean) result.get("dev"));
			return respValue;
		} catch (SDKException e) {
			// The error JSON carries RspCd at its top level.
			return BuildErrorRespService.buildErrorResp(e);
		}
	}
}
