/*
 * Thin fastjson helpers that turn objects into JSON and back, split a JSON object one level deep,
 * and append fields to a JSON object built by hand.
 */
package com.open.sdk.aes.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtils {

	public static String objToJSON(Object obj) {
		return JSON.toJSONString(obj);
	}

	public static <T> T jsonToObj(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * 解析一层json，嵌套的对象以json字符串返回
	 */
	public static Map<String, String> getMapObj(String json) {
		// OrderedField keeps the source key order, and the LinkedHashMap preserves it. Strings are
		// kept as they are, null stays null, and other values are written back as JSON text:
		// {"Head":{"A":"1"},"N":5} gives Head as {"A":"1"} and N as 5.
		JSONObject obj = JSON.parseObject(json, Feature.OrderedField);
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Object> entry : obj.entrySet()) {
			Object value = entry.getValue();
			map.put(entry.getKey(), value == null ? null : value instanceof String ? (String) value : JSON.toJSONString(value));
		}
		return map;
	}

	/**
	 * 追加 "name":"value"，more 为真时追加逗号，否则以 } 结束
	 */
	public static void appendField(StringBuilder sb, String name, String value, boolean more) {
		// The value is written without escaping, so it must not contain a quote or backslash. The
		// caller writes the opening brace and the last field closes it: { followed by appendField
		// a,1,true and appendStruct b,{},false gives {"a":"1","b":{}}.
		sb.append('"').append(name).append("\":\"").append(value).append('"').append(more ? ',' : '}');
	}

	/**
	 * 追加 "name":json，more 为真时追加逗号，否则以 } 结束
	 */
	public static void appendStruct(StringBuilder sb, String name, String json, boolean more) {
		// json is inserted as raw text and must already be valid JSON.
		sb.append('"').append(name).append("\":").append(json).append(more ? ',' : '}');
	}
}
