/*
 * Shows a three-page guide in a ViewPager with the status bar hidden. Tapping iv_tg stores the
 * app's version code as a string under the SplashActivity.agree_show_guide key, opens MainActivity
 * and closes this screen.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.home.adapter.GuideAppAdapter;

/**
 * Describe：引导页
 */
public class GuidAppActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_guide_app);
        // The status bar is hidden right after the layout is set, before the views are looked up.
        AppUtils.hiddenStatusBar(this, true);
    }

    @Override
    public void findViewById() {
        viewPager = (ViewPager) getView(R.id.viewPager);
        GuideAppAdapter adapter = new GuideAppAdapter(this, 3);
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_tg:
                // The value saved is the version code, not a flag, so it matches only while the
                // version stays the same.
                SharedPreferencesUtil.saveStringData(this, SplashActivity.agree_show_guide, String.valueOf(AppUtils.getVersionCode()));
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
