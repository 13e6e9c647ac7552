/*
 * Account and security screen: shows the masked phone number and the password state from the
 * shared HomeLogicUtil.infoModel. Its rows open the password screen or the first screen of the
 * account-cancellation flow.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

/**
 * 账号与安全: 手机号、设置/修改密码、注销账号
 */
public class AccountSafeActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_account_safe);
    }

    @Override
    public void findViewById() {
        setTitle("账号与安全", R.color.color_333333);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen. If the shared user info has been cleared, the
        // screen closes instead of reading fields from a null model.
        if (HomeLogicUtil.infoModel == null) {
            finish();
            return;
        }
        // AppUtils.getSecretPhone turns the raw phone number into the masked form that is
        // displayed.
        iniTextView(R.id.tv_phone, AppUtils.getSecretPhone(HomeLogicUtil.infoModel.getUserPhone()));
        // The value is re-read on each resume, so after the password screen sets a password and
        // the shared model is updated, the label changes from "未设置" to "修改".
        iniTextView(R.id.tv_password_state, HomeLogicUtil.infoModel.getIsSetPassword() ? "修改" : "未设置");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.area_password:
                startActivity(new Intent(this, SetPassword2Activity.class));
                break;
            case R.id.area_zhuxiao:
                startActivity(new Intent(this, Zhuxiao1Activity.class));
                break;
        }
    }
}
