/*
 * Replaces the Head of a request JSON with the given SDKRequestHead serialized to JSON, keeps its
 * Data member unchanged, and returns the rebuilt Head/Data text.
 */
package com.open.sdk.aes.service;

import com.open.sdk.aes.utils.JsonUtils;
import com.open.sdk.bean.SDKRequestHead;

import java.util.Map;

/**
 * 将前端的头部替换一新
 */
public class CoverHeadService {
	public static String cover(SDKRequestHead head, String json) throws Exception {
		String headJson = JsonUtils.objToJSON(head);
		Map<String,String> map = JsonUtils.getMapObj(json);
		String dataStr = map.get("Data");
		StringBuilder sb = new StringBuilder("{");
		JsonUtils.appendStruct(sb, "Head", headJson, true);
		JsonUtils.appendStruct(sb, "Data", dataStr, false);
		return sb.toString();
	}
	
}
