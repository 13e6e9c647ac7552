/*
 * Android Service that keeps one WebSocket open to the socket host, sending the stored token and
 * home id as headers, and hands received text to a registered WebSocketCallback. onCreate connects
 * and starts a 30-second timer that sends a heartbeat JSON message while a socket exists.
 * WebSocketHandler receives OkHttp events, updates the connected flag and, on close or failure,
 * asks reconnect to try again after reconnectTimeout unless connected or mDistory shows it is no
 * longer needed. Clients bind to get the instance through LocalBinder, then call
 * setWebSocketCallback, send or close.
 */
package com.evvitia.android.app.ipad.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Android接收WebSocket消息 服务
 *
 */

public class WebSocketService extends Service {

    /**
     * Invoked from WebSocketHandler, so on OkHttp's listener thread rather than the main thread.
     */
    private WebSocketCallback webSocketCallback;//回调函数
    private WebSocket webSocket;//websocket

    private int reconnectTimeout = 5 * 1000;//重连延迟时间 毫秒为单位
    private boolean connected = false;//是否已连接

    /**
     * Created during field initialisation, so it posts to the looper of the thread that creates
     * the service, the main thread for a Service.
     */
    private Handler handler = new Handler();
    /**
     * Set in onDestroy before close, so the reconnect triggered by the resulting onClosed sees it
     * and does not open a new socket.
     */
    private boolean mDistory;

    TimerUtil timerUtil;//websocket心跳，每30秒发送一次

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //连接WebSocket
        webSocket = connect();

        //创建后计时不会主动销毁
        timerUtil = new TimerUtil(Integer.MAX_VALUE, 1000 * 30, new TimerUtil.TickBack() {
            @Override
            public void onTick(long millisUntilFinished) {
                // webSocket is null only after close(); after a failure the old object is kept
                // until reconnect replaces it, and OkHttp's send on it returns false.
                if (webSocket != null) {
                    webSocket.send("{\"event\":-1,\"message\":\"heart\"}");
                }
            }

            @Override
            public void finish() {

            }
        });
        timerUtil.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webSocket != null) {
            mDistory = true;
            close();
        }
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
    }

    /**
     * 连接websocket
     */
    private WebSocket connect() {
        //构建OkHttClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        okHttpClient.pingIntervalMillis();
        okHttpClient.pingIntervalMillis();
        //构建请求
        Request request = new Request.Builder()
                .url(BaseUrl.getSocketHost())//设置服务端的地址
                .addHeader("Authorization", SharedPreferencesUtil.getToken())
                .addHeader("homeId", HomeLogicUtil.HOME_ID)
                .build();
        //创建websocket
        return okHttpClient.newWebSocket(request, new WebSocketHandler());
    }

    /**
     * 发送消息
     */
    public void send(String message) {
        // When webSocket is null the message is logged but dropped without error.
        LogAppUtil.Show("send " + message);
        if (webSocket != null) {
            webSocket.send(message);
        }
    }

    /**
     * 关闭websocket
     */
    public void close() {
        if (webSocket != null) {
            // 1000 is the normal-closure status code; OkHttp returns false if the socket was
            // already closing or failed. Clearing the field does not stop onClosed from firing
            // later, which schedules a reconnect unless mDistory is set.
            boolean shutDownFlag = webSocket.close(1000, "manual close");
            LogAppUtil.Show("shutDownFlag " + shutDownFlag);
            webSocket = null;
        }
    }

    /**
     * 重连
     */
    private void reconnect() {
        //connected为true说明已经连接，不需要重连
        //写在handler.postDelayed里面的方法会在指定时间之后执行，这里是指定时间后重连
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay expires, not when scheduled, so an onOpen in the meantime
                // cancels the attempt.
                if (connected || mDistory) {
                    LogAppUtil.Show("界面销毁or连接成功");
                } else {
                    LogAppUtil.Show("reconnect...");
                    // A failed attempt calls onFailure, which schedules another try, so retries
                    // repeat every 5 s until onOpen sets connected or the service is destroyed.
                    webSocket = connect();
                }
            }
        }, reconnectTimeout);
    }

    /**
     * 设置WebSocket回调函数
     */
    public void setWebSocketCallback(WebSocketCallback callback) {
        // May be null; every callback site checks for null, so passing null silences events.
        webSocketCallback = callback;
    }

    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            // Hands bound clients the running service itself, which works only for clients in the
            // same process.
            return WebSocketService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;//Service被异常停止后，会在一定时间后重启
    }

    /**
     * WebSocket回调函数
     */
    public interface WebSocketCallback {
        //连接成功的时候调用
        void onOpen();

        //有新消息的时候调用
        void onMessage(String message);

        //连接关闭的时候调用
        void onClosed();
    }

    private class WebSocketHandler extends WebSocketListener {
        //连接成功
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            LogAppUtil.Show("onOpen");
            if (webSocketCallback != null) {
                webSocketCallback.onOpen();
            }
            connected = true;
        }

        //接收新消息
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            LogAppUtil.Show("onMessage " + text);
            if (webSocketCallback != null) {
                // Only text frames are forwarded; binary frames go to the inherited no-op method.
                webSocketCallback.onMessage(text);
            }
        }

        //连接关闭
        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            LogAppUtil.Show("onClosed");
            if (webSocketCallback != null) {
                webSocketCallback.onClosed();
            }
            connected = false;
            //这里的断开有包括手动关闭的的情况
            reconnect();
        }

        //连接失败
        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            LogAppUtil.Show("onFailure " + t.getMessage());
            // Unlike onClosed, the client callback is not told of a failure; it only sees the
            // later onOpen when a retry succeeds.
            connected = false;
            reconnect();
        }
    }
}
