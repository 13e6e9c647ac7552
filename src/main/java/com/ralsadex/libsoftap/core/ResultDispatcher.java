/*
 * Moves configuration results and status codes from the worker thread to the main thread through a
 * Handler on the main Looper, and forwards progress reports, tagged with the bind code, to an
 * optional callback. The message what value routes each message: 0 carries a final result, 100 and
 * above are status changes, and 1 to 99 are dropped.
 */
package com.ralsadex.libsoftap.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ConfigStateListener;
import com.ralsadex.libsoftap.api.IConfigureNetProcessDispatcher;
import com.ralsadex.libsoftap.router.RouterWebView;

import java.util.HashMap;
import java.util.Map;

/*
 * Description:配网结果分发器，驱动回调接口
 */
public class ResultDispatcher implements Handler.Callback {

  private final ConfigStateListener mStateListener;
  private IConfigureNetProcessDispatcher mBiReportCallback;
  private final Handler mHandler;
  private String mBindCode;

  public ResultDispatcher(ConfigStateListener listener) {
    mStateListener = listener;
    mHandler = new Handler(Looper.getMainLooper(), this);
  }

  public void setProgressReportCallback(IConfigureNetProcessDispatcher callback) {
    mBiReportCallback = callback;
  }

  @Override
  public boolean handleMessage(Message msg) {

    int type = msg.what;
    //1~99的消息不做处理
    if (type > 0 && type < 100) {
      return true;
    }
    if (type >= 100) {
      mStateListener.onConfigStatusChanged(type, "");
    } else {
      mStateListener.onConfigFinish((ConfigResult) msg.obj);
    }
    return true;
  }

  public void postResult(ConfigResult result) {
    mHandler.obtainMessage(0, result).sendToTarget();
  }

  public void postJumpWebView(final RouterWebView view) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        mStateListener.onJumpWebView(view);
      }
    });
  }

  /**
   * For example postStatus(50) is swallowed, postStatus(120) reaches onConfigStatusChanged(120,
   * ""), and postStatus(-1) calls onConfigFinish(null).
   */
  public void postStatus(int type) {
    mHandler.obtainMessage(type).sendToTarget();
  }

  /**
   * Unlike the post methods this runs on the caller's thread, not the main thread, and does
   * nothing when no callback is set.
   */
  public void reportStatus(Map<String, Object> progressParams, int... status) {
    if (mBiReportCallback != null) {
      mBiReportCallback.onProcessDispatch(getParamsWithBindCode(progressParams), status);
    }
  }

  public void reportStatus(int... status) {
    reportStatus(null, status);
  }

  public void setBindCode(String bindCode) {
    mBindCode = bindCode;
  }

  public String getBindCode() {
    return mBindCode;
  }

  /**
   * Adds "bindcode" to the caller's map in place; a null map is replaced by a new one only when a
   * bind code exists, otherwise null is passed through.
   */
  private Map<String, Object> getParamsWithBindCode(Map<String, Object> progressParams){
    if(!TextUtils.isEmpty(mBindCode)){
      if(progressParams == null){
        progressParams = new HashMap<>();
      }
      progressParams.put("bindcode", mBindCode);
    }
    return progressParams;
  }

}
