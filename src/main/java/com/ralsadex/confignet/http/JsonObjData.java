/*
 * Generic wrapper for the cloud response envelope: a code, a message and a payload of type T. It
 * exposes only getters, and nothing in the class sets the fields.
 */
package com.ralsadex.confignet.http;

/**
 * 云端接口统一返回格式 {"code":"0","message":"","data":{}}
 */
public class JsonObjData<T> {

    private String code;
    private String message;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonObjData{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
