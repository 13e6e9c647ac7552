// Stand-in for the EZVIZ open SDK (com.videogo), not served: open-platform requests answered by the in-memory cloud.
package com.videogo.util;

import android.net.Uri;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZCloud;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseHeaderInfo;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 开放平台请求：参数为 @HttpParam 字段、请求头、查询串，缺省带上 SDK 的 accessToken
 */
public class RestfulUtils {
    private static RestfulUtils sInstance;

    public static synchronized RestfulUtils getInstance() {
        if (sInstance == null) {
            sInstance = new RestfulUtils();
        }
        return sInstance;
    }

    public Object post(BaseInfo info, String url, ApiResponse response) throws BaseException {
        return post(null, info, url, response, true);
    }

    public Object post(BaseHeaderInfo header, BaseInfo info, String url, ApiResponse response) throws BaseException {
        return post(header, info, url, response, true);
    }

    /**
     * @param checkCode 解析前是否先校验返回码（parseCode）
     */
    public Object post(BaseHeaderInfo header, BaseInfo info, String url, ApiResponse response, boolean checkCode) throws BaseException {
        Map<String, Object> params = new HashMap<>();
        putFields(params, header);
        putFields(params, info);
        return request(url, params, response, checkCode);
    }

    /**
     * @param checkCode 解析前是否先校验返回码（parseCode）
     * @param json      以 JSON 提交（内存中的平台不区分）
     */
    public Object post(Map<String, Object> headers, Map<String, Object> params, String url, ApiResponse response, boolean checkCode, boolean json) throws BaseException {
        Map<String, Object> all = new HashMap<>(headers);
        all.putAll(params);
        return request(url, all, response, checkCode);
    }

    public Object get(String url, ApiResponse response, boolean checkCode) throws BaseException {
        return request(url, new HashMap<>(), response, checkCode);
    }

    public Object get(String url, BaseInfo info, ApiResponse response, boolean checkCode) throws BaseException {
        Map<String, Object> params = new HashMap<>();
        putFields(params, info);
        return request(url, params, response, checkCode);
    }

    private Object request(String url, Map<String, Object> params, ApiResponse response, boolean checkCode) throws BaseException {
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        if (params.get("accessToken") == null || "".equals(params.get("accessToken"))) {
            params.put("accessToken", EZOpenSDK.getInstance().getAccessToken());
        }
        // Unlike the SDK, which sends an HTTP request to the open platform, this stub answers
        // in-process through EZCloud with the path and merged parameters.
        String res = EZCloud.answer(uri.getPath(), params);
        if (checkCode && !response.parseCode(res)) {
            return null;
        }
        try {
            return response.parse(res);
        } catch (JSONException e) {
            throw new BaseException("json 解析出错", 400030);
        }
    }

    private static void putFields(Map<String, Object> params, Object info) {
        if (info == null) {
            return;
        }
        for (Class<?> c = info.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                HttpParam param = field.getAnnotation(HttpParam.class);
                if (param == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    params.put(param.name(), field.get(info));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
