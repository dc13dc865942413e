/*
 * Matches each field that carries the given annotation against that annotation's regex. Every
 * failing field name is collected before a single CHECK_FAIL SDKException is thrown.
 */
package com.open.sdk.aes.verify;

import com.open.sdk.aes.exception.SDKException;
import com.open.sdk.aes.exception.SDKExceptionEnums;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.regex.Pattern;

public class CheckValueUtil {

	public static void check(Class<? extends Annotation> clazz, Object obj)
			throws Exception {
		StringBuilder sb = new StringBuilder("sdk数据校验:");
		Class<?> objClazz = obj.getClass();
		Field[] fields = objClazz.getDeclaredFields();
		boolean checkFlag = true;
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			// The annotation is cast to CheckValue, so clazz must be CheckValue; only fields
			// declared on the object's own class are scanned.
			Annotation anno = field.getAnnotation(clazz);
			if (null != anno) {
				field.setAccessible(true);  
				CheckValue check = (CheckValue) anno;
				String checkValue = check.value();
				if (!"".equals(checkValue.trim())) {
					Pattern pattern = Pattern.compile(checkValue);
					// A null value fails; otherwise matches() needs the whole string, so the
					// pattern \d{4} rejects "12345".
					String value = (String) field.get(obj);
					if (null == value || !pattern.matcher(value).matches()) {
						sb.append("字段["+field.getName() + "]校验不通过");
						checkFlag = false;
					}
				}
			}
		}
		if (!checkFlag) {
			SDKException exception = new SDKException(
					SDKExceptionEnums.CHECK_FAIL);
			exception.getExceptionEnums().setMessage(sb.toString());
			throw exception;
		}
	}
}
