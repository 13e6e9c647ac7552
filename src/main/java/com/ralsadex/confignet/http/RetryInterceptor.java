/*
 * Re-sends a request that did not produce a successful response, waiting a fixed interval before
 * each extra attempt, up to a retry limit.
 */
package com.ralsadex.confignet.http;

import com.ralsadex.libsoftap.util.TLogUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private int mMaxRetryCount;
    private long mRetryInterval;
    private static boolean isSocketTimeRetry = false;//设置是否链接超时重连
    private static final String TAG = "NetworkLog";


    public RetryInterceptor(int count, long interval) {
        mMaxRetryCount = count;
        mRetryInterval = interval;
    }


    /**
     * A non-2xx response is closed before the next attempt so its connection is released, because
     * OkHttp refuses a new proceed while the previous response is open. Interruptions during the
     * sleep are ignored. If the last attempt still leaves no response, requireNonNull throws
     * rather than returning null.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        int retryNum = 0;
        Response response = proceed(request, chain, retryNum);
        while ((response == null || !(response.isSuccessful())) && retryNum < mMaxRetryCount) {
            try {
                Thread.sleep(mRetryInterval);
            } catch (InterruptedException e) {
            }
            retryNum++;
            if (response != null) {
                response.close();
                response = null;
            }
            TLogUtils.iTag(TAG, "retry: " + retryNum + " url:" + chain.request().url().toString());
            response = proceed(request, chain, retryNum);
        }
        Objects.requireNonNull(response);
        return response;
    }

    /**
     * With the static flag set, a socket timeout on any attempt but the last yields null, so the
     * loop retries. Otherwise exceptions propagate unchanged.
     */
    private Response proceed(Request request, Chain chain, int retryNum) throws IOException {
        Response response=null;
        if(isSocketTimeRetry && retryNum<mMaxRetryCount){//需要重试
            try {
                response = chain.proceed(request);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
        }else{
            response = chain.proceed(request);
        }
        return response;
    }
}
