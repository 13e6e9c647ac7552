/*
 * Shows a device control panel as a web page and links it to native code through a JavaScript
 * object registered as "ehomesmart". The static launchers build an Intent that carries a "url" and
 * a serialized "item", and launchTiyan also sets a "tiyan" flag. launch first needs storage
 * permission and downloads the panel package when its index.html is absent. findViewById reads
 * those extras and loads the page; for three setup modes it asks for Bluetooth permission and
 * connects over BLE, and for other modes it shows the model's online flag. BLE results reach the
 * page through sendDeviceStatus, and a failure opens a retry dialog that restarts the
 * permission-then-connect sequence.
 */
package com.evvitia.android.app.ipad;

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
import com.evvitia.android.app.equipment.EquipmentSettingActivity;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.equipment.utils.JsEchoApi;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * 设备控制大屏页
 */
public class EquipmentIpadControlActivity extends BaseActivity {

    /**
     * Device model from the "item" extra; each launcher puts one, and launchTiyan puts an empty
     * model.
     */
    private  EquipmentModel mItem;
    private  String mUrl;
    private DWebView webView;
    private boolean mTiyan;

    /**
     * Opens the panel from its local package. With panel folder F and package folder P, the check
     * is on F + P + "/index.html". If that path exists, launch1 runs at once; otherwise a loading
     * dialog stays up until downloadMianBan calls back, then the path is passed to
     * notifyLocalMedia and launch1 runs.
     */
    public  static void launch(BaseActivity activity, EquipmentModel item){
        AppPermissionUtil.requestPermissionForType(activity, AppPermissionUtil.PermissionTypeEnum.STORAGE, new AppPermissionUtil.OnPermissionResult() {
            @Override public void onGranted(int requestCode, int type, List<String> allPermissions) {
                String mmbfloder = FileUtil.getMianbanFolder(activity) + item.getModelPkgFolder() + "/index.html";
                if (FileUtil.haveMianBanFolder(mmbfloder)){
                    launch1(activity, item);
                }else {
                    activity.showLoadingDialog();
                    FileCacheUtil.downLoadMianBan(item, activity, new CallBackDiy() {
                        // isTrue and state are not read, so launch1 runs whatever the callback
                        // reports.
                        @Override public void onSuccess(boolean isTrue, Object state) {
                            activity.hideLodingDialog();
                            AppUtils.notifyLocalMedia(activity, mmbfloder);
                            launch1(activity, item);
                        }
                    });
                }
            }

            // Both denial handlers return false and do nothing else, so no panel is opened.
            @Override public boolean onDenied(int requestCode, List<String> deniedPermissions) {

                return false;
            }

            @Override public boolean onAlwaysDenied(int requestCode, List<String> deniedPermissions) {

                return false;
            }
        },null,null);
    }
    private  static  void launch1(BaseActivity activity, EquipmentModel item){

        String mmbfloder = FileUtil.getMianbanFolder(activity) +item.getModelPkgFolder()+"/index.html";
        Intent   intent = new Intent(activity, EquipmentIpadControlActivity.class);
        intent.putExtra("url","file:///"+mmbfloder);
        intent.putExtra("item",item);
        activity.startActivity(intent);
    }
    /**
     * Loads the panel from a fixed network address instead of the local package, with no
     * permission request or download.
     */
    public  static void launchNET(BaseActivity activity, EquipmentModel item){

        Intent   intent = new Intent(activity, EquipmentIpadControlActivity.class);
        intent.putExtra("url","http://192.168.43.250:2005/");
        intent.putExtra("item",item);
        activity.startActivity(intent);
    }
    /**
     * The caller supplies the URL. The item is an empty EquipmentModel and "tiyan" is true, which
     * later hides the settings button.
     */
    public  static  void   launchTiyan(Activity activity, String url){
        Intent  intent = new Intent(activity, EquipmentIpadControlActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("item",new EquipmentModel());
        intent.putExtra("tiyan",true);
        activity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_control_webview);
    }

    @Override
    public void findViewById() {
        // Hides the top bar area and puts the content on a black background.
        setWhiteStatusBar();
        getView(R.id.area_content_top).setVisibility(View.GONE);
        getView(R.id.area_content).setBackgroundColor(getResources().getColor(R.color.black));
        // Must be read before the bridge is built and before the setup-mode check, because both
        // use it.
        mItem = (EquipmentModel) getIntent().getSerializableExtra("item");
        mUrl = getIntent().getStringExtra("url");
        webView = (DWebView) getView(R.id.webView);
        // 设置网络可用
        webView.setNetworkAvailable(true);
        AppUtils.initWebView(webView);
        //拿到webview进行注册 //第一个参数是对象 第二个是名字
        jsBridege = new JsEchoApi(mItem,this);
        webView.addJavascriptObject(jsBridege,"ehomesmart");
        LogAppUtil.Show(mUrl);
        // The bridge object is added before this load, so the page's scripts can find
        // "ehomesmart".
        webView.loadUrl(mUrl);
        // These three setup modes use BLE. For them, the title and dot come from the connection
        // callbacks rather than from getIsOnline.
        if (TextUtils.equals(mItem.getSetUpNet(), SetUpNetEnum.MpeBluetooth.getValue())
                || TextUtils.equals(mItem.getSetUpNet(), SetUpNetEnum.MpeBluetoothConnection.getValue())
                || TextUtils.equals(mItem.getSetUpNet(), SetUpNetEnum.YiLaiCloudConnection.getValue())){

            blePermission();
        }else {
          // 显示设备在线状态
          if (mItem.getIsOnline() == 1) {
            // Only the value 1 counts as online; any other value shows the offline dot and text.
            ImageUrlUtils.setImageResource(getImageView(R.id.iv_dot), R.drawable.dot_online_3);
            iniTextView(R.id.tv_title, "在线").setTextColor(getResources().getColor(R.color.color_333333));
          }else {
            iniTextView(R.id.tv_title, "离线").setTextColor(getResources().getColor(R.color.color_999999));
            ImageUrlUtils.setImageResource(getImageView(R.id.iv_dot), R.drawable.dot_online_false_3);
          }
        }

        mTiyan = getIntent().getBooleanExtra("tiyan",false);
        // The settings button is hidden for a tiyan launch or for a model with no device id.
        if (mTiyan  || mItem==null||mItem.getDeviceId() == null) {
            getView(R.id.area_img_right).setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUi(int taskFlag, Object... values) {
        super.updateUi(taskFlag, values);
        try {
            // Writes the file names under the assets folder "mianban" to the log after the base
            // update, and does nothing else.
            String[] list = (String[]) getAssets().list("mianban");
            for (String s : list) {
                LogAppUtil.Show(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web page history. With no history left and TIYAN_COME set, it
        // clears the flag and brings MainActivity forward; otherwise it does the normal back.
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (EquipmentLogic.TIYAN_COME){
            // Cleared before navigating, so a later back press takes the normal path.
            EquipmentLogic.TIYAN_COME = false;
            AtyManager.getInstance().showTargetAty(this, MainActivity.class);
        } else {
            super.onBackPressed();
        }
    }
    @Override protected void onDestroy() {
        super.onDestroy();
        // ble exists only if connectBle has run; disconnectAll drops any open link.
        if (ble!=null){
            ble.disconnectAll();
        }
        // Clears the shared module reference held in HomeLogicUtil.
        HomeLogicUtil.connectDeviceModule = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The top-right area opens the settings page for this device.
        if (v.getId() == R.id.area_img_right){
            EquipmentSettingActivity.launch(this,mItem);
        }
    }

    /**
     * 蓝牙权限
     */
    private void blePermission(){
        AppPermissionUtil.requestPermissionForType(EquipmentIpadControlActivity.this, AppPermissionUtil.PermissionTypeEnum.BLUETOOTH, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int permissionCount, List<String> allPermissions) {
                // connectBle runs only after permission is granted; on denial nothing is connected
                // and the page gets no status.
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
        },null,null);
    }
    /**
     * Latest device object from the callbacks, set on connection change and again on ready.
     */
    public BleDevice bleDevice;
    /**
     * Created once and reused, so a retry from the dialog reconnects with the same instance and
     * options.
     */
    public Ble<BleDevice> ble;
    /**
     * Built in findViewById with the model; sendDeviceStatus uses it to format the status JSON.
     */
    JsEchoApi jsBridege;
    private void connectBle() {
        // The dot is hidden while the title carries the BLE status.
        getImageView(R.id.iv_dot).setVisibility(View.GONE);
        setDialogTip("正在连接中");
        setTitle("正在连接中");
        // Service and write UUIDs are set only when the instance is first created, so later calls
        // keep the first choice.
        if (ble==null){
            // A setup pattern containing "HJ" or "hj" selects the first UUID pair; any other
            // pattern uses the pair built from two 16-bit ids expanded to full UUIDs.
            boolean hj = mItem.getSetUpNetPattern().contains("HJ") || mItem.getSetUpNetPattern().contains("hj");
            if (hj){
                Ble.options().setUuidService(UUID.fromString(UuidUtils.uuid16To128("fee9"))).setUuidWriteCha(UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"));
            }else {
                Ble.options().setUuidService(UUID.fromString(UuidUtils.uuid16To128("ffe0"))).setUuidWriteCha(UUID.fromString(UuidUtils.uuid16To128("ffe1")));
            }
            ble = Ble.create(this, new Ble.InitCallback() {
                @Override
                public void success() {
                    Log.d("蓝牙搜索", "初始化成功");
                }

                @Override
                public void failed(int failedCode) {
                    Log.d("蓝牙搜索", "初始化失败 code：" + failedCode);
                }
            });
        }
        // Drops existing links before connecting, so a retry starts from no connection.
        ble.disconnectAll();
        // Connects by the MAC address stored in the model.
        ble.connect(mItem.getMac(), new BleConnectCallback() {
            @Override
            public void onConnectionChanged(Object device) {
                bleDevice = (BleDevice) device;
            }

            @Override
            public void onConnectFailed(Object device, int errorCode) {
                super.onConnectFailed(device, errorCode);
                hideLodingDialog();
                setTitle("离线");
                sendDeviceStatus(false);
                showDeviceStatus();
            }

            @Override
            public void onReady(Object device) {
                // The page is told the device is online only here, not in onConnectionChanged.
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
     * 显示设备状态弹窗
     */
    private void showDeviceStatus() {
        // Cancel closes the dialog and finishes the activity. Confirm shows a loading dialog and
        // resets the title, then goes back through blePermission.
        Dialog dialog = AppUtils.getDialog(this);
        Window window = dialog.getWindow();
        TextView       tvHint = window.findViewById(R.id.tv_expose_hint_dialog);
        TextView       content = window.findViewById(R.id.tv_content);
        TextView       butCancel = window.findViewById(R.id.but_expose_hint_cancel);
        TextView       butConfirm = window.findViewById(R.id.but_expose_hint_confirm);
        content.setText("1.请确认设备电量充足，并处于连接状态\n2.将手机靠近要连接的设备");
        content.setGravity(Gravity.LEFT);
        butCancel.setText("取消");
        content.setVisibility(View.VISIBLE);
        tvHint.setText("未连接，请点击重试");
        butConfirm.setText("重新连接");
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        butConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog("正在连接中");
                setTitle("正在连接中");
                // Retry goes through the permission request again rather than calling connectBle
                // directly.
                blePermission();
            }
        });

        dialog.show();
    }

    /**
     * 通知前端控件状态
     */
    private void sendDeviceStatus(boolean isSucess) {
        // Builds either a success JSON or an error JSON with "设备离线" through the bridge, then
        // passes it as the only argument to the page handler "ehomesmartToHtmlStatus"; the page's
        // reply is only logged.
        LogAppUtil.Show("发送设备在线："+isSucess);
        String resJsonData;
        if (isSucess){
            resJsonData = jsBridege.successData();
        }else {
            resJsonData = jsBridege.errorData("设备离线");
        }
        webView.callHandler("ehomesmartToHtmlStatus", new Object[]{resJsonData}, new OnReturnValue<Object>() {
            @Override public void onValue(Object retValue) {
                LogAppUtil.Show("H5返回的数据："+retValue.toString());
            }
        });
    }
}
