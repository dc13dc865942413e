package com.open.sdk.aes.param;

/**
 * SDK配置，由 OpenSDK.init 从配置文件读入
 */
public class ConfigFile {
	public static String APPKEY;//应用唯一标识
	public static String APP_NAME;//APP名称
	public static String PRIVATEKEY;//商户SM2私钥(base64)
	public static String PUBLICKEY;//平台SM2公钥(base64)
	public static String MPUBLICURL;//网关地址，http或https
	public static int CONNECT_TIMEOUT = 30000;//连接超时(毫秒)
	public static int READ_TIMEOUT = 60000;//响应超时(毫秒)
	public static String SSL_CERT_PATH;//网关证书文件，为空时使用JVM默认信任
	public static String MERCHANT_PRIVATEKEY_PATH;//商户RSA私钥文件(base64 PKCS#8)
	public static String OPEN_PUBLICKEY_PATH;//平台RSA公钥文件(base64 X.509)
}
