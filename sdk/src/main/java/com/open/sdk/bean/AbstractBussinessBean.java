/*
 * Base for beans that turn a request into JSON and parse a JSON reply into their response.
 */
package com.open.sdk.bean;

import com.open.sdk.aes.utils.JsonUtils;

public abstract class AbstractBussinessBean {
	public abstract CommonRequest getReq();
	public abstract CommonResponse getResp();
	public abstract void setResp(CommonResponse resp);
	public abstract String getUrl();
	public abstract SDKRequestHead getRequestHead();
	
	public String ReqToJsonString() throws Exception {
		return JsonUtils.objToJSON(getReq());
	}
	
	public void parseReponseJson(String json) throws Exception{
		// getResp must already return an instance, since its runtime class picks the target type;
		// the parsed object then replaces it.
		CommonResponse resp = JsonUtils.jsonToObj(json, getResp().getClass());
		setResp(resp);
	}
}
