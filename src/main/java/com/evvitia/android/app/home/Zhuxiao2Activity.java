/*
 * Shows the second account cancellation explanation page, whose only handled button opens the
 * cancellation agreement in a web view.
 */
package com.evvitia.android.app.home;

import android.view.View;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;

/**
 * 账号注销说明页面
 */
public class Zhuxiao2Activity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_zhuxiao2);
    }

    @Override
    public void findViewById() {
        setTitle("账号注销", R.color.color_333333);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_next:
                // Here tv_next opens the agreement page instead of moving to another screen.
                WebviewActivity.launch(this, "注销协议", "https://smarthome.example/agreement/cancellation.html");
                break;
        }
    }

}
