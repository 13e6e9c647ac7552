/*
 * Confirms a pad login: the code passed in the intent is posted as "qrcode" to the pad confirm
 * endpoint, and the screen closes once the request succeeds or the user cancels.
 */
package com.evvitia.android.app.home;

import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.config.IpadUrl;

import org.json.JSONObject;

/**
 * 功能： 确认登录pad
 **/
public class SurePadLoginActivity extends BaseActivity {


    String mCode;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_login_sure_pad);
    }

    @Override
    public void findViewById() {
        setTitle("优居App登录确认");
        // The extra is keyed by this class's simple name, so the caller must put it under that
        // same key; mCode is null if it is missing.
        mCode = getIntent().getStringExtra(getClass().getSimpleName());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_jcbd:
                // ButtionFastUtils.canNext gates quick repeat taps, so one press sends only a
                // single confirm request.
                if (ButtionFastUtils.canNext()) {
                    showLoadingDialog();
                    postURL(4097,
                            IpadUrl.PAD_SURE,
                            "qrcode", mCode);
                }

                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject data) {
        super.onSuccess(requestCode, data);
        switch (requestCode) {
            // The screen closes only on success; on failure it stays open, so the user can retry
            // or cancel.
            case 4097:
                finish();
                break;
        }
    }

}
