package com.elvevik.gou.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/** Fills the request result classes from the server's JSON: each public field from the key of its name. */
class Json {
	/** The type ArrayList&lt;element&gt;. */
	static Type listOf(final Class<?> element) {
		return new ParameterizedType() {
			public Type[] getActualTypeArguments() {
				return new Type[] {element};
			}

			public Type getRawType() {
				return ArrayList.class;
			}

			public Type getOwnerType() {
				return null;
			}
		};
	}

	static Object parse(Object json, Type type) throws Exception {
		Class<?> raw = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
		if (json == null || json == JSONObject.NULL) {
			return null;
		} else if (raw == String.class) {
			return String.valueOf(json);
		} else if (raw == int.class || raw == Integer.class) {
			return json instanceof Number ? ((Number) json).intValue() : Integer.parseInt(json.toString());
		} else if (raw == long.class || raw == Long.class) {
			return json instanceof Number ? ((Number) json).longValue() : Long.parseLong(json.toString());
		} else if (raw == float.class || raw == Float.class) {
			return json instanceof Number ? ((Number) json).floatValue() : Float.parseFloat(json.toString());
		} else if (raw == double.class || raw == Double.class) {
			return json instanceof Number ? ((Number) json).doubleValue() : Double.parseDouble(json.toString());
		} else if (raw == boolean.class || raw == Boolean.class) {
			return json instanceof Boolean ? json : Boolean.valueOf(json.toString());
		} else if (List.class.isAssignableFrom(raw)) {
			Type element = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
			JSONArray array = (JSONArray) json;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(parse(array.opt(i), element));
			}
			return list;
		} else if (raw == Object.class) {
			return json instanceof JSONObject || json instanceof JSONArray ? json.toString() : json;
		}
		JSONObject object = (JSONObject) json;
		Object value = raw.newInstance();
		for (Class<?> c = raw; c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod) && object.has(field.getName())) {
					Object v = parse(object.opt(field.getName()), field.getGenericType());
					if (v != null || !field.getType().isPrimitive()) {
						field.set(value, v);
					}
				}
			}
		}
		return value;
	}
}
