/*
 * Shows a third-party account's OAuth page in a WebView and checks each page start for a "code"
 * query parameter. When one appears, the code is stored on the ThreeAccountBean passed in by
 * launch and sent as request 4097 with the bean's platform flag. Success forwards the updated bean
 * to ThreeEquipmentListActivity and closes this screen. A load error shows an error area whose
 * reload button retries the page.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AppWebUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.ThreeAccountBean;

import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方账号授权界面
 *
 */
public class LoginAuthActivity extends BaseActivity {
	private WebView webView;
	private ProgressBar mProgressBar;
	private ThreeAccountBean threeAccountBean;
	
	public static void launch(ThreeAccountBean bean,Activity context){
		Intent intent = new Intent(context, LoginAuthActivity.class);
		// The extra key is the simple class name, the same key setContentView reads back with
		// getClass().getSimpleName().
		intent.putExtra(LoginAuthActivity.class.getSimpleName(), bean);
		context.startActivity(intent);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_login_auth);
		getView(R.id.area_load_error).setVisibility(View.GONE);
		// findViewById uses this bean right away for the OAuth URI, so the screen has to be opened
		// with the bean extra, as launch does.
		threeAccountBean = (ThreeAccountBean)getIntent().getSerializableExtra(getClass().getSimpleName());
	}
	
	/** 先找到各控件 */
	@Override
	public void findViewById() {
		AppWebUtils.clearCache(this);
		webView = (WebView) getView(R.id.webView);
		webView.setNetworkAvailable(true);
		mProgressBar = (ProgressBar) getView(R.id.my_profile_tracker);
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		
		AppUtils.initWebView(webView);
		
		// 设置Web视图
		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				LogAppUtil.ShowE("当前的链接："+url);
				LogAppUtil.Show("当前连接处理成功");
				// AppUtils.urlSplit turns the URL's parameters into a map; a null result or a
				// missing "code" key lets the page load as usual.
				Map<String, String> param = AppUtils.urlSplit(url);
				if(param != null && param.containsKey("code")){
					String code = param.get("code");
					LogAppUtil.Show("已获取code值");
					threeAccountBean.setThreeCode(code);
					showLoadingDialog();
					// Request 4097 sends the code as authorizationCode and getTcloudFlag as
					// platformCode.
					postURL(4097, HomeUrl.THREE_ACCOUNT_UPDATE, "authorizationCode",code,"platformCode",threeAccountBean.getTcloudFlag());
				}
			}
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				getView(R.id.area_load_error).setVisibility(View.VISIBLE);
			}
			
		};

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {// 载入进度改变而触发
				super.onProgressChanged(view, newProgress);
				// At 100 the bar is hidden; any lower value shows it again if it was hidden and
				// sets it, so 40 fills 40 of the max of 100.
				if (newProgress == 100) {
					// 网页加载完成
					mProgressBar.setVisibility(View.GONE);
				} else {
					// 加载中
					if (mProgressBar.getVisibility() == View.GONE)
						mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}
		});
		webView.loadUrl(threeAccountBean.getOauthUri());
		webView.setWebViewClient(client);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_reload://重新加载
			// Hides the error area before reloading; onReceivedError shows it again if the retry
			// also fails.
			getView(R.id.area_load_error).setVisibility(View.GONE);
			webView.reload();
			break;
		}
	}

	/**
	 * 接受到了网络的数据
	 */
	@Override
	public void onSuccess(int what, JSONObject whatJson) {
		super.onSuccess(what, whatJson);
		switch (what) {
		case 4097:
            Intent intent = new Intent(this, ThreeEquipmentListActivity.class);
            // Passes the bean on, now holding the code, under the target class's simple name.
            intent.putExtra(ThreeEquipmentListActivity.class.getSimpleName(), threeAccountBean);
            startActivity(intent);
			finish();
			break;
		}
	}
}
