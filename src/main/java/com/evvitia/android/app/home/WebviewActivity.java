/*
 * Web page screen used for agreements, manuals and the trial-device pages. launch packs the title,
 * URL and trial flag into the intent. findViewById reads them back, sets up the WebView with a
 * progress bar, and for trial pages turns on file access and registers the "ehomesmart" JS bridge.
 * Back presses walk the WebView history before the screen closes, and the WebView is destroyed
 * with the activity.
 */
package com.evvitia.android.app.home;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.dsbridge.DWebView;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.equipment.utils.JsEchoApi;
import com.evvitia.android.app.home.model.EquipmentModel;

/**
 * 网页展示: 协议、说明书、体验设备页面
 */
public class WebviewActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar mProgressBar;

    public static void launch(Context context, String title, String url) {
        launch(context, title, url, false);
    }

    /**
     * @param tiyan 体验设备页面(本地 assets 下的 H5)
     */
    public static void launch(Context context, String title, String url, boolean tiyan) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("tiyan", tiyan);
        // A non-Activity context, such as the application context, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_webview);
    }

    @Override
    public void findViewById() {
        setTitle(getIntent().getStringExtra("title"), R.color.color_333333);
        mProgressBar = (ProgressBar) getView(R.id.my_profile_tracker);
        webView = (WebView) getView(R.id.webView);
        AppUtils.initWebView(webView);
        if (getIntent().getBooleanExtra("tiyan", false)) {
            // File access is enabled only for trial pages, which are local H5 files. The cast to
            // DWebView assumes the layout's webView view is a DWebView.
            webView.getSettings().setAllowFileAccess(true);
            //体验页的“返回”经 ehomesmart 桥关闭本页(同 EquipmentControlActivity)
            ((DWebView) webView).addJavascriptObject(new JsEchoApi(new EquipmentModel(), this), "ehomesmart");
        }
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
                // The bar hides at exactly 100 and shows again as soon as a new load reports less.
                // For example, 35 shows it and 100 hides it.
                mProgressBar.setVisibility(newProgress == 100 ? android.view.View.GONE : android.view.View.VISIBLE);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // History is walked first, so a page reached by links goes back one page per press before
        // the activity itself closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy() so its resources are released
            // while the activity is still tearing down.
            webView.destroy();
        }
        super.onDestroy();
    }
}
