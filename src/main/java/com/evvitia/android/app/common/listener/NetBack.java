/*
 * Listener contract for a network call: parsed JSON success, completion, one- or two-string
 * errors, and upload/download progress.
 */
package com.evvitia.android.app.common.listener;

import com.lzy.okgo.model.Progress;

import org.json.JSONObject;

/**
 * 网络框架通讯监听(初始框架)
 */

public interface NetBack {
	void onSuccess(JSONObject jsonObject);
	void onFinish();
	void onError(String text);
	void onError(String text, String msg);
	void uploadProgress(Progress progress);
	void downloadProgress(Progress progress);
}
