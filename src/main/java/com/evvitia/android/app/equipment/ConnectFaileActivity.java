/*
 * Explains a failed device connection and lets the user try again. launch passes a flag for
 * whether the attempt was over Wi-Fi, plus an optional message. findViewById shows that message,
 * or, when it is null or empty, the fixed tips for the Wi-Fi or Bluetooth case. The retry button
 * goes back to the matching setup screen.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

public class ConnectFaileActivity extends BaseActivity {
    CategoryModel categoryModel;
    boolean addWifi;
    private String message;
    private String wifiTips="1.检查设备是否断电\n2.核对工作Wi-Fi密码错误\n3.检查Wi-Fi是否为2.4GHz";
    private String bluetoothTips="1、手机蓝牙是否打开\n2、设备与手机距离是否小于5米\n3、手机网络是否连接正常";

    public static void launch(boolean addWifi, String message, Activity activity) {
        Intent intent = new Intent(activity, ConnectFaileActivity.class);
        // The flag is stored under the class simple name, which findViewById reads back through
        // getClass(); a missing flag reads as false, which is the Bluetooth case.
        intent.putExtra(ConnectFaileActivity.class.getSimpleName(), addWifi);
        intent.putExtra("message", message);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_connect_fail);
    }

    @Override
    public void findViewById() {
        addWifi = getIntent().getBooleanExtra(getClass().getSimpleName(), false);
        message = getIntent().getStringExtra("message");
        categoryModel = HomeLogicUtil.connectDeviceModule.getCategoryModel();
        // Shows the logo of the category being added, with the default image as the placeholder.
        ImageUrlUtils.setImageUrl(categoryModel.getImgPath(), (ImageView) getView(R.id.iv_logo), R.mipmap.img_def);

        if (TextUtils.isEmpty(message)) {
            if(!addWifi){
                iniTextView(R.id.tv_tips,bluetoothTips);
            }else {
                iniTextView(R.id.tv_tips,wifiTips);
            }
        } else {
            // A server message replaces the tips, so the tips heading is hidden.
            getView(R.id.tv_tips_title).setVisibility(View.GONE);
            iniTextView(R.id.tv_tips,message);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_scan_repeat) {
            if (addWifi) {
                AtyManager.getInstance().showTargetAty(this, WifisetActivity.class);
            } else {
                AtyManager.getInstance().showTargetAty(this, BlueScanActivity.class);
            }

        }
    }
}
