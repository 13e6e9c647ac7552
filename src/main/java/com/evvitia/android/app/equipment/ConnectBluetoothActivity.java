/*
 * Shows a staged progress screen while a newly found device is registered, then moves on to the
 * success or failure screen. findViewById reveals the progress rows on delayed posts and then
 * calls addEquipment. addEquipment picks one of three paths from the category held in
 * HomeLogicUtil.connectDeviceModule: the TCL network-setup SDK followed by server polling, a probe
 * loop through YSYUtils for the Ys monitor SDK, or a direct upload keyed by the device MAC. Server
 * replies reach onSuccess and onFailed, told apart by request codes 4097 (add) and 4098 (poll).
 * The two timers and the TCL session are torn down in onDestroy.
 */
package com.evvitia.android.app.equipment;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.config.SetUpNetProtocolEnum;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.equipment.utils.ysy.YSYUtils;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ConfigStatusUtils;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.router.RouterWebView;

import java.util.Map;

import org.json.JSONObject;

public class ConnectBluetoothActivity extends BaseActivity {
    /**
     * Poll timer created by startLunxun after TCL setup succeeds; it is non-null while polling and
     * is cleared by its own finish() or by onDestroy.
     */
    private TimerUtil lunXunUtils;
    /**
     * Probe timer for the Ys monitor path; the null check in addYingshiDevice stops a second timer
     * from starting, and onSuccess and onDestroy cancel it and set it to null.
     */
    private TimerUtil timerUtil = null;
    /**
     * Counts probe ticks since the probe timer started; the probe callbacks give up once it
     * reaches 12.
     */
    private Integer timerCount = 0;

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_blue_add);

    }

    @Override
    public void findViewById() {
        ImageUrlUtils.seLocaltGif(getImageView(R.id.iv_center), R.drawable.gif_add);
        // Rows start hidden so they can appear one at a time, and row 1 shows its loading state
        // straight away.
        getView(R.id.area_1).setVisibility(View.GONE);
        getView(R.id.area_2).setVisibility(View.GONE);
        getView(R.id.area_3).setVisibility(View.GONE);
        showText1(false);
        // This delay and the ones below all count from the time they are posted, not from each
        // other: row 1 turns to success at 500 ms and row 2 at 1000 ms.
        getView(R.id.area_1).postDelayed(new Runnable() {
            @Override
            public void run() {
                showText1(true);
                showText2(false);
            }
        }, 500);

        //若是蓝牙设备，需调接口告知后台云服务器
        if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNetCode().equals(SetUpNetProtocolEnum.Bluetooth.getValue())) {
            // Bluetooth path: at 1000 ms row 2 is done, row 3 starts spinning and registration
            // begins at once.
            getView(R.id.area_2).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showText2(true);
                    showText3(false);

                    //蓝牙状态上传接口
                    addEquipment();
                }
            }, 1000);
        } else {//非蓝牙的sdk
            // Other SDKs: row 2 completes at 1000 ms and registration starts at 1500 ms; the
            // second showText3(false) only reapplies the spinner that is already showing.
            getView(R.id.area_2).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showText2(true);
                    showText3(false);
                }
            }, 1000);

            getView(R.id.area_3).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showText3(false);
                    addEquipment();

                }
            }, 1500);
        }
    }

    /**
     * Each row helper follows the same pattern: make the row visible, then either stop the spin
     * and show the success icon, or show the loading icon with the spinning animation. Rows 1 and
     * 2 replace their layout label only on the Bluetooth path.
     */
    private void showText1(boolean succ) {
        getView(R.id.area_1).setVisibility(View.VISIBLE);
        if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNetCode().equals(SetUpNetProtocolEnum.Bluetooth.getValue())) {
            iniTextView(R.id.tv_1, "与设备建立连接");
        }

        ImageView imageView = getImageView(R.id.iv_1);
        if (succ) {
            imageView.clearAnimation();
            ImageUrlUtils.setImageResource(imageView, R.mipmap.lianjie_succ);
        } else {
            ImageUrlUtils.setImageResource(imageView, R.mipmap.loading_connect);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_loding));
        }
    }

    private void showText2(boolean succ) {
        getView(R.id.area_2).setVisibility(View.VISIBLE);
        if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNetCode().equals(SetUpNetProtocolEnum.Bluetooth.getValue())) {
            iniTextView(R.id.tv_2, "连接设备成功");
        }

        ImageView imageView = getImageView(R.id.iv_2);
        if (succ) {
            imageView.clearAnimation();
            ImageUrlUtils.setImageResource(imageView, R.mipmap.lianjie_succ);
        } else {
            ImageUrlUtils.setImageResource(imageView, R.mipmap.loading_connect);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_loding));
        }
    }

    private void showText3(boolean succ) {
        getView(R.id.area_3).setVisibility(View.VISIBLE);

        ImageView imageView = getImageView(R.id.iv_3);
        if (succ) {
            imageView.clearAnimation();
            ImageUrlUtils.setImageResource(imageView, R.mipmap.lianjie_succ);
        } else {
            ImageUrlUtils.setImageResource(imageView, R.mipmap.loading_connect);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_loding));
        }
    }

    /**
     * Unlike the other rows, row 4 also rewrites its label: the success text on success and an
     * empty string while loading.
     */
    private void showText4(boolean succ) {
        getView(R.id.area_4).setVisibility(View.VISIBLE);

        ImageView imageView = getImageView(R.id.iv_4);
        if (succ) {
            imageView.clearAnimation();
            ImageUrlUtils.setImageResource(imageView, R.mipmap.lianjie_succ);
            iniTextView(R.id.tv_4, "连接设备成功");
        } else {
            ImageUrlUtils.setImageResource(imageView, R.mipmap.loading_connect);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_loding));
            iniTextView(R.id.tv_4, "");
        }
    }

    /**
     * Chooses how the device is registered from the category's setup code. The TCL SDK and the Ys
     * monitor SDK each get their own path, and any other code uploads the MAC directly. Every path
     * ends in an upload or poll whose reply reaches onSuccess.
     */
    private void addEquipment() {
        if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.TCLSdk.getValue())) {//TCL
            startTcl();
        } else if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.YsMonitorSdk.getValue())) {//萤石sdk
            addYingshiDevice(HomeLogicUtil.connectDeviceModule.getCategoryModel());
        } else {
            uploadDevice(HomeLogicUtil.connectDeviceModule.getMac());
        }
    }

    /**
     * Sends request 4097 with the same value as both snCode and mac; the product id, device name,
     * user and home come from HomeLogicUtil shared state.
     */
    private void uploadDevice(String sn) {
        postURL(4097, HomeUrl.EQUIPMENT_ADD_BLUETOOTH, "productId",
                HomeLogicUtil.connectDeviceModule.getCategoryModel().getId(), "snCode", sn, "mac",
                sn, "userId", HomeLogicUtil.infoModel.getId(), "deviceName",
                HomeLogicUtil.connectDeviceModule.getCategoryModel().getName(), "homeId", HomeLogicUtil.HOME_ID);
    }

    private void addYingshiDevice(final CategoryModel categoryModel) {
        if (timerUtil == null) {
            //判断添加完成
            timerUtil = new TimerUtil(999999999L, 5000L, new TimerUtil.TickBack() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The count goes up before the probe, so the first probe sees 1 and twelve
                    // probes run before the give-up checks fire.
                    timerCount++;
                    new YSYUtils().probeDeviceInfo(categoryModel.getVendorCode(), categoryModel.getTempSnCode(), categoryModel.getTempDeviceCode(), categoryModel.getTempDeviceType(), new YSYUtils.YSYUtilsCallbackInterface() {
                        @Override
                        public void setWifi() {
                            // Device not yet on Wi-Fi: probing goes on until the 12th tick, then
                            // the timer stops and the Wi-Fi failure screen opens on top; this
                            // activity stays open.
                            if (timerCount >= 12) {
                                timerUtil.cancel();
                                ConnectFaileActivity.launch(true, null, ConnectBluetoothActivity.this);
                            }
                        }

                        @Override
                        public void alreadyBound() {
                            // The device reports it is bound, so probing stops and the temporary
                            // serial is uploaded as both serial and MAC through request 4097.
                            timerUtil.cancel();
                            uploadDevice(categoryModel.getTempSnCode());
                        }

                        @Override
                        public void failCallBack() {
                            if (timerCount >= 12) {
                                timerUtil.cancel();
                                ConnectFaileActivity.launch(true, null, ConnectBluetoothActivity.this);
                            }
                        }
                    });
                }

                @Override
                public void finish() {

                }
            });
            // Reset before start so a count left from an earlier run cannot end the new run early.
            timerCount = 0;
            timerUtil.start();
        }
    }

    private void startTcl() {
        // Router SSID and password come from connectDeviceModule; the 0 and the pattern string are
        // passed to ConfigNetInfo unchanged.
        ConfigNetInfo configNetInfo = new ConfigNetInfo(
                HomeLogicUtil.connectDeviceModule.getConnectSsid(),
                HomeLogicUtil.connectDeviceModule.getConnectPassword(),
                0,
                "tcl_[a-zA-Z0-9]+_t\\*ap_(.*)|tcl_[a-zA-Z0-9]+_[a-zA-Z0-9]+");

        // The target device is identified by its own access-point SSID and its MAC.
        TCLDeviceInfo tclDeviceInfo = new TCLDeviceInfo();
        tclDeviceInfo.setSsid(HomeLogicUtil
                .connectDeviceModule.getApSsid());
        tclDeviceInfo.setMac(HomeLogicUtil.connectDeviceModule.getMac());


        LogAppUtil.Show("ConfigNetInfo:" + configNetInfo);
        LogAppUtil.Show("tclDeviceInfo:" + tclDeviceInfo);
        // The category token goes with the setup request, and results come back through the
        // callback below.
        TCLConfigNetManager.getInstance().startConfigNet(
                tclDeviceInfo,
                configNetInfo,
                HomeLogicUtil.connectDeviceModule.getCategoryModel().getToken(),
                new ConfigNetCallback() {

                    @Override
                    public void onProcessDispatch(Map<String, Object> map, int... ints) {

                    }

                    @Override
                    public void onConfigStatusChanged(int status) {
                        LogAppUtil.Show(ConfigStatusUtils.getStatusMsg(status));
                    }

                    @Override
                    public void onJumpWebView(RouterWebView routerWebView) {
                    }

                    @Override
                    public void onConfigFinish(ConfigResult configResult) {
                        // Either way the loading dialog is hidden. On success, registration is
                        // still confirmed by polling the server; on failure the Wi-Fi failure
                        // screen opens over this one.
                        boolean isSuccess = configResult.success();
                        hideLodingDialog();
                        if (isSuccess) {
                            LogAppUtil.Show("配网成功");
                            startLunxun(HomeLogicUtil.connectDeviceModule.getCategoryModel().getId());
                        } else {
                            ConnectFaileActivity.launch(true, null, ConnectBluetoothActivity.this);
                            LogAppUtil.Show("配网失败");
                        }
                    }
                });
    }

    /**
     * Polls request 4098 with the product id on each tick until onSuccess finishes the activity or
     * the timer expires; the null check stops a second poller from starting.
     */
    private void startLunxun(final String productId) {
        if (lunXunUtils == null) {
            lunXunUtils = new TimerUtil(30 * 1000L, 5000L, new TimerUtil.TickBack() {

                @Override
                public void onTick(long millisUntilFinished) {
                    postURL(4098, HomeUrl.YUN_EQUIPMENT, "productId", productId);
                }

                @Override
                public void finish() {
                    // Clearing the field lets a later startLunxun create a fresh poller; the
                    // failure screen opens without finishing this activity.
                    lunXunUtils = null;
                    ConnectFaileActivity.launch(true, null, ConnectBluetoothActivity.this);
                }
            });
            lunXunUtils.start();
        }
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        super.onSuccess(requestCode, result);
        //添加接口成功，则延时跳转，停留动画显示
        if (requestCode == 4097 || requestCode == 4098) {
            // The direct add (4097) and the poll (4098) both land here with the same payload
            // shape. The probe timer is stopped so no more probes or uploads run, while
            // lunXunUtils keeps going until finish() leads to onDestroy.
            if (timerUtil != null) {
                timerUtil.cancel();
                timerUtil = null;
            }

            // A reply without a data object counts as a failure and opens the non-Wi-Fi failure
            // screen.
            final JSONObject object = result.optJSONObject("data");
            if (object != null) {
                final EquipmentModel model = JSON.parseObject(object.toString(), EquipmentModel.class);

                showText4(true);
                if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNetCode().equals(SetUpNetProtocolEnum.Bluetooth.getValue())) {
                    //若为蓝牙接口直接进入界面
                    ConnectSuccessActivity.launch(false, model, this);
                    finish();
                } else {
                    //若为配网接口延时跳转
                    getView(R.id.area_4).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showText3(true);
                            showText4(true);
                        }
                    }, 200);

                    // Both delays count from the same moment: rows 3 and 4 show success at 200 ms
                    // and the success screen opens at 500 ms, so the finished state stays visible
                    // briefly.
                    getView(R.id.area_1).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ConnectSuccessActivity.launch(false, model, ConnectBluetoothActivity.this);
                            finish();
                        }
                    }, 500);
                }
            } else {
                ConnectFaileActivity.launch(false, null, this);
                finish();
            }
        }
    }

    @Override
    public void onFailed(int requestCode, String errorCode, String message) {
        // Only a failed add (4097) leaves this screen, and the server message is shown in place of
        // the default tips; other request codes are not handled here.
        if (requestCode == 4097) {
            ConnectFaileActivity.launch(false, message, this);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels whichever timers are still running and stops the TCL session; stopConfigNet is
        // called even when the TCL path was never used.
        super.onDestroy();
        if (this.timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }

        if (this.lunXunUtils != null) {
            lunXunUtils.cancel();
            lunXunUtils = null;
        }
        TCLConfigNetManager.getInstance().stopConfigNet();
    }
}
