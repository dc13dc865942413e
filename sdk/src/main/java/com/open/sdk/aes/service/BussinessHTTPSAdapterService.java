/*
 * Sends a body over HTTPS to the configured base URL plus a relative path and returns the raw
 * response bytes. post builds the full URL and has addRequestHead set the method, timeouts,
 * headers and the SSL socket factory from the key store. It then writes the body, reads the reply
 * with getResponse and checks the status. Any failure other than an SDKException is logged and
 * rethrown as POST_ERROR. Streams and the connection are released in the finally block.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;
import com.open.sdk.aes.param.ConfigFile;
import com.open.sdk.aes.param.KeyStoreFactory;
import com.open.sdk.bean.SDKRequestHead;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * 协议为https的通讯模块Java处理工具类
 *
 */
public class BussinessHTTPSAdapterService {

    private static final Log log = LogFactory.getLog(BussinessHTTPSAdapterService.class);

	public static byte[] post(String urlStr, byte[] reqJson, SDKRequestHead head) throws Exception
   {
		
		//组装完整地址
		urlStr = ConfigFile.MPUBLICURL+"/"+urlStr;
		
		if(log.isInfoEnabled()) {
			log.info("url=["+urlStr+"]");
			// The body is decoded with the platform default charset, so the logged text may differ
			// from the UTF-8 form.
			log.info("请求报文=["+new String(reqJson)+"]");
		}

		//定义响应对象
		HttpsURLConnection urlConnection = null;

		byte[] resultData = null;
		
		OutputStream outputStream = null;
		
		InputStream inputStream = null;
		
		try
		{

			//创建连接
	        URL url = new URL(urlStr);
	        
	        urlConnection = (HttpsURLConnection) url.openConnection();
	        
	        //设置请求头及连接参数
	        addRequestHead(urlStr, head, urlConnection);
	        
            // Request properties can no longer be set once the connection is made, so
            // addRequestHead must run first.
            urlConnection.connect();

            //添加请求报文
            outputStream = urlConnection.getOutputStream();
            
            outputStream.write(reqJson);
            
            outputStream.flush();

            //发送请求
            int code = urlConnection.getResponseCode();
            
            // For HTTP error codes of 400 and above, HttpURLConnection throws IOException here, so
            // those end up as POST_ERROR rather than reaching the status check below.
            inputStream = urlConnection.getInputStream();
            
            resultData = getResponse(inputStream);

            // Any other status except 200, including a 3xx (redirects are not followed), is
            // rejected as HTTPCONN_ERROR.
            if (HttpsURLConnection.HTTP_OK != code) {
            	if(log.isErrorEnabled()) {
            		log.error("HTTP 响应异常 ,ResponseCode=[" + code + "]");
            	}
            	
            	//HTTP响应异常
            	throw new SDKException(SDKExceptionEnums.HTTPCONN_ERROR);
            }
            
            if(log.isDebugEnabled()) {
            	log.debug("响应报文=["+ new String(resultData, "UTF-8") +"]");
            }
            
		}
		catch (Exception e)
		{
			// SDKException passes through unchanged so that HTTPCONN_ERROR is not replaced by
			// POST_ERROR.
			if(e instanceof SDKException) {
				throw e;
			}
			
			if(log.isErrorEnabled()) {
				log.error("通讯模块异常,通讯地址=["+urlStr+"]",e);
			}
			
			throw new SDKException(SDKExceptionEnums.POST_ERROR);
			
		}
		finally
		{

				//关闭流链接
				if (outputStream != null) {
					// A failure while closing is only logged, so it cannot mask the result or the
					// original exception.
					try {
						outputStream.close();
					} catch (IOException e) {
						if(log.isErrorEnabled()) {
							log.error("关闭输出流异常",e);
						}
					}
				}
				
				if(inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						if(log.isErrorEnabled()) {
							log.error("关闭输入流异常",e);
						}
					}
				}
				
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			
		}

		return resultData;
    }


	/**
	 * 添加必须的请求头
	 * @param urlStr
	 * @param head
	 * @param connection
	 * @throws Exception 
	 */
	private static void addRequestHead(String urlStr, SDKRequestHead head,
			HttpsURLConnection connection) throws Exception {

		connection.setDoOutput(true);
		
		connection.setDoInput(true);

		// Both timeouts are in milliseconds, and zero means wait indefinitely.
		connection.setConnectTimeout(ConfigFile.CONNECT_TIMEOUT);

		//设置响应超时
		connection.setReadTimeout(ConfigFile.READ_TIMEOUT);

		connection.setRequestMethod("POST");
		
		connection.setUseCaches(false);

		connection.setRequestProperty("AplctnId", head.getAplctnId());
		// The token header is sent only when the token is non-empty, so a first authentication
		// goes out without it.
		if(null != head.getAplctnAuthTkn() && !"".equals(head.getAplctnAuthTkn())) {
			connection.setRequestProperty("AplctnAuthTkn", head.getAplctnAuthTkn());
		}
		
		connection.addRequestProperty("IPAdr", head.getIPAdr());
		connection.addRequestProperty("MACAdr", head.getMACAdr());
		connection.addRequestProperty("SDKTp", head.getSDKTp());
		connection.addRequestProperty("URI", urlStr);
		//设置Content-Type 报文头
		connection.addRequestProperty("Content-Type", "application/json");
		


		//不自动跟随重定向
		connection.setInstanceFollowRedirects(false);

		//设置服务端授信证书
		connection.setSSLSocketFactory(KeyStoreFactory.getInstance().getSslcontext().getSocketFactory());

	}


	/**
	 * 获取响应报文
	 * @param in
	 * @throws IOException 
	 */
	static byte[] getResponse(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		int n;

		// The body is buffered in memory in 1024-byte chunks until read returns -1, with no size
		// limit.
		byte[] buffer = new byte[1024];

		while ( (n=in.read(buffer))>0 ){

		  out.write(buffer, 0, n);

		}

		return out.toByteArray();
	}

}
