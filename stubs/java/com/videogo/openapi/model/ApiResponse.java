// Stand-in for the EZVIZ open SDK (com.videogo), not served: parses the open platform's answers.
package com.videogo.openapi.model;

import com.videogo.exception.BaseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回解析：parseCode 校验返回码，parse 解析数据
 */
public abstract class ApiResponse {

    public abstract Object parse(String response) throws BaseException, JSONException;

    /**
     * 返回码 200 为成功（"code":"200" 或 "meta":{"code":200}），否则抛出异常
     */
    public boolean parseCode(String response) throws BaseException {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject meta = json.optJSONObject("meta");
            if (meta != null) {
                if (meta.optInt("code") == 200) {
                    return true;
                }
                throw new BaseException(meta.optString("message"), meta.optInt("code"));
            }
            if ("200".equals(json.optString("code"))) {
                return true;
            }
            throw new BaseException(json.optString("msg"), json.optInt("code"));
        } catch (JSONException e) {
            throw new BaseException("json 解析出错", 400030);
        }
    }

    /**
     * 只关心是否成功的接口：成功返回 true
     */
    public Object parseCodeHttp(String response) throws BaseException {
        return parseCode(response);
    }
}
