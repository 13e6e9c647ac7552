/*
 * Gives a WebView a two-way JavaScript bridge. Page calls enter through the one JsBridge object on
 * window._dsbridge. invokeJava splits "namespace.method", finds the object registered by
 * addJavascriptObject, and invokes its @JavascriptInterface method by reflection. The answer goes
 * back in the returned JSON or later through a window callback. App calls leave through
 * callHandler as scripts, which wait in pendingCalls until the page calls _dsb.dsinit; answers
 * come back through _dsb.returnValue, matched to an OnReturnValue by callback id. pageReady,
 * pendingCalls and handlerMap are only touched while holding the view's own monitor.
 */
package com.evvitia.android.app.common.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evvitia.android.app.common.utils.LogAppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS 桥 WebView
 * <p>
 * JS 调 App：window._dsbridge.call("命名空间.方法", JSON.stringify({data: 参数, _dscbstub: 回调名}))，
 * 调用 addJavascriptObject 注册对象上带 @JavascriptInterface 的方法：
 * 异步方法 (Object, CompletionHandler) 通过 window[回调名](返回值) 回给页面，同步方法 (Object) 直接返回。
 * App 调 JS：callHandler 执行 window._handleMessageFromNative({handlerName, data, callbackId})，
 * 页面通过 _dsb.returnValue({id, data, complete}) 把返回值交给 OnReturnValue。
 * 页面就绪(_dsb.dsinit)之前的 callHandler 先排队。
 */
public class DWebView extends WebView {

    /**
     * The only object exposed to the page directly; every page call passes through it.
     */
    private static final String BRIDGE_NAME = "_dsbridge";

    /**
     * Maps a namespace to its target object; "" serves method names without a dot, and "_dsb"
     * serves the bridge's own methods.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();
    /**
     * Maps a callback id to the handler waiting for the page's answer; an entry stays until a
     * returnValue marked complete arrives.
     */
    private final Map<Integer, OnReturnValue> handlerMap = new HashMap<Integer, OnReturnValue>();
    /**
     * Scripts built by callHandler before the page announced itself through dsinit; they are
     * replayed in order.
     */
    private final List<String> pendingCalls = new ArrayList<String>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Next callback id; it advances on every callHandler, even without a handler, so each call
     * gets its own id.
     */
    private int callID = 0;
    /**
     * Set by dsinit and cleared by loadUrl of a new page; decides whether callHandler runs a
     * script now or queues it.
     */
    private boolean pageReady;

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * JavaScript must be on for the page to reach the bridge; the internal object goes into the
     * namespace map like any user object, so the page reaches it as "_dsb.dsinit" and
     * "_dsb.returnValue".
     */
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        addJavascriptObject(new InnerJavascriptInterface(), "_dsb");
    }

    /**
     * 页面里的 window._dsbridge
     */
    public class JsBridge {
        /**
         * Called on the WebView's bridge thread rather than the UI thread, which is why scripts it
         * triggers go through evaluateJs.
         */
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return invokeJava(methodName, argStr);
        }
    }

    /**
     * 注册给页面调用的对象
     */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace becomes "", the namespace for undotted names; a second object under the
        // same namespace replaces the first, and a null object is ignored.
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    public void removeJavascriptObject(String namespace) {
        javaScriptNamespaceInterfaces.remove(namespace == null ? "" : namespace);
    }

    /**
     * 调用页面注册的方法，返回值通过 handler 回调(主线程)
     */
    public synchronized <T> void callHandler(String method, Object[] args, OnReturnValue<T> handler) {
        // Example: a first call callHandler("add", new Object[]{1, null}, h) gets id 0 and runs
        // window._handleMessageFromNative({"handlerName":"add","data":[1,null],"callbackId":0}).
        int id = callID++;
        if (handler != null) {
            handlerMap.put(id, handler);
        }
        JSONArray data = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                data.put(arg == null ? JSONObject.NULL : arg);
            }
        }
        JSONObject info = new JSONObject();
        try {
            info.put("handlerName", method);
            info.put("data", data);
            info.put("callbackId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String script = "window._handleMessageFromNative(" + info.toString() + ")";
        // Read under the same lock dsinit takes, so a call either sees pageReady and runs now, or
        // lands in pendingCalls before dsinit drains it.
        if (pageReady) {
            evaluateJs(script);
        } else {
            pendingCalls.add(script);
        }
    }

    @Override
    public void loadUrl(String url) {
        // javascript: URLs run inside the current page and leave it ready; any other URL loads a
        // new page, whose calls must wait for its own dsinit.
        if (url != null && !url.startsWith("javascript:")) {
            synchronized (this) {
                pageReady = false;
            }
        }
        super.loadUrl(url);
    }

    private void evaluateJs(final String script) {
        // WebView methods must run on the UI thread, so calls from other threads are posted to the
        // main looper; the script's result is not read.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /**
     * 页面调用 App 的方法
     */
    private String invokeJava(String methodName, String argStr) {
        // Reply to the page: {"code":-1} on any failure, {"code":0} once an async method has
        // started, {"code":0,"data":value} for a sync method.
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            String namespace = "";
            String name = methodName == null ? "" : methodName;
            // The last dot splits the name: "a.b.c" gives namespace "a.b" and method "c", while
            // "c" alone stays in namespace "".
            int index = name.lastIndexOf('.');
            if (index >= 0) {
                namespace = name.substring(0, index);
                name = name.substring(index + 1);
            }
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                LogAppUtil.ShowE("Js bridge called, but can't find a corresponded JavascriptObject: " + methodName);
                return ret.toString();
            }
            // A null or empty argStr means no arguments; malformed JSON throws into the catch and
            // yields code -1.
            JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
            Object arg = args.opt("data");
            final String callback = args.optString("_dscbstub", null);
            Class<?> cls = jsb.getClass();
            // The asynchronous form (Object, CompletionHandler) is tried first, so it wins when a
            // class declares both.
            Method method = findMethod(cls, name, new Class[]{Object.class, CompletionHandler.class});
            if (method != null) {
                method.setAccessible(true);
                method.invoke(jsb, arg, new JsCompletionHandler(callback));
                ret.put("code", 0);
                return ret.toString();
            }
            method = findMethod(cls, name, new Class[]{Object.class});
            if (method != null) {
                method.setAccessible(true);
                Object value = method.invoke(jsb, arg);
                ret.put("code", 0);
                ret.put("data", value);
                // A sync result is also pushed to the page's callback when one was named.
                if (callback != null) {
                    callJsCallback(callback, value);
                }
                return ret.toString();
            }
            LogAppUtil.ShowE("Not find method \"" + methodName + "\" implementation!");
        } catch (Exception e) {
            e.printStackTrace();
            LogAppUtil.ShowE("Call failed: " + methodName + " " + e);
        }
        return ret.toString();
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) {
        try {
            Method method = cls.getMethod(name, types);
            return method.isAnnotationPresent(JavascriptInterface.class) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * 把返回值交给页面的回调 window[callback](值)
     */
    private void callJsCallback(String callback, Object value) {
        // Every non-null value is sent as a quoted string: callback "cb1" with value 5 runs
        // window["cb1"]&&window["cb1"]("5"). The && skips a callback the page has not defined.
        String v = value == null || value == JSONObject.NULL ? "null" : JSONObject.quote(String.valueOf(value));
        String cb = "window[" + JSONObject.quote(callback) + "]";
        evaluateJs(cb + "&&" + cb + "(" + v + ")");
    }

    /**
     * complete and setProgressData both call the same page callback; with no _dscbstub every value
     * is dropped.
     */
    private class JsCompletionHandler implements CompletionHandler<Object> {
        private final String callback;

        JsCompletionHandler(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete() {
            complete(null);
        }

        @Override
        public void complete(Object retValue) {
            if (callback != null) {
                callJsCallback(callback, retValue);
            }
        }

        @Override
        public void setProgressData(Object value) {
            if (callback != null) {
                callJsCallback(callback, value);
            }
        }
    }

    /**
     * 桥内部方法(命名空间 _dsb)
     */
    private class InnerJavascriptInterface {

        /**
         * 页面就绪，执行排队的 callHandler
         */
        @JavascriptInterface
        public Object dsinit(Object args) {
            // The queue is copied and cleared under the lock, then replayed outside it in call
            // order.
            List<String> calls;
            synchronized (DWebView.this) {
                pageReady = true;
                calls = new ArrayList<String>(pendingCalls);
                pendingCalls.clear();
            }
            for (String script : calls) {
                evaluateJs(script);
            }
            return null;
        }

        /**
         * 页面方法的返回值
         */
        @JavascriptInterface
        public Object returnValue(Object args) {
            if (!(args instanceof JSONObject)) {
                return null;
            }
            final JSONObject obj = (JSONObject) args;
            final int id = obj.optInt("id", -1);
            final OnReturnValue handler;
            synchronized (DWebView.this) {
                // complete defaults to true, which removes the handler after its final value;
                // complete:false keeps it for more values under the same id.
                handler = obj.optBoolean("complete", true) ? handlerMap.remove(id) : handlerMap.get(id);
            }
            if (handler != null) {
                // JSON null becomes Java null, and the handler always runs on the main thread.
                final Object data = obj.isNull("data") ? null : obj.opt("data");
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onValue(data);
                    }
                });
            }
            return null;
        }
    }
}
