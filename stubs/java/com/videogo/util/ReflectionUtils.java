// Stand-in for the EZVIZ open SDK (com.videogo), not served: fills a bean's fields from a JSON object by name.
package com.videogo.util;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ReflectionUtils {

    /**
     * 按字段名把 JSON 的值写入对象（含父类字段）
     */
    public static void convJSONToObject(JSONObject json, Object obj) {
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Class<?> type = field.getType();
                String name = field.getName();
                try {
                    if (type == int.class || type == Integer.class) {
                        field.set(obj, json.optInt(name));
                    } else if (type == long.class || type == Long.class) {
                        field.set(obj, json.optLong(name));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(obj, json.optBoolean(name));
                    } else if (type == double.class || type == Double.class) {
                        field.set(obj, json.optDouble(name));
                    } else if (type == String.class) {
                        field.set(obj, json.optString(name));
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
