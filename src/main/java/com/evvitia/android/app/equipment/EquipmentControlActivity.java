/*
 * Hosts a device control panel: an HTML page, usually from the locally unpacked panel folder,
 * loaded into a DWebView with a JsEchoApi bridge registered under the "ehomesmart" namespace. The
 * static launch methods put the "url", "item" and, for trial mode, "tiyan" extras on the Intent,
 * and findViewById reads them back. For devices whose setup-network value is one of three listed
 * values, the activity asks for Bluetooth permission, connects over BLE to the model's MAC address
 * and pushes each online or offline result to the page. Other devices only show the model's stored
 * online flag in the title bar. onDestroy drops any BLE connection still held.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.utils.UuidUtils;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.dsbridge.DWebView;
import com.evvitia.android.app.common.dsbridge.OnReturnValue;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.FileCacheUtil;
import com.evvitia.android.app.common.utils.FileUtil;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.equipment.utils.JsEchoApi;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.EquipmentIpadControlActivity;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class EquipmentControlActivity extends BaseActivity {

    /**
     * Device passed in the "item" extra; its setup-network value, MAC and network pattern decide
     * whether and how connectBle links to it.
     */
    private EquipmentModel mItem;
    private String mUrl;
    private DWebView webView;

    /**
     * Created on the first connectBle call and reused for every retry; onDestroy calls
     * disconnectAll on it when it is set.
     */
    public Ble ble;

    /**
     * Last device reported by the connect callback, set on both connection change and ready.
     */
    public BleDevice bleDevice;

    JsEchoApi jsBridege;

    /**
     * True only when started through launchTiyan.
     */
    private boolean mTiyan;

    /**
     * Tablet builds are sent to the iPad activity instead. Otherwise storage permission comes
     * first, because the panel is read from, or downloaded into, the panel folder on storage; a
     * denial returns false and nothing opens.
     */
    public static void launch(BaseActivity activity, EquipmentModel item) {

        if (HomeLogicUtil.PAD_SYSTEM) {
            EquipmentIpadControlActivity.launch(activity, item);
            return;
        }
        AppPermissionUtil.requestPermissionForType(activity, AppPermissionUtil.PermissionTypeEnum.STORAGE, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int grantType, List<String> permissions) {
                // The panel counts as present when index.html exists under the model's package
                // folder; otherwise it is downloaded, and the activity opens only in the success
                // callback, after the loading dialog is hidden.
                String fileName = FileUtil.getMianbanFolder(activity) + item.getModelPkgFolder() + "/index.html";
                if (FileUtil.haveMianBanFolder(fileName)) {
                    launch1(activity, item);
                } else {
                    activity.showLoadingDialog();
                    FileCacheUtil.downLoadMianBan(item, activity, new CallBackDiy() {
                        @Override
                        public void onSuccess(boolean haveTokenId, Object data) {
                            activity.hideLodingDialog();
                            AppUtils.notifyLocalMedia(activity, fileName);
                            launch1(activity, item);
                        }
                    });
                }
            }

            @Override
            public boolean onDenied(int requestCode, List<String> deniedPermissions) {
                return false;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String> deniedPermissions) {
                return false;
            }
        }, null, null);

    }

    private static void launch1(BaseActivity activity, EquipmentModel model) {
        String fileName = FileUtil.getMianbanFolder(activity) + model.getModelPkgFolder() + "/index.html";
        Intent intent = new Intent(activity, EquipmentControlActivity.class);
        intent.putExtra("url", "file:///" + fileName);
        intent.putExtra("item", model);
        activity.startActivity(intent);
    }

    /**
     * Points the panel at a fixed network address instead of the local package; the model is still
     * passed, so the bridge and the BLE branch behave as usual.
     */
    public static void launchNET(BaseActivity activity, EquipmentModel model) {

        Intent intent = new Intent(activity, EquipmentControlActivity.class);
        intent.putExtra("url", "http://172.20.10.11:2006/home/");
        intent.putExtra("item", model);
        activity.startActivity(intent);
    }

    /**
     * Passes an empty EquipmentModel and sets the "tiyan" flag, which makes findViewById hide the
     * settings entry.
     */
    public static void launchTiyan(Activity activity, String url) {
        Intent intent = new Intent(activity, EquipmentControlActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("item", new EquipmentModel());
        intent.putExtra("tiyan", true);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_control_webview);
    }

    @Override
    public void findViewById() {
        mItem = (EquipmentModel) getIntent().getSerializableExtra("item");
        mUrl = getIntent().getStringExtra("url");
        webView = getView(R.id.webView);
        webView.setNetworkAvailable(true);
        AppUtils.initWebView(webView);
        // The bridge is registered before loadUrl so the page can reach "ehomesmart" from its
        // first script on.
        jsBridege = new JsEchoApi(mItem, this);
        //注册供JS调用的Java对象，命名空间为ehomesmart
        webView.addJavascriptObject(jsBridege, "ehomesmart");
        LogAppUtil.Show(mUrl);
        webView.loadUrl(mUrl);
        // These three setup-network values take the BLE path, where the title is driven by
        // connection callbacks instead of the stored online flag.
        if (TextUtils.equals(mItem.getSetUpNet(), SetUpNetEnum.MpeBluetooth.getValue())
                || TextUtils.equals(mItem.getSetUpNet(), SetUpNetEnum.MpeBluetoothConnection.getValue())
                || TextUtils.equals(mItem.getSetUpNet(), SetUpNetEnum.YiLaiCloudConnection.getValue())) {
            blePermission();
        } else {
            // An isOnline value of 1 shows the online dot and dark text; any other value shows the
            // offline dot and grey text.
            if (mItem.getIsOnline() == 1) {
                ImageUrlUtils.setImageResource(getImageView(R.id.iv_dot), R.drawable.dot_online_3);
                iniTextView(R.id.tv_title, "在线").setTextColor(getResources().getColor(R.color.color_333333));
            } else {
                iniTextView(R.id.tv_title, "离线").setTextColor(getResources().getColor(R.color.color_999999));
                ImageUrlUtils.setImageResource(getImageView(R.id.iv_dot), R.drawable.dot_online_false_3);
            }
        }
        // Read after the status branch and used only for the settings entry area_img_right, which
        // is also hidden when the model has no device id.
        mTiyan = getIntent().getBooleanExtra("tiyan", false);
        if (mTiyan) {
            getView(R.id.area_img_right).setVisibility(View.GONE);
        } else {
            if (mItem == null || mItem.getDeviceId() == null) {
                getView(R.id.area_img_right).setVisibility(View.GONE);
            }
        }
    }

    /**
     * After the base handling, this only logs the file names under the "mianban" assets folder; an
     * IOException is printed and otherwise ignored.
     */
    @Override
    public void updateUi(int what, Object... obj) {
        super.updateUi(what, obj);
        try {
            String[] files = getAssets().list("mianban");
            for (String file : files) {
                LogAppUtil.Show(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back first walks the WebView's history. At the start of it, a set TIYAN_COME flag is cleared
     * and MainActivity is brought forward instead of the default back action, so the flag applies
     * to one back press only.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (EquipmentLogic.TIYAN_COME) {
                EquipmentLogic.TIYAN_COME = false;
                AtyManager.getInstance().showTargetAty(this, MainActivity.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Disconnects before super so a link opened by connectBle does not outlive the screen, and
     * clears the shared HomeLogicUtil.connectDeviceModule reference.
     */
    @Override
    protected void onDestroy() {
        if (ble != null) {
            ble.disconnectAll();
        }
        HomeLogicUtil.connectDeviceModule = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The top-right area opens the settings screen for this device.
            case R.id.area_img_right:
                EquipmentSettingActivity.launch(this, mItem);
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙连接相关
     */
    private void blePermission() {
        // The connection starts only from onGranted; a denial starts nothing and shows no retry
        // dialog.
        AppPermissionUtil.requestPermissionForType(this, AppPermissionUtil.PermissionTypeEnum.BLUETOOTH,
                new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, int grantType, List<String> permissions) {
                        connectBle();
                    }

                    @Override
                    public boolean onDenied(int requestCode, List<String> deniedPermissions) {
                        return false;
                    }

                    @Override
                    public boolean onAlwaysDenied(int requestCode, List<String> deniedPermissions) {
                        return false;
                    }
                }, null, null);
    }

    /**
     * Sets the connecting tip and title first. Only when ble is null does it set the service and
     * write-characteristic UUIDs on the shared options before Ble.create, picking the pair by
     * whether the network pattern contains "HJ" or "hj"; later retries reuse the instance, so
     * those options are not applied again.
     */
    private void connectBle() {
        getImageView(R.id.iv_dot).setVisibility(View.GONE);
        setDialogTip("正在连接中");
        setTitle("正在连接中");
        if (ble == null) {
            if (mItem.getSetUpNetPattern().contains("HJ") || mItem.getSetUpNetPattern().contains("hj")) {
                Ble.options().setUuidService(UUID.fromString(UuidUtils.uuid16To128("fee9"))).setUuidWriteCha(UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"));
            } else {
                Ble.options().setUuidService(UUID.fromString(UuidUtils.uuid16To128("ffe0"))).setUuidWriteCha(UUID.fromString(UuidUtils.uuid16To128("ffe1")));
            }
            ble = Ble.create(this, new Ble.InitCallback() {
                @Override
                public void success() {
                    Log.d("蓝牙搜索", "初始化成功");
                }

                @Override
                public void failed(int failCode) {
                    Log.d("蓝牙搜索", "初始化失败 code：" + failCode);
                }
            });
        }
        // Drops any existing link so a retry starts from a single connection, then connects to the
        // model's MAC.
        ble.disconnectAll();
        ble.connect(mItem.getMac(), new BleConnectCallback() {
            @Override
            public void onConnectionChanged(Object device) {
                bleDevice = (BleDevice) device;
            }

            // Failure and cancel run the same steps: hide loading, set the title offline, tell the
            // page, then show the retry dialog.
            @Override
            public void onConnectFailed(Object device, int errorCode) {
                super.onConnectFailed(device, errorCode);
                hideLodingDialog();
                setTitle("离线");
                sendDeviceStatus(false);
                showDeviceStatus();
            }

            // Ready, not connection change, is what marks the device online and notifies the page.
            @Override
            public void onReady(Object device) {
                super.onReady(device);
                hideLodingDialog();
                setTitle("在线");
                sendDeviceStatus(true);
                bleDevice = (BleDevice) device;
            }

            @Override
            public void onConnectCancel(Object device) {
                super.onConnectCancel(device);
                hideLodingDialog();
                setTitle("离线");
                sendDeviceStatus(false);
                showDeviceStatus();
            }

            @Override
            public void onServicesDiscovered(Object device, BluetoothGatt gatt) {
                super.onServicesDiscovered(device, gatt);
            }

        });
    }

    /**
     * Returns early once the activity is destroyed, since connect callbacks can arrive after the
     * screen is gone. Cancel finishes the activity; reconnect shows the loading dialog and goes
     * back through blePermission, so permission is checked again before connectBle runs.
     */
    private void showDeviceStatus() {
        if (AppUtils.isDestroy(this)) return;
        final Dialog dialog = AppUtils.getDialog(this);
        Window window = dialog.getWindow();
        TextView tv_dialogHint = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        TextView but_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        TextView but_confim = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        String content = "1.请确认设备电量充足，并处于连接状态\n2.将手机靠近要连接的设备";
        tv_content.setText(content);
        tv_content.setGravity(Gravity.LEFT);
        but_cancel.setText("取消");
        tv_content.setVisibility(View.VISIBLE);
        tv_dialogHint.setText("未连接，请点击重试");
        but_confim.setText("重新连接");
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        but_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog("正在连接中");
                setTitle("正在连接中");
                blePermission();
            }
        });
        dialog.show();
    }

    /**
     * Builds the payload with the bridge's success or error helper and passes it as the single
     * argument to the page's "ehomesmartToHtmlStatus" handler; the page's reply is only logged.
     */
    private void sendDeviceStatus(boolean online) {
        LogAppUtil.Show("发送设备在线：" + online);
        String data;
        if (online) {
            data = jsBridege.successData();
        } else {
            data = jsBridege.errorData("设备离线");
        }
        webView.callHandler("ehomesmartToHtmlStatus", new Object[]{data}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                LogAppUtil.Show("H5返回的数据：" + retValue.toString());
            }
        });

    }
}
