/*
 * Receives one HTTP result; getType tells Gson what type to parse into.
 */
package com.ralsadex.confignet.http;

import java.lang.reflect.Type;

public interface LoadCallback<T> {

    void onFailure(String errorCode, String errorMsg);

    void onSuccess(T data);

    Type getType();
}
