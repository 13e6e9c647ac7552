/*
 * Sets up a WebView for the router pages: JavaScript and DOM storage are on, caching is off, and
 * zoom and scrollbars are controlled. LocalJsInterface is exposed to page scripts. Every
 * constructor runs the same init.
 */
package com.ralsadex.libsoftap.router;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class RouterWebView extends WebView{

    public RouterWebView(Context context) {
        super(context);
        init();
    }

    public RouterWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();

    }

    public RouterWebView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        init();

    }

    private void init() {
        initSettings();
        initJsApi();
    }


    private void initJsApi() {
        // Clears back history before the bridge is added, so a reused view starts without earlier
        // pages.
        clearHistory();
        // Page scripts reach the bridge as the global object app, for example
        // app.getStateInfo(key).
        addJavascriptInterface(new LocalJsInterface(), "app");
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultFontSize(16);
        settings.setUseWideViewPort(true);
        // Fixes text at 100% so system font scaling does not change the page layout.
        settings.setTextZoom(100);
        settings.setLoadWithOverviewMode(true);
        // Each load is fetched from the network and never from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

}
