/*
 * Settings screen whose rows open further screens, log the user out, or clear cached data after
 * the user confirms in a dialog.
 */
package com.evvitia.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AppWebUtils;
import com.evvitia.android.app.common.utils.FileUtil;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

/**
 * 功能： 设置
 **/
public class SettingActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_setting);
    }

    @Override
    public void findViewById() {
        iniTextView(R.id.tv_title, "设置", R.color.color_333333);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_zhaq:
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;
            case R.id.tv_tzgl:
                startActivity(new Intent(this, NoticeManagerActivity.class));
                break;
            case R.id.tv_clear:
                showExit();
                break;
            case R.id.tv_exit:
                // Logout clears state through HomeLogicUtil, sends notification 6 through
                // InsideUpdate, then opens MainActivity; this screen is not finished here.
                HomeLogicUtil.loginOut();
                InsideUpdate.sendNotify(6);
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_xtqx:
                startActivity(new Intent(this, PermissionManagerActivity.class));
                break;
        }
    }

    /**
     * Builds the confirm dialog from AppUtils.getDialog and finds its views through the dialog
     * window, so that layout must contain all four ids.
     */
    private void showExit() {
        final Dialog dialog = AppUtils.getDialog(this);
        Window window = dialog.getWindow();
        TextView tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        TextView but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        TextView but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);

        tv_content.setGravity(Gravity.LEFT);
        but_expose_hint_cancel.setText("取消");
        // The body line is hidden, so only the question and the two buttons show; its gravity
        // setting has no visible effect while it is gone.
        tv_content.setVisibility(View.GONE);
        tv_expose_hint_dialog.setText("确定要清理缓存吗？");
        but_expose_hint_confirm.setText("确定");
        but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the web cache is cleared and
                // FileUtil.deleteMianBan runs, both with the application context rather than the
                // activity.
                dialog.dismiss();
                AppWebUtils.clearCache(getApplicationContext());
                FileUtil.deleteMianBan(getApplicationContext());
            }
        });
        dialog.show();
    }
}
