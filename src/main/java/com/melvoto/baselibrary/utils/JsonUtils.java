/*
 * Holds one shared Gson instance, created when the class loads, and uses it to turn a JSON string
 * into an object of the given class.
 */
package com.melvoto.baselibrary.utils;

import com.google.gson.Gson;

/**
 * gosn解析工具类
 */

public class JsonUtils {
    public static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        if (gson != null) {
            return gson.fromJson(gsonString, cls);
        }
        return null;
    }
}
