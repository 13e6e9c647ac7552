// Stand-in for the EZVIZ open SDK (com.videogo), not served: JSON to bean on Gson.
package com.videogo.util;

import com.google.gson.Gson;

public class JsonTools {

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
