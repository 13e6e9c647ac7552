/*
 * Collects the Wi-Fi name and password a device should join, then starts the network set-up that
 * the current device category calls for. findViewById pre-fills the name with the connected
 * network and any password stored under that name, and updateUi does the same when
 * WifiListActivity sends a new SSID under code 9. Pressing next stores the pair in
 * HomeLogicUtil.connectDeviceModule and in preferences. It then either runs the EZOpenSDK soft-AP
 * configuration through startYsy or goes straight to ConnectBluetoothActivity. mAPConfigCallback
 * ends the soft-AP run, moving on to ConnectBluetoothActivity on success or showing a toast for
 * the error code.
 */
package com.evvitia.android.app.equipment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.config.SetUpNetProtocolEnum;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.oblatix.sdk.configwifi.EZWiFiConfigManager;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;

/**
 * 设置wifi 配置
 */
public class WifisetActivity extends BaseActivity {
    private EditText etName;
    private EditText etPsd;
    private EZProbeDeviceInfoResult probeDeviceInfoResult;

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_wifi_set);
    }

    @Override
    public void findViewById() {
        etName = (EditText) getView(R.id.et_name);
        etPsd = (EditText) getView(R.id.et_password);
        //设置当前连接的wifi
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo && null != wifiInfo.getSSID()) {
            // Android wraps a UTF-8 SSID in double quotes, so they are removed to match the plain
            // name typed or picked elsewhere.
            String currentWifi = wifiInfo.getSSID().replaceAll("\"", "");
            etName.setText(currentWifi);
            // Passwords are saved in preferences keyed by the SSID itself, so a network used
            // before gets its password back. A missing or empty value leaves the field untouched.
            String pwd = SharedPreferencesUtil.getStringData(currentWifi, null);
            if (!TextUtils.isEmpty(pwd)) {
                etPsd.setText(pwd);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.iv_changeWIFI) {
            // Opens the scan list, and a network picked there comes back through updateUi.
            startActivity(new Intent(this, WifiListActivity.class));
        } else if (viewId == R.id.iv_password_control) {
            // If the password is currently visible it is masked and the closed-eye icon is shown.
            // In any other state it is revealed with the open-eye icon.
            if (etPsd.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                etPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ImageUrlUtils.setImageResource((ImageView) view, R.mipmap.yan_close_img);
            } else {
                etPsd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ImageUrlUtils.setImageResource((ImageView) view, R.mipmap.yan_open_img);
            }
        } else if (viewId == R.id.tv_next) {
            String name = etName.getText().toString();
            // Only the name is required, so an empty password is accepted and stored as the empty
            // string.
            if (TextUtils.isEmpty(name)) {
                AppUtils.showToast("请输入Wi-Fi名字");
                return;
            }
            String password = etPsd.getText().toString();
            if(password == null) password="";
            HomeLogicUtil.connectDeviceModule.setConnectSsid(name);
            HomeLogicUtil.connectDeviceModule.setConnectPassword(password);
            // Saving under the SSID key is what lets findViewById and updateUi refill the password
            // later.
            SharedPreferencesUtil.saveStringData(this, name, password);

            // YsMonitorSdk and YsDoorSdk categories start the soft-AP run only when their set-up
            // code is SoftAp, and any other code does nothing on this tap. Categories matching
            // neither branch also stay on this screen.
            if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.YsMonitorSdk.getValue())||
                    HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.YsDoorSdk.getValue())) {
                    if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNetCode().equals(SetUpNetProtocolEnum.SoftAp.getValue())) {
                        startYsy(name, password);
                    }
            }else if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.TCLSdk.getValue())){
                // TCLSdk devices skip configuration here and go to the same screen the soft-AP
                // success path opens.
                startActivity(new Intent(this, ConnectBluetoothActivity.class));
            }
        }
    }

    @Override
    public void updateUi(int what, Object... params) {
        super.updateUi(what, params);
        // 9: 选中的 Wi-Fi 名称变化
        if (what == 9) {
            // params[0] is expected to be the SSID string sent with code 9. The password is
            // replaced only when one is stored, so a typed password survives a switch to an
            // unknown network.
            String wifiSsid = (String) params[0];
            etName.setText(wifiSsid);
            String pwd = SharedPreferencesUtil.getStringData(wifiSsid, null);
            if (!TextUtils.isEmpty(pwd)) {
                etPsd.setText(pwd);
            }
        }
    }

    private void startYsy(String ssid, String password) {
        showLoadingDialog();
        CategoryModel categoryModel = HomeLogicUtil.connectDeviceModule.getCategoryModel();
        String snCode = categoryModel.getTempSnCode();
        String deviceCode = categoryModel.getTempDeviceCode();
        // The hotspot name is the fixed prefix plus the temporary serial, so a serial of ABC123
        // gives SoftAP_ABC123.
        final String captureSerial = "SoftAP_" + categoryModel.getTempSnCode();
        final String capturePw = "SoftAP_" + categoryModel.getTempDeviceCode(); //默认前缀加验证码

        EZWiFiConfigManager.showLog(true);
        // Stops any earlier soft-AP run before a new one starts with the same callback.
        EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
        // The outcome arrives in mAPConfigCallback, which also hides the loading dialog shown
        // above.
        EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid,password, snCode,deviceCode, captureSerial, capturePw, true, mAPConfigCallback);
    }

    /**
     * Both outcomes hide the dialog and stop the run, so the SDK is left idle whichever way it
     * ends.
     */
    private APWifiConfig.APConfigCallback mAPConfigCallback = new APWifiConfig.APConfigCallback() {
        @Override
        public void onSuccess() {
            hideLodingDialog();
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();

            startActivity(new Intent(WifisetActivity.this, ConnectBluetoothActivity.class));
        }

        @Override
        public void OnError(int code) {
            hideLodingDialog();
            EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
            // Each listed code gets its own toast, and any other value falls to the generic
            // message. In every error case the screen stays open so the user can try again.
            switch (code){
                case 1:
                    AppUtils.showToast("参数错误");
                    break;
                case 2:
                    AppUtils.showToast("ap热点密码错误");
                    break;
                case 3:
                    AppUtils.showToast("连接ap热点异常");
                    break;
                case 4:
                    AppUtils.showToast("搜索WiFi热点错误");
                    break;
                case 15:
                    AppUtils.showToast("连接错超时");
                    break;
                case 506:
                    AppUtils.showToast("取消配网");
                    break;
                case 111:
                    AppUtils.showToast("连接设备中");
                    break;
                default:
                    AppUtils.showToast("未知错误");
                    break;
            }
        }
    };

}
