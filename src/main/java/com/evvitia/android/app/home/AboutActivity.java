/*
 * About screen: shows the app name from resources and the build's version name, prefixed with "版本
 * V".
 */
package com.evvitia.android.app.home;

import com.evvitia.android.app.BuildConfig;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;

/**
 * 关于我们: 应用名称与版本
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_about);
    }

    @Override
    public void findViewById() {
        setTitle("关于我们", R.color.color_333333);
        iniTextView(R.id.tv_name, getString(R.string.app_name));
        // BuildConfig.VERSION_NAME is fixed at build time, so the label always shows the installed
        // build.
        iniTextView(R.id.tv_version, "版本 V" + BuildConfig.VERSION_NAME);
    }
}
