/*
 * Offline-help dialog for an EquipmentModel. The constructor sets up a transparent, wrap-content
 * window, picks one of three numbered tip texts from the parent id and setup type, and shows
 * itself.
 */
package com.evvitia.android.app.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.home.model.EquipmentModel;

public class DialogOffLine extends Dialog {

    private TextView tvContent;

    public DialogOffLine(Context context, EquipmentModel equipmentModel) {
        super(context);
        Window win = getWindow();
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        win.setContentView(R.layout.ipad_dialog_line_off);
        // The platform title divider is found by its resource name and hidden only if it exists.
        View v = findViewById(getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
        if (v != null) {
            v.setVisibility(View.GONE);
        }
        tvContent = (TextView) win.findViewById(R.id.tv_content);
        win.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A non-empty parent id takes priority and gives the tips that mention the gateway.
        if (!TextUtils.isEmpty(equipmentModel.getParentId())) {
            showNetChildTips();
        }else {
            // Any of these three setup values gives the Bluetooth tips; every other value gets the
            // Wi-Fi tips.
            if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.MpeBluetooth.getValue()) || TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.MpeBluetoothConnection.getValue()) || TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.YiLaiCloudConnection.getValue())) {
                showBlueChildTips();
            }else {
                showWifiTips();
            }
        }
    }

    /**
     * Each show method sets the text and then calls show(), so calling one later only swaps the
     * visible text.
     */
    public void showWifiTips(){
        tvContent.setText("1.设备设是否有电\n2.设备是被他人重置，可以尝试重新连接\n3.设备是否离路由过远，请检查网络");
        show();
    }

    public void showNetChildTips(){
        tvContent.setText("1.设备设是否有电\n2.网关是否在线\n3.设备是被他人重置，可以尝试重新连接\n4.设备是否离路由过远，请检查网络");
        show();
    }

    public void showBlueChildTips(){
        tvContent.setText("1.设备设是否有电\n2.蓝牙是否打开\n3.设备与手机距离是否小于5米\n4.手机网络连接是否正常");
        show();
    }
}
