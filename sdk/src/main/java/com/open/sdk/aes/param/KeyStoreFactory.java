/*
 * Single shared holder of the SDK's keys: the work keys and token map that approval fills and send
 * reads, the merchant RSA private key, the platform RSA public key and the SSL context for https.
 * init rebuilds only the SSL context and the two RSA keys from the ConfigFile paths, so it must
 * run after those fields are set; it leaves the work keys and the token in place.
 */
package com.open.sdk.aes.param;

import com.open.sdk.aes.utils.FileUtils;
import com.open.sdk.aes.utils.SecurityUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * 密钥仓库：工作密钥、token、RSA密钥及https授信证书
 */
public class KeyStoreFactory {
	private static final KeyStoreFactory instance = new KeyStoreFactory();

	private byte[] cntrkey;
	private byte[] syncKey;
	private Map<String, Object> tokenMap;
	private PrivateKey merchantPrivatekey;
	private PublicKey openPublicKey;
	private SSLContext sslcontext;

	public static KeyStoreFactory getInstance() {
		return instance;
	}

	/**
	 * 根据配置加载证书及RSA密钥，配置了但不存在的文件抛出 INITIALIZE_KEYSTORE_ERROR
	 */
	public synchronized void init() throws Exception {
		// Starts from the JVM default context, so an unset certificate path means default trust.
		sslcontext = SSLContext.getDefault();
		if (isNamed(ConfigFile.SSL_CERT_PATH)) {
			FileUtils.isExist(ConfigFile.SSL_CERT_PATH);
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null creates an empty keystore; setCertificateEntry fails on a keystore
			// that has not been loaded.
			trustStore.load(null, null);
			InputStream in = new FileInputStream(ConfigFile.SSL_CERT_PATH);
			try {
				// Only this one configured certificate is trusted, under the alias open; the JVM's
				// own trusted certificates are not included.
				trustStore.setCertificateEntry("open", CertificateFactory.getInstance("X.509").generateCertificate(in));
			} finally {
				in.close();
			}
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			sslcontext = SSLContext.getInstance("TLS");
			// Null key managers and a null random make SSLContext use the provider defaults.
			sslcontext.init(null, tmf.getTrustManagers(), null);
		}
		// Cleared before reloading, so a path removed from the settings also drops the key loaded
		// earlier.
		merchantPrivatekey = null;
		if (isNamed(ConfigFile.MERCHANT_PRIVATEKEY_PATH)) {
			// The file holds Base64 text of a PKCS#8 key, trimmed before decoding; a key that does
			// not parse makes generatePrivate throw InvalidKeySpecException.
			byte[] key = SecurityUtils.decryptByBASE64(FileUtils.readTxtFile(ConfigFile.MERCHANT_PRIVATEKEY_PATH));
			merchantPrivatekey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
		}
		openPublicKey = null;
		if (isNamed(ConfigFile.OPEN_PUBLICKEY_PATH)) {
			byte[] key = SecurityUtils.decryptByBASE64(FileUtils.readTxtFile(ConfigFile.OPEN_PUBLICKEY_PATH));
			openPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
		}
	}

	/**
	 * A null or whitespace-only path counts as not configured.
	 */
	private static boolean isNamed(String path) {
		return path != null && path.trim().length() > 0;
	}

	/**
	 * The arrays and the map are returned as held, not copied, so changes made through them reach
	 * every reader.
	 */
	public byte[] getCntrkey() {
		return cntrkey;
	}

	public void setCntrkey(byte[] cntrkey) {
		this.cntrkey = cntrkey;
	}

	public byte[] getSyncKey() {
		return syncKey;
	}

	public void setSyncKey(byte[] syncKey) {
		this.syncKey = syncKey;
	}

	public Map<String, Object> getTokenMap() {
		return tokenMap;
	}

	public void setTokenMap(Map<String, Object> tokenMap) {
		this.tokenMap = tokenMap;
	}

	public PrivateKey getmerchantPrivatekey() {
		return merchantPrivatekey;
	}

	public PublicKey getOpenPublicKey() {
		return openPublicKey;
	}

	public SSLContext getSslcontext() {
		return sslcontext;
	}
}
