/*
 * Default NetBack that only shows error text as a toast; every other callback is empty, so
 * subclasses override just the events they need.
 */
package com.evvitia.android.app.common.listener;

import com.evvitia.android.app.common.utils.AppUtils;
import com.lzy.okgo.model.Progress;

import org.json.JSONObject;

/**
 * des:默认实现，出错时弹出提示，其余为空实现
 */
public class NetBackImp implements NetBack {
    @Override
    public void onSuccess(JSONObject jsonObject) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String text) {
        AppUtils.showToast(text);
    }

    @Override
    public void onError(String text, String msg) {
        // The two-argument form toasts only the second string; the first is ignored.
        AppUtils.showToast(msg);

    }

    @Override
    public void uploadProgress(Progress progress) {

    }

    @Override
    public void downloadProgress(Progress progress) {

    }
}
