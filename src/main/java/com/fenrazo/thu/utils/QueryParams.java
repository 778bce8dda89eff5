/*
 * Builds request parameters by reflection over every instance field, from the object's class up to
 * but not including Object.
 */
package com.fenrazo.thu.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 把查询对象（model.dto 下的 *Query）转换为请求参数：
 * 字段名为参数名，String.valueOf(字段值) 为参数值，值为 null 的字段不发送。
 */
public class QueryParams {

	public static Map<String, String> getParams(Object dto) {
		// LinkedHashMap keeps the order in which fields are visited.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (dto == null) {
			return params;
		}
		// Subclass fields are visited first, and the containsKey check keeps the subclass value
		// when a superclass declares a field with the same name.
		for (Class<?> c = dto.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// 跳过常量（如 serialVersionUID）及编译器生成的字段
				if (Modifier.isStatic(modifiers) || field.isSynthetic()) {
					continue;
				}
				String name = field.getName();
				if (params.containsKey(name)) {
					continue;
				}
				try {
					field.setAccessible(true);
					Object value = field.get(dto);
					if (value != null) {
						// Example: a Long field holding 5 becomes "5". A null field is left out
						// entirely rather than sent as "null".
						params.put(name, String.valueOf(value));
					}
				} catch (IllegalAccessException e) {
					// A field that cannot be read is skipped, and the remaining fields are still
					// collected.
					e.printStackTrace();
				}
			}
		}
		return params;
	}
}
