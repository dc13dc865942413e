/*
 * Initialises the SDK from the third argument or from sdk.properties and approves the device. It
 * then sends the two photo files named by the first two arguments, Base64-encoded, for comparison
 * and prints the response code, message and score. Approval must come before send, which reads the
 * token and work keys that approval stores.
 */
package com.open.sdk.example;

import com.open.sdk.OpenSDK;
import com.open.sdk.aes.utils.SecurityUtils;
import com.open.sdk.bean.FaceIdnfTwImgCmprBean;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 示例：初始化、设备接入认证，比对两张照片
 * args: 照片1 照片2 [配置文件，默认 sdk.properties]
 */
public class Example {
	public static void main(String[] args) throws Exception {
		OpenSDK.init(args.length > 2 ? args[2] : "sdk.properties");
		OpenSDK.approveDev();

		FaceIdnfTwImgCmprBean bean = new FaceIdnfTwImgCmprBean();
		FaceIdnfTwImgCmprBean.Request req = (FaceIdnfTwImgCmprBean.Request) bean.getReq();
		req.setBlgyImg1(SecurityUtils.encryptByBASE64(Files.readAllBytes(Paths.get(args[0]))));
		req.setBlgyImg2(SecurityUtils.encryptByBASE64(Files.readAllBytes(Paths.get(args[1]))));
		OpenSDK.send(bean);

		FaceIdnfTwImgCmprBean.Response resp = (FaceIdnfTwImgCmprBean.Response) bean.getResp();
		System.out.println("RspCd=" + resp.getRspCd() + " RspMsg=" + resp.getRspMsg() + " IdnfScore=" + resp.getIdnfScore());
	}
}
