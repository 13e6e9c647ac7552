/*
 * Runs network provisioning for one device and reports progress as text lines. show packs the
 * parcelable device and the ssid, password, token and rule strings into the intent. onCreate
 * inflates the layout, reads those values in initBundle, then starts provisioning through the
 * manager singleton. The singleton's callback appends each status change and the final result to
 * the text view. onDestroy stops provisioning, so leaving the screen ends the process.
 */
package com.evvitia.android.app.equipment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ConfigStatusUtils;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.router.RouterWebView;

import java.util.Map;

/**
 * 配网界面
 */
public class ConfigNetActivity extends AppCompatActivity {

    /**
     * This key carries the parcelable device; initBundle reads it back with the same key.
     */
    public static final String KEY_CONFIG_DATA = "KEY_CONFIG_DATA";

    private TCLDeviceInfo mDevice;

    private String mSsid;
    private String mPwd;
    private String mToken;
    private String mRule;

    private TextView mTvContent;

    public static void show(Context context, TCLDeviceInfo device, String ssid, String pwd, String token, String rule) {
        Intent intent = new Intent(context, ConfigNetActivity.class);
        intent.putExtra(KEY_CONFIG_DATA, device);
        intent.putExtra("ssid",ssid);
        intent.putExtra("pwd",pwd);
        intent.putExtra("token",token);
        intent.putExtra("rule", rule);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confignet);
        mTvContent = (TextView) findViewById(R.id.tvContent);
        // Must run before startConfigNet, because the fields it fills are used to build the
        // ConfigNetInfo.
        initBundle();
        startConfigNet();
    }

    private void initBundle() {
        mDevice = getIntent().getParcelableExtra(KEY_CONFIG_DATA);
        mSsid = getIntent().getStringExtra("ssid");
        mPwd = getIntent().getStringExtra("pwd");
        mToken = getIntent().getStringExtra("token");
        mRule = getIntent().getStringExtra("rule");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the singleton's current provisioning when the screen is destroyed.
        TCLConfigNetManager.getInstance().stopConfigNet();
    }

    private void startConfigNet() {
        ConfigNetInfo info = new ConfigNetInfo(mSsid, mPwd, 0,mRule);
        TCLConfigNetManager.getInstance().startConfigNet(mDevice, info, mToken, new ConfigNetCallback() {

            // 配网状态变更通知
            @Override
            public void onConfigStatusChanged(int status) {
                // Each status change adds one line of text, so the view keeps the full progress
                // history.
                mTvContent.append(ConfigStatusUtils.getStatusMsg(status));
                mTvContent.append("\n");
            }

            // 配网完成
            @Override
            public void onConfigFinish(ConfigResult result) {
                if (result.success()) {
                    // The final result is appended without a newline, after the status lines.
                    mTvContent.append("配网成功=" + result.data);
                } else {
                    // 错误码 3 按配网结束处理，不算失败
                    if (result.ex.getCode() == 3) {
                        // A failure with code 3 is reported as an ordinary end rather than as a
                        // failure message.
                        mTvContent.append("配网结束");
                    } else {
                        mTvContent.append("配网失败=" + result.ex.getMessage());
                    }
                }
            }

            // 配网过程需跳转外部H5页面
            @Override
            public void onJumpWebView(RouterWebView webView) {

            }

            // 全量数据，用于扩展
            @Override
            public void onProcessDispatch(Map<String, Object> map, int... codes) {

            }
        });
    }







}
