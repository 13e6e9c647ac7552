/*
 * Wraps OkGo requests and routes their results into a NetWorkListener. The post overloads and the
 * varargs postFile all funnel into the map/JSON postFile, which sends a JSON body, adds an
 * Authorization header when a token exists, and switches to multipart when files are given. get
 * sends the parameters with the header always set. Successful HTTP responses from both paths go
 * through handleBack, which dispatches on the body's "code". Upload progress is shown on the
 * static TV_PROGRESS and PROGRESSBAR views and on a view registered through addProcess under the
 * key action + url.
 */
package com.evvitia.android.app.common.net;

import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于OkGo的网络请求封装
 * <p>
 * 上传文件时可显示进度百分比(通过TV_PROGRESS、PROGRESSBAR或addProcess注册的View显示)
 */
public class SendUtil {
    /**
     * Keys are held weakly, so an entry can vanish once the caller no longer references its key
     * string; the views themselves are held strongly until the entry is removed or cleared.
     */
    private static WeakHashMap<String, View> PROCESSS_VIEWS = new WeakHashMap<>();

    /**
     * 进度框显示可以多处支持，必须传入对应的View才行
     *
     * @param view
     */
    public static void addProcess(String mUrl, View view) {
        // The key must equal what postFile builds by concatenating action and url: for action 3
        // and "/upload" that is "3/upload". Registering again with the same key replaces the
        // earlier view.
        PROCESSS_VIEWS.put(mUrl, view);
    }

    /**
     * Only the registered map is emptied; TV_PROGRESS and PROGRESSBAR stay set.
     */
    public static void clearDatas() {
        PROCESSS_VIEWS.clear();
    }


    /**
     * POST请求
     *
     * @param action   请求码
     * @param listener 网络请求的回调
     * @param mUrl     请求的网络链接
     * @param params   参数
     */
    public static void post(int action, NetWorkListener listener,
                            String mUrl, String... params) {
        // Parameters become a map that postFile turns into the JSON body; no files are attached.
        postFile(action, mUrl, listener, null, HttpUtils.getParams(params), null);
    }

    public static void post(int action, NetWorkListener listener,
                            String mUrl, JSONObject json) {
        // The map argument is null here, which is fine because a non-null json skips building a
        // body from the map.
        postFile(action, mUrl, listener, null, null, json);
    }

    /**
     * GET请求
     *
     * @param action          请求码
     * @param netWorkListener 请求成功的监听
     * @param mUrl            网络请求链接地址
     * @param params          请求参数
     */
    public static void get(final int action, final NetWorkListener netWorkListener,
                           final String mUrl, String... params) {
        String token = SharedPreferencesUtil.getToken();
        // Unlike postFile, the Authorization header is always sent, empty when no token is stored.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        Map<String, String> stringMaps = HttpUtils.getParams(params);
        // The action is used as the request tag, so it also identifies the request on the OkGo
        // side.
        OkGo.<String>get(mUrl).headers("Authorization", token).tag(action).params(stringMaps, true)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // An HTTP-level success does not mean success for the caller; handleBack
                        // decides that from the body's code.
                        SendUtil.handleBack("Get", netWorkListener, response, action, mUrl, stringMaps.toString());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network failures skip handleBack, so the listener gets onNetError and
                        // then onFinish, never onFailed.
                        LogAppUtil.Show("SendUtil.get().onFailure()", "链接失败___:" + mUrl + "_请求加密参数：" + stringMaps.toString());
                        netWorkListener.onNetError(action);
                        netWorkListener.onFinish(action);
                    }
                });
    }

    /**
     * 带文件的POST请求
     *
     * @param action      请求码
     * @param mUrl        请求链接
     * @param mediaParams 图片名称资料
     * @param params      参数
     */
    public static void postFile(int action, String mUrl, NetWorkListener listener, List<MediaParams> mediaParams, String... params) {
        postFile(action, mUrl, listener, mediaParams, HttpUtils.getParams(params), null);
    }

    /**
     * @param action      请求码
     * @param mUrl        请求链接
     * @param mediaParams 图片名称资料
     * @param map         参数(json为空时使用)
     * @param json        JSON参数
     */
    public static void postFile(int action, String mUrl, NetWorkListener listener, List<MediaParams> mediaParams, Map<String, String> map, JSONObject json) {
        // A supplied json always wins; the map is only used to build the body when json is null.
        if (json == null) {
            json = new JSONObject(map);
        }
        // The body is captured as a string up front so the callbacks can log exactly what was
        // sent.
        final String requestValue = json.toString();
        PostRequest<String> request;
        String token = SharedPreferencesUtil.getToken();
        // Without a stored token the header is left off entirely rather than sent empty.
        if (TextUtils.isEmpty(token)) {
            request = OkGo.<String>post(mUrl).tag(action).upJson(json);
        } else {
            request = OkGo.<String>post(mUrl).tag(action).upJson(json).headers("Authorization", token);
        }
        List<File> files = new ArrayList<File>();
        // All files go under the single field name "images", in list order.
        if (mediaParams != null && mediaParams.size() > 0) {
            request.isMultipart(true);//必须调用此方法
            int i = 0;
            while (i < mediaParams.size()) {
                files.add(mediaParams.get(i).getFile());
                i++;
            }
            request.addFileParams("images", files);
        } else {
            request.isMultipart(false);
        }
        // Displays are reset before sending because showProgress only ever moves a value forward;
        // a leftover 80 from an earlier upload would otherwise hide the new one's 10.
        if (PROGRESSBAR != null) {
            PROGRESSBAR.setProgress(0);
        }
        if (TV_PROGRESS != null) {
            TV_PROGRESS.setText(null);
        }
        View progressView = PROCESSS_VIEWS.get(action + mUrl);
        if (progressView != null) {
            if (progressView instanceof ProgressBar) {
                ((ProgressBar) progressView).setProgress(0);
            } else if (progressView instanceof TextView) {
                ((TextView) progressView).setTag(null);
            }
        }
        // Only the post path reports upload progress; get never touches the progress views.
        request.execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                SendUtil.handleBack("postFile", listener, response, action, mUrl, requestValue);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                LogAppUtil.Show("SendUtil.post().onFailure()", mUrl + "\n请求参数:[" + requestValue + "]链接失败" + response.message());
                // onNetError is called before onFinish, matching the order used in get.
                listener.onNetError(action);
                listener.onFinish(action);
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                LogAppUtil.Show("上传进度文字：" + progress.fraction);
                /**
                 * 依次更新各个进度显示控件
                 */
                if (TV_PROGRESS != null) {
                    // Each progress tick updates every display, so the two deprecated static views
                    // also track this upload even if they were set up for a different screen.
                    showProgress(progress, TV_PROGRESS);
                }
                if (PROGRESSBAR != null) {
                    showProgress(progress, PROGRESSBAR);
                }
                if (PROCESSS_VIEWS != null && PROCESSS_VIEWS.size() > 0) {
                    // A missing entry yields null, which showProgress ignores.
                    showProgress(progress, PROCESSS_VIEWS.get(action + mUrl));
                }
            }
        });
    }

    /**
     * 网络接口回调公共底层处理
     *
     * @param type
     * @param listener
     * @param response
     * @param action
     * @param mUrl
     * @param requestValue
     */
    private static synchronized void handleBack(String type, NetWorkListener listener, Response<String> response, int action, String mUrl, String requestValue) {
        String result = null;
        // A null response or body turns into an empty string. Parsing that string throws, so the
        // call ends in onFailed with the "数据错误_ERR02" message.
        if (response != null) {
            result = response.body();
        }
        if (result == null) {
            result = new String();
        }
        LogAppUtil.ShowParams("请求接口地址:" + type + "_", mUrl + "\n请求参数:[" + requestValue + "]\n返回值:->" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Using optString makes a numeric 0 and the string "0" compare equal; a missing code
            // becomes an empty string and goes to onFailed.
            String code = jsonObject.optString("code");
            if (TextUtils.equals("0", code)) {
                // Handling is synchronized on the class, so responses from concurrent requests
                // reach listeners one at a time.
                listener.onSuccessIntercept(action, jsonObject);
            } else if (TextUtils.equals("10000", code) || TextUtils.equals("10002", code) || TextUtils.equals("10003", code) || TextUtils.equals("10020", code)) {
                //这些返回码需要重新登录
                AppUtils.showLogin(AtyManager.getInstance().currentActivity());
            } else {
                // Missing code or msg fields arrive as empty strings, not null.
                listener.onFailed(action, jsonObject.optString("code"), jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogAppUtil.Show("SendUtil.handleBack()_EXC", e.toString());
            // On a parse error the code is null, which lets listeners tell it apart from a
            // server-sent code.
            listener.onFailed(action, null, "数据错误_ERR02");
        } finally {
            // onFinish runs after every branch, including the re-login one, where the listener
            // receives neither onSuccessIntercept nor onFailed.
            listener.onFinish(action);
        }
    }

    /**
     * 进度条显示(进度达到100时只显示99)
     *
     * @param progress
     * @param view
     */
    private static void showProgress(Progress progress, View view) {
        // The fraction is truncated to a whole percent: 0.456 becomes 45, and only a full 1.0
        // reaches 100.
        int process = (int) (progress.fraction * 100);//进度值
        LogAppUtil.Show("获取进度：" + progress.fraction);
        if (view != null && (view instanceof ProgressBar)) {
            LogAppUtil.Show(" 最新工具包——2");

            ProgressBar progressbar = (ProgressBar) view;
            // The bar only moves forward, and a value of 100 is shown as 99, so a finished upload
            // still reads 99.
            if (process > progressbar.getProgress()) {
                if (process >= 100) {
                    progressbar.setProgress(99);
                } else {
                    progressbar.setProgress(process);
                }
            }
        }
        if (view != null && (view instanceof TextView)) {
            TextView text_progress = (TextView) view;
            // The tag stores the last percent shown as an Integer. For example, a first update of
            // 37 sets the tag to 37 and the text to 37%; a later 30 is then ignored.
            Object obj = text_progress.getTag();//上次显示的进度
            if (obj == null) {//首次
                text_progress.setTag(process);
                if (process >= 100) {
                    text_progress.setText("上传中...\n99%");
                } else {
                    text_progress.setText("上传中...\n" + process + "%");
                }
            } else if (obj instanceof Integer) {
                int process_old = (Integer) obj;
                if (process > process_old) {
                    text_progress.setTag(process);
                    if (process >= 100) {
                        text_progress.setText("上传中...\n99%");
                    } else {
                        text_progress.setText("上传中...\n" + process + "%");
                    }
                }
            } else {
                // A tag of any other type leaves the text unchanged.
                LogAppUtil.Show(" 最新工具包——E:进度异常");
            }
        }
    }

    /**
     * 进度显示控件
     */
    @Deprecated
    public static TextView TV_PROGRESS;//更新文字显示


    /**
     * Both deprecated fields are global, and every postFile call resets and updates them,
     * whichever caller assigned them.
     */
    @Deprecated
    public static ProgressBar PROGRESSBAR;//进度条
}
