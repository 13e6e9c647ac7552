/*
 * Builds and runs a settings screen for one camera, showing grouped rows of switches and links,
 * reading each setting's current value from the cloud REST API and writing changes back.
 * updateData builds the list: it reads the capability flags in mCapacityDataBean to decide which
 * rows appear, and it keeps one long-lived YSYPlaySetBean per row so that row's on/off state
 * survives each rebuild. A refresh calls deviceInfoFunctionList, which stores the capabilities and
 * calls updateData(true). That pass starts background reads; each read fills a bean and then calls
 * updateData(false), which rebuilds the list without fetching again. Row taps are matched by title
 * to setter methods, which make network calls on new threads, update the matching bean on success
 * and post the rebuild back to the UI thread.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.PopShowCamera;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.equipment.adapter.YSYPlaySetAdapter;
import com.evvitia.android.app.equipment.model.YSYPlayApiBaseModel;
import com.evvitia.android.app.equipment.model.YSYPlayApiBaseOneModel;
import com.evvitia.android.app.equipment.model.YSYPlayApiCapacityModel;
import com.evvitia.android.app.equipment.model.YSYPlayApiDeviceModel;
import com.evvitia.android.app.equipment.model.YSYPlayApiResourcesModel;
import com.evvitia.android.app.equipment.model.YSYPlaySetModel;
import com.evvitia.android.app.equipment.model.YSYPlayStateInfo;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.util.RestfulUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Implements the refresh listener so that the refresh layout can call onRefresh, which is the only
 * entry point that reloads the device capabilities.
 */
public class YSYPlaySetActivity extends BaseActivity implements RefreshLayout.OnRefreshListener {
    /**
     * Replaced by a new YSYPlaySetAdapter on every rebuild in iniAdaper; it is never updated in
     * place.
     */
    private CommonAdapter<YSYPlaySetModel> adapter;
    /**
     * Capability flags from the last successful capacity request. While null, updateData adds only
     * the rows that need no capability: the 智能侦测 row and the 设备状态灯 row. Each flag counts as
     * supported only when it equals the string "1".
     */
    private YSYPlayApiCapacityModel.YSYPlayCapacityDataBean mCapacityDataBean;
    /**
     * Read from the launching intent. Its getMac value is sent as the deviceSerial parameter in
     * every request this screen makes.
     */
    private EquipmentModel mEquipmentModel;
    /**
     * Read from the launching intent. It supplies the access token for every request and carries
     * the partition index and encryption state shared with the sub-screens.
     */
    private YSYPlayStateInfo mPlayStateInfo;
    /**
     * The sections currently shown; a new list is created on every call to updateData.
     */
    private List<YSYPlaySetModel> mDatas;
    private NoScrollListView noScrollListView;
    private RefreshLayout refreshLayout;

    @Override
    public void findViewById() {
        // The refresh listener must be set before autoRefresh below, so that the refresh can reach
        // onRefresh.
        RefreshLayout refreshLayout2 = (RefreshLayout) getView(R.id.rf_content);
        this.refreshLayout = refreshLayout2;
        refreshLayout2.setRefreshListener(this);
        this.noScrollListView = (NoScrollListView) getView(R.id.lv_view);
        // Renders the default rows straight away, before any capability data exists, so the list
        // is not blank while the first refresh runs.
        updateData(false);
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }

    /**
     * Starts the screen for a result with request code 100. It stores the device under the simple
     * class name and the play state under "playStateInfo"; setContentView reads both back with the
     * same keys, so any key change has to be made in both places.
     */
    public static void launch(Activity fromatiy, EquipmentModel equipmentModel, YSYPlayStateInfo ysyPlayStateInfo) {
        Intent fromIntent = new Intent(fromatiy, YSYPlaySetActivity.class);
        fromIntent.putExtra(YSYPlaySetActivity.class.getSimpleName(), equipmentModel);
        fromIntent.putExtra("playStateInfo", ysyPlayStateInfo);
        fromatiy.startActivityForResult(fromIntent, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_ysy_play_set);
        // The cast relies on launch having stored an EquipmentModel under this key. If the screen
        // is started any other way, both fields stay null, and the first request that reads the
        // token or mac fails.
        this.mEquipmentModel = (EquipmentModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        this.mPlayStateInfo = (YSYPlayStateInfo) getIntent().getSerializableExtra("playStateInfo");
    }

    /**
     * Rebuilds all sections from the capability flags and the cached row beans, then installs a
     * fresh adapter. It must run on the UI thread, which is why every background caller posts it
     * through runOnUiThread. With isRefresh true it also starts the background state reads for the
     * rows it adds. Those reads call back with false, so a rebuild never triggers another round of
     * requests.
     */
    final void updateData(boolean isRefresh) {
        this.mDatas = new ArrayList();
        YSYPlaySetModel moveChecking = new YSYPlaySetModel();
        moveChecking.setTitle("开启后，将在画面中标记检测到人形人脸车辆");
        moveChecking.setSetDicList(new ArrayList());
        YSYPlaySetModel moveSection = new YSYPlaySetModel();
        moveSection.setTitle("检测到有人活动时，摄像就自动转动镜头跟踪");
        moveSection.setSetDicList(new ArrayList());
        // Each row bean is created only the first time it is needed and is then reused, so an
        // isOpen value set by a state read or a toggle stays in place when the list is rebuilt.
        if (this.playSetBeanZNZC == null) {
            this.playSetBeanZNZC = new YSYPlaySetModel.YSYPlaySetBean();
            this.playSetBeanZNZC.setTitle("智能侦测");
            this.playSetBeanZNZC.setIsOpen("0");
        }
        moveSection.getSetDicList().add(this.playSetBeanZNZC);
        if (isRefresh) {
            // The defence state read fills playSetBeanZNZC. That is why the bean is created above
            // before this call runs.
            deviceInfo(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac());
        }
        YSYPlayApiCapacityModel.YSYPlayCapacityDataBean ysyPlayCapacityDataBean2 = this.mCapacityDataBean;
        // Example: with support_intelligent_track "1", the 人形跟踪 row joins this section and, on a
        // refresh pass, its current state is fetched. With the flag null or "0", the row is left
        // out and the flag is not read.
        if (ysyPlayCapacityDataBean2 != null && ysyPlayCapacityDataBean2.getSupport_intelligent_track() != null && this.mCapacityDataBean.getSupport_intelligent_track().equals("1")) {
            if (this.playSetBeanGZ == null) {
                this.playSetBeanGZ = new YSYPlaySetModel.YSYPlaySetBean();
                this.playSetBeanGZ.setTitle("人形跟踪");
                this.playSetBeanGZ.setIsOpen("0");
            }
            moveSection.getSetDicList().add(this.playSetBeanGZ);
            if (isRefresh) {
                deviceZZState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac());
            }
        }
        YSYPlayApiCapacityModel.YSYPlayCapacityDataBean ysyPlayCapacityDataBean3 = this.mCapacityDataBean;
        if (ysyPlayCapacityDataBean3 != null && ysyPlayCapacityDataBean3.getSupport_alarm_voice() != null && this.mCapacityDataBean.getSupport_alarm_voice().equals("1")) {
            if (this.playSetBeanTS == null) {
                this.playSetBeanTS = new YSYPlaySetModel.YSYPlaySetBean();
                this.playSetBeanTS.setTitle("设备语音提示");
                this.playSetBeanTS.setIsNext("1");
            }
            moveSection.getSetDicList().add(this.playSetBeanTS);
        }
        YSYPlaySetModel overturnSection = new YSYPlaySetModel();
        overturnSection.setTitle("点击后视频画面会翻转显示，适合倒装的场景");
        overturnSection.setSetDicList(new ArrayList());
        YSYPlayApiCapacityModel.YSYPlayCapacityDataBean ysyPlayCapacityDataBean4 = this.mCapacityDataBean;
        if (ysyPlayCapacityDataBean4 != null && ysyPlayCapacityDataBean4.getSupport_encrypt() != null && this.mCapacityDataBean.getSupport_encrypt().equals("1")) {
            if (this.playSetBeanSPJM == null) {
                this.playSetBeanSPJM = new YSYPlaySetModel.YSYPlaySetBean();
                this.playSetBeanSPJM.setIsNext("1");
                this.playSetBeanSPJM.setTitle("视频加密");
                // Set only when the bean is first created, so the text reflects getIsEncrypt as it
                // was at the first build; later rebuilds keep that text.
                this.playSetBeanSPJM.setNextText(this.mPlayStateInfo.getIsEncrypt() == 1 ? "已开启" : "关闭");
            }
            overturnSection.getSetDicList().add(this.playSetBeanSPJM);
        }
        if (this.playSetBeanSBD == null) {
            this.playSetBeanSBD = new YSYPlaySetModel.YSYPlaySetBean();
            this.playSetBeanSBD.setTitle("设备状态灯");
            this.playSetBeanSBD.setIsOpen("0");
        }
        // The status light row is always added, even with no capability data, and its state is
        // read on each refresh pass.
        overturnSection.getSetDicList().add(this.playSetBeanSBD);
        if (isRefresh) {
            deviceSwitchState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac());
        }
        YSYPlayApiCapacityModel.YSYPlayCapacityDataBean ysyPlayCapacityDataBean5 = this.mCapacityDataBean;
        // The 画面翻转 row appears if any one of the center, left-right or top-bottom mirror flags is
        // "1". showRatioSelect then hides the popup options whose own flag is not "1".
        if (ysyPlayCapacityDataBean5 != null && ((ysyPlayCapacityDataBean5.getPtz_center_mirror() != null && this.mCapacityDataBean.getPtz_center_mirror().equals("1")) || ((this.mCapacityDataBean.getPtz_left_right_mirror() != null && this.mCapacityDataBean.getPtz_left_right_mirror().equals("1")) || (this.mCapacityDataBean.getPtz_top_bottom_mirror() != null && this.mCapacityDataBean.getPtz_top_bottom_mirror().equals("1"))))) {
            if (this.playSetBeanFZ == null) {
                this.playSetBeanFZ = new YSYPlaySetModel.YSYPlaySetBean();
                this.playSetBeanFZ.setIsNext("1");
                this.playSetBeanFZ.setTitle("画面翻转");
            }
            overturnSection.getSetDicList().add(this.playSetBeanFZ);
        }
        YSYPlaySetModel calibSection = new YSYPlaySetModel();
        calibSection.setTitle("当云台全景视图中的转动位置发生偏移时，可以使用此功能校准");
        calibSection.setSetDicList(new ArrayList());
        YSYPlayApiCapacityModel.YSYPlayCapacityDataBean ysyPlayCapacityDataBean6 = this.mCapacityDataBean;
        // The calibration row needs support_ptz_position_correction equal to "1". Tapping it
        // starts the resource lookup in deviceResources.
        if (ysyPlayCapacityDataBean6 != null && ysyPlayCapacityDataBean6.getSupport_ptz_position_correction() != null && this.mCapacityDataBean.getSupport_ptz_position_correction().equals("1")) {
            if (this.playSetBeanYTJD == null) {
                this.playSetBeanYTJD = new YSYPlaySetModel.YSYPlaySetBean();
                this.playSetBeanYTJD.setTitle("云台位置校对");
                this.playSetBeanYTJD.setIsNext("1");
            }
            calibSection.getSetDicList().add(this.playSetBeanYTJD);
        }
        if (isRefresh) {
            // The OSD read runs on every refresh pass, whatever the capability flags say.
            getOsdInfo(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac());
        }
        YSYPlaySetModel saveSection = new YSYPlaySetModel();
        saveSection.setSetDicList(new ArrayList());
        YSYPlayApiCapacityModel.YSYPlayCapacityDataBean ysyPlayCapacityDataBean7 = this.mCapacityDataBean;
        if (ysyPlayCapacityDataBean7 != null && ysyPlayCapacityDataBean7.getSupport_disk() != null && this.mCapacityDataBean.getSupport_disk().equals("1")) {
            if (this.playSetBeanSD == null) {
                this.playSetBeanSD = new YSYPlaySetModel.YSYPlaySetBean();
                this.playSetBeanSD.setTitle("存储设置");
                this.playSetBeanSD.setIsNext("1");
            }
            // The storage row appears only after getStorageStatus has stored a status. The first
            // refresh pass therefore leaves it out, and it appears on the rebuild that the status
            // read posts. Copying the index into mPlayStateInfo hands the partition to the storage
            // screen opened from this row.
            if (this.storageStatus != null) {
                saveSection.getSetDicList().add(this.playSetBeanSD);
                this.mPlayStateInfo.setPartitionIndex(this.storageStatus.getIndex());
            }
            if (isRefresh) {
                getStorageStatus();
            }
        }
        // Sections are added in a fixed order, and any section with no rows is left out. Example:
        // flags enabling only tracking and left-right mirror give two sections, one with 智能侦测 and
        // 人形跟踪 and one with 设备状态灯 and 画面翻转.
        if (moveChecking.getSetDicList().size() > 0) {
            this.mDatas.add(moveChecking);
        }
        if (moveSection.getSetDicList().size() > 0) {
            this.mDatas.add(moveSection);
        }
        if (overturnSection.getSetDicList().size() > 0) {
            this.mDatas.add(overturnSection);
        }
        if (calibSection.getSetDicList().size() > 0) {
            this.mDatas.add(calibSection);
        }
        if (saveSection.getSetDicList().size() > 0) {
            this.mDatas.add(saveSection);
        }
        iniAdaper(this.mDatas);
    }

    /**
     * Wraps the sections in a new adapter, sets the row-tap listener on it and attaches it to the
     * list view. The cast is valid because the adapter was created as a YSYPlaySetAdapter on the
     * line before.
     */
    private void iniAdaper(List<YSYPlaySetModel> dataList) {
        this.adapter = new YSYPlaySetAdapter(this, dataList);
        YSYPlaySetAdapter mAdapter = (YSYPlaySetAdapter) this.adapter;
        // Taps are matched by the row's title text, so each string here must equal the title set
        // on the matching bean in updateData. A tap on a row whose title matches none of these
        // does nothing.
        mAdapter.setTapClickLitener((view, bean) -> {
            if (bean.getTitle().equals("人形跟踪")) {
                // Toggles send the opposite of the cached state. Example: isOpen null or "0" sends
                // enable 1, and "1" sends enable 0. The cached bean flips only after the setter
                // reports success.
                if (this.playSetBeanGZ.getIsOpen() == null || this.playSetBeanGZ.getIsOpen().equals("0")) {
                    setDeviceGZState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), 1, 1);
                } else {
                    setDeviceGZState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), 1, 0);
                }
            } else if (bean.getTitle().equals("智能侦测")) {
                if (this.playSetBeanZNZC.getIsOpen() == null || this.playSetBeanZNZC.getIsOpen().equals("0")) {
                    setDeviceZCState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), 1);
                } else {
                    setDeviceZCState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), 0);
                }
            } else if (bean.getTitle().equals("设备语音提示")) {
                deviceSoundSet(view);
            } else if (bean.getTitle().equals("视频加密")) {
                // These sub-screens are started for a result from this activity, and
                // onActivityResult passes their results on to this screen's caller.
                YSYPlaySetEncryptActivity.launch(this, this.mEquipmentModel, this.mPlayStateInfo);
            } else if (bean.getTitle().equals("修改密码")) {
                YSYPlaySetEncryptPasswordActivity.launch(this, this.mEquipmentModel, this.mPlayStateInfo);
            } else if (bean.getTitle().equals("设备状态灯")) {
                if (this.playSetBeanSBD.getIsOpen() == null || this.playSetBeanSBD.getIsOpen().equals("0")) {
                    setDeviceSwitchState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), 1, 1);
                } else {
                    setDeviceSwitchState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), 1, 0);
                }
            } else if (bean.getTitle().equals("画面翻转")) {
                showRatioSelect(view);
            } else if (bean.getTitle().equals("云台位置校对")) {
                deviceResources(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac());
            } else if (bean.getTitle().equals("存储设置")) {
                YSYPlaySetStorageActivity.launch(this, this.mEquipmentModel, this.mPlayStateInfo);
            }
        });
        this.noScrollListView.setAdapter(this.adapter);
    }

    /**
     * Holds whichever popup was opened last. The click listeners dismiss it through this field, so
     * opening a second popup replaces the reference to the first.
     */
    PopShowCamera popShowCamera;

    /**
     * Opens a three-choice popup under the tapped row. Its view ids map to sound types:
     * tv_album_pop sends 1, tv_camera_pop sends 0 and tv_three sends 2. Cancel only dismisses the
     * popup.
     */
    private void deviceSoundSet(View view) {
        this.popShowCamera = new PopShowCamera(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album_pop:
                        YSYPlaySetActivity fromactivity = YSYPlaySetActivity.this;
                        fromactivity.setDeviceSoundState(fromactivity.mPlayStateInfo.getToken(), YSYPlaySetActivity.this.mEquipmentModel.getMac(), 1);
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    case R.id.tv_camera_pop:
                        YSYPlaySetActivity fromactivity2 = YSYPlaySetActivity.this;
                        fromactivity2.setDeviceSoundState(fromactivity2.mPlayStateInfo.getToken(), YSYPlaySetActivity.this.mEquipmentModel.getMac(), 0);
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    case R.id.tv_cancel_pop:
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    case R.id.tv_three:
                        YSYPlaySetActivity fromactivity3 = YSYPlaySetActivity.this;
                        fromactivity3.setDeviceSoundState(fromactivity3.mPlayStateInfo.getToken(), YSYPlaySetActivity.this.mEquipmentModel.getMac(), 2);
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });
        this.popShowCamera.tvPz.setText("短叫");
        this.popShowCamera.tvXc.setText("长叫");
        this.popShowCamera.tvThree.setText("静音");
        // The third option and its divider are made visible here, since this popup uses all three
        // choices.
        this.popShowCamera.tvThree.setVisibility(View.VISIBLE);
        this.popShowCamera.line_three.setVisibility(View.VISIBLE);
        this.popShowCamera.showAsDropDown(view);
    }

    /**
     * Opens the mirror popup under the tapped row. tv_album_pop sends command 1, tv_camera_pop
     * sends command 0 and tv_three sends command 2, each on channel 1. Options the device does not
     * support are hidden.
     */
    private void showRatioSelect(View view) {
        this.popShowCamera = new PopShowCamera(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_album_pop:
                        YSYPlaySetActivity fromactivity = YSYPlaySetActivity.this;
                        fromactivity.deviceJXSelect(fromactivity.mPlayStateInfo.getToken(), YSYPlaySetActivity.this.mEquipmentModel.getMac(), 1, 1);
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    case R.id.tv_camera_pop:
                        YSYPlaySetActivity fromactivity2 = YSYPlaySetActivity.this;
                        fromactivity2.deviceJXSelect(fromactivity2.mPlayStateInfo.getToken(), YSYPlaySetActivity.this.mEquipmentModel.getMac(), 1, 0);
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    case R.id.tv_cancel_pop:
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    case R.id.tv_three:
                        YSYPlaySetActivity fromactivity3 = YSYPlaySetActivity.this;
                        fromactivity3.deviceJXSelect(fromactivity3.mPlayStateInfo.getToken(), YSYPlaySetActivity.this.mEquipmentModel.getMac(), 1, 2);
                        YSYPlaySetActivity.this.popShowCamera.dismiss();
                        return;
                    default:
                        return;
                }
            }
        });
        // Reads mCapacityDataBean without a null check. This relies on the 画面翻转 row existing only
        // when that bean is non-null, which updateData requires.
        if (this.mCapacityDataBean.getPtz_top_bottom_mirror() == null || !this.mCapacityDataBean.getPtz_top_bottom_mirror().equals("1")) {
            this.popShowCamera.tvPz.setVisibility(View.GONE);
        } else {
            this.popShowCamera.tvPz.setText("上下翻转");
        }
        if (this.mCapacityDataBean.getPtz_left_right_mirror() == null || !this.mCapacityDataBean.getPtz_left_right_mirror().equals("1")) {
            this.popShowCamera.tvXc.setVisibility(View.GONE);
        } else {
            this.popShowCamera.tvXc.setText("左右翻转");
        }
        if (this.mCapacityDataBean.getPtz_center_mirror() == null || !this.mCapacityDataBean.getPtz_center_mirror().equals("1")) {
            this.popShowCamera.tvThree.setVisibility(View.GONE);
            this.popShowCamera.line_three.setVisibility(View.GONE);
        } else {
            this.popShowCamera.tvThree.setText("中心翻转");
            this.popShowCamera.tvThree.setVisibility(View.VISIBLE);
            this.popShowCamera.line_three.setVisibility(View.VISIBLE);
        }
        this.popShowCamera.showAsDropDown(view);
    }


    @Override
    public void onRefresh() {
        // The refresh always starts with the capability request. Every state read follows from the
        // updateData(true) pass that it posts.
        deviceInfoFunctionList(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac());
    }


    /**
     * 获取设备功能列表
     */
    public void deviceInfoFunctionList(final String aAccessToken, final String aDeviceSerial) {
        // Runs the request on a new thread; only the rebuild is posted to the UI thread. The
        // anonymous BaseInfo fields marked with HttpParam supply the request parameters named in
        // their annotations.
        new Thread(() -> {
            try {
                YSYPlayApiCapacityModel responseBase = (YSYPlayApiCapacityModel) RestfulUtils.getInstance().post(new BaseInfo() {
                    @HttpParam(name = "accessToken")
                    private String accessToken = aAccessToken;
                    @HttpParam(name = "deviceSerial")
                    private String deviceSerial = aDeviceSerial;
                }, "/api/lapp/device/capacity", new ApiResponse() {
                    @Override
                    public YSYPlayApiCapacityModel parse(String response) throws BaseException, JSONException {
                        return JSON.parseObject(response, YSYPlayApiCapacityModel.class);
                    }
                });
                // The code is compared as the string "200". If it differs, the stored capabilities
                // are kept and no rebuild happens.
                if (responseBase != null && responseBase.getCode().equals("200")) {
                    YSYPlaySetActivity.this.mCapacityDataBean = responseBase.getData();
                    YSYPlaySetActivity.this.runOnUiThread(() -> updateData(true));
                }
            } catch (BaseException e2) {
                AppUtils.showToast(e2.getMessage());
            }
            // Runs after both the success path and a caught BaseException, so the refresh
            // indicator is ended either way.
            YSYPlaySetActivity.this.refreshLayout.refreshComplete();
        }).start();
    }

    /**
     * Cached row beans, one per settings row, created lazily in updateData. The names are paired
     * with row titles there, and the click handler looks the same beans up again by title.
     */
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanZNZC;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanGZ;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanTS;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanSPJM;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanSBD;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanFZ;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanSD;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanYTJD;
    private YSYPlaySetModel.YSYPlaySetBean playSetBeanJCK;

    /**
     * 获取设备信息
     */
    public void deviceInfo(final String aAccessToken, final String aDeviceSerial) {
        // Reads the device's defence flag and copies it into the 智能侦测 row. Only a value of exactly
        // 1 counts as on; any other value turns the row off. Only a successful response with data
        // triggers a rebuild.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> stringObjectHashMap = new HashMap<String, Object>();
                    // This post variant takes a header map and a parameter map: Content-Type goes
                    // in the first and the form fields in the second.
                    stringObjectHashMap.put("Content-Type", "application/x-www-form-urlencoded");
                    Map<String, Object> httpInfoMap = new HashMap<String, Object>();
                    httpInfoMap.put("accessToken", aAccessToken);
                    httpInfoMap.put("deviceSerial", aDeviceSerial);
                    YSYPlayApiDeviceModel responseBase = (YSYPlayApiDeviceModel) RestfulUtils.getInstance().post(stringObjectHashMap, httpInfoMap, "/api/lapp/device/info", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return JSON.parseObject(json, YSYPlayApiDeviceModel.class);
                        }

                        @Override
                        public boolean parseCode(String code) throws BaseException {
                            // Returns true for every code, so that any response reaches parse and
                            // the "200" test below makes the decision.
                            return true;
                        }
                    }, false, false);
                    if (responseBase != null && responseBase.getCode().equals("200") && responseBase.getData() != null) {

                        //布防状态
                        if (responseBase.getData().getDefence() == 1) {
                            playSetBeanZNZC.setIsOpen("1");
                        } else {
                            playSetBeanZNZC.setIsOpen("0");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateData(false);
                            }
                        });
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast(e2.getMessage());
                }
            }
        }).start();
    }

    /**
     * 设置智能侦测状态
     */
    public void setDeviceZCState(final String aAccessToken, final String aDeviceSerial, final int aType) {
        // Sets the defence flag to aType, 1 to turn it on or 0 to turn it off, while a loading
        // dialog is shown. The dialog is hidden at the end of the thread whether the request
        // succeeds or fails.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> stringObjectHashMap = new HashMap<String, Object>();
                    stringObjectHashMap.put("Content-Type", "application/x-www-form-urlencoded");
                    Map<String, Object> httpInfoMap = new HashMap<String, Object>();
                    httpInfoMap.put("accessToken", aAccessToken);
                    httpInfoMap.put("deviceSerial", aDeviceSerial);
                    httpInfoMap.put("isDefence", aType);
                    YSYPlayApiBaseOneModel responseBase = (YSYPlayApiBaseOneModel) RestfulUtils.getInstance().post(stringObjectHashMap, httpInfoMap, "/api/lapp/device/defence/set", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return JSON.parseObject(json, YSYPlayApiBaseOneModel.class);
                        }

                        @Override
                        public boolean parseCode(String code) throws BaseException {
                            return true;
                        }
                    }, false, false);
                    if (responseBase != null && responseBase.getCode().equals("200")) {
                        // On success the cached state is flipped rather than set to aType. This
                        // matches because the click handler always sends the opposite of the
                        // current state.
                        if (playSetBeanZNZC.getIsOpen() == null || playSetBeanZNZC.getIsOpen().equals("0")) {
                            // Unlike the other setters, this flip runs on the background thread,
                            // and only the rebuild is posted to the UI thread.
                            playSetBeanZNZC.setIsOpen("1");
                        } else {
                            playSetBeanZNZC.setIsOpen("0");
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateData(false);
                            }
                        });
                    } else {
                        AppUtils.showToast("智能侦测修改状态失败");
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast("智能侦测修改状态失败");
                }
                YSYPlaySetActivity.this.hideLodingDialog();
            }
        }).start();
    }

    /**
     * 设置语音提示状态
     */
    public void setDeviceSoundState(final String aAccessToken, final String aDeviceSerial, final int aType) {
        // Sends the sound type picked in the popup: 0, 1 or 2, as mapped in deviceSoundSet. No row
        // bean holds this value, so success only shows a toast, and the list is not rebuilt.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Object responseBase = RestfulUtils.getInstance().post(new BaseInfo() {
                        @HttpParam(name = "accessToken")
                        private String accessToken = aAccessToken;
                        @HttpParam(name = "deviceSerial")
                        private String deviceSerial = aDeviceSerial;
                        @HttpParam(name = "type")
                        private int type = aType;
                    }, "/api/lapp/device/alarm/sound/set", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return parseCodeHttp(json);
                        }
                    });
                    // Success requires parse to have returned a Boolean true. Any other object,
                    // including null, counts as failure.
                    if (responseBase instanceof Boolean && (Boolean) responseBase) {
                        YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast("语音提示修改状态成功");
                            }
                        });
                    } else {
                        AppUtils.showToast("语音提示修改状态失败");
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast("语音提示修改状态失败");
                }
                YSYPlaySetActivity.this.hideLodingDialog();
            }
        }).start();
    }

    /**
     * 获取人形跟踪状态
     */
    public void deviceZZState(final String aAccessToken, final String aDeviceSerial) {
        // Reads whether tracking is enabled and stores it in the 人形跟踪 row bean. It is started only
        // from updateData when the tracking capability is "1", so playSetBeanGZ already exists
        // when this runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YSYPlayApiBaseOneModel responseBase = (YSYPlayApiBaseOneModel) RestfulUtils.getInstance().post(new BaseInfo() {
                        @HttpParam(name = "accessToken")
                        private String accessToken = aAccessToken;
                        @HttpParam(name = "deviceSerial")
                        private String deviceSerial = aDeviceSerial;
                    }, "/api/lapp/device/mobile/status/get", new ApiResponse() {
                        @Override
                        public YSYPlayApiBaseOneModel parse(String json) throws BaseException, JSONException {
                            return JSON.parseObject(json, YSYPlayApiBaseOneModel.class);
                        }
                    });
                    if (responseBase != null && responseBase.getCode() != null && responseBase.getCode().equals("200")) {
                        // Integer.valueOf(1).equals treats a missing enable entry or a non-Integer
                        // value as off. Example: enable 1 gives "1", while enable 0 or no entry
                        // gives "0".
                        if (responseBase.getData() != null && Integer.valueOf(1).equals(responseBase.getData().get("enable"))) {
                            playSetBeanGZ.setIsOpen("1");
                        } else {
                            playSetBeanGZ.setIsOpen("0");
                        }
                        YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateData(false);
                            }
                        });
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast(e2.getMessage());
                }
            }
        }).start();
    }

    /**
     * 设置人形跟踪状态
     */
    public void setDeviceGZState(final String aAccessToken, final String aDeviceSerial, final int aChannelNo, final int aEnable) {
        // Sends enable, 1 or 0, for channel aChannelNo; the click handler always passes channel 1.
        // The loading dialog is hidden on every path at the end of the thread.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object responseBase = RestfulUtils.getInstance().post(new BaseInfo() {
                        @HttpParam(name = "accessToken")
                        private String accessToken = aAccessToken;
                        @HttpParam(name = "deviceSerial")
                        private String deviceSerial = aDeviceSerial;
                        @HttpParam(name = "channelNo")
                        private int channelNo = aChannelNo;
                        @HttpParam(name = "enable")
                        private int enable = aEnable;
                    }, "/api/lapp/device/mobile/status/set", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return parseCodeHttp(json);
                        }
                    });
                    if (responseBase instanceof Boolean && (Boolean) responseBase) {
                        YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast("人形跟踪修改状态成功");
                                // The flip and the rebuild both run on the UI thread after
                                // success. On failure the bean keeps its old state, so the row
                                // shows the value from before the tap.
                                if (playSetBeanGZ.getIsOpen() == null || playSetBeanGZ.getIsOpen().equals("0")) {
                                    playSetBeanGZ.setIsOpen("1");
                                } else {
                                    playSetBeanGZ.setIsOpen("0");
                                }
                                updateData(false);
                            }
                        });
                    } else {
                        AppUtils.showToast("人形跟踪修改状态失败");
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast("人形跟踪修改状态失败");
                }
                YSYPlaySetActivity.this.hideLodingDialog();
            }
        }).start();
    }

    //设置设备状态灯开关状态
    public void setDeviceSwitchState(final String aAccessToken, final String aDeviceSerial, final int aChannelNo, final int aEnable) {
        // Switches the status light for the given channel, 1 to turn it on and 0 to turn it off.
        // On success it flips playSetBeanSBD and rebuilds; on failure it shows a toast and leaves
        // the bean unchanged.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object responseBase = RestfulUtils.getInstance().post(new BaseInfo() {
                        @HttpParam(name = "accessToken")
                        private String accessToken = aAccessToken;
                        @HttpParam(name = "deviceSerial")
                        private String deviceSerial = aDeviceSerial;
                        @HttpParam(name = "channelNo")
                        private int channelNo = aChannelNo;
                        @HttpParam(name = "enable")
                        private int enable = aEnable;
                    }, "/api/lapp/device/light/switch/set", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return parseCodeHttp(json);
                        }
                    });
                    if (responseBase instanceof Boolean && (Boolean) responseBase) {
                        YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (playSetBeanSBD.getIsOpen() == null || playSetBeanSBD.getIsOpen().equals("0")) {
                                    playSetBeanSBD.setIsOpen("1");
                                } else {
                                    playSetBeanSBD.setIsOpen("0");
                                }
                                updateData(false);
                            }
                        });
                    } else {
                        AppUtils.showToast("设备指示灯修改状态失败");
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast("设备指示灯修改状态失败");
                }
                YSYPlaySetActivity.this.hideLodingDialog();
            }
        }).start();
    }

    //获取设备状态灯开关状态
    public void deviceSwitchState(final String aAccessToken, final String aDeviceSerial) {
        // Reads the status light state into playSetBeanSBD. It is started on every refresh pass,
        // and its thread also ends the refresh indicator.
        new Thread(() -> {
            try {
                YSYPlayApiBaseOneModel responseBase = (YSYPlayApiBaseOneModel) RestfulUtils.getInstance().post(new BaseInfo() {
                    @HttpParam(name = "accessToken")
                    private String accessToken = aAccessToken;
                    @HttpParam(name = "deviceSerial")
                    private String deviceSerial = aDeviceSerial;
                }, "/api/lapp/device/light/switch/status", new ApiResponse() {
                    @Override
                    public YSYPlayApiBaseOneModel parse(String response) throws BaseException, JSONException {
                        return JSON.parseObject(response, YSYPlayApiBaseOneModel.class);
                    }
                });
                // The enable value must be present before the Integer cast below. A missing value
                // skips both the update and the rebuild.
                if (responseBase != null && responseBase.getCode() != null && responseBase.getCode().equals("200") && responseBase.getData() != null && responseBase.getData().get("enable") != null) {
                    // Only 1 counts as on. Example: 0, or any other integer, stores "0".
                    if (((Integer) responseBase.getData().get("enable")).intValue() == 1) {
                        playSetBeanSBD.setIsOpen("1");
                    } else {
                        playSetBeanSBD.setIsOpen("0");
                    }
                    YSYPlaySetActivity.this.runOnUiThread(() -> updateData(false));
                }
            } catch (BaseException e2) {
                AppUtils.showToast(e2.getMessage());
            }
            refreshLayout.refreshComplete();
        }).start();
    }

    //设置画面翻转
    public void deviceJXSelect(final String aAccessToken, final String aDeviceSerial, final int aChannelNo, final int aCommand) {
        // Sends one mirror command for the channel: 0, 1 or 2, as mapped in showRatioSelect.
        // Nothing is cached, so success shows a toast and the list is not rebuilt.
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Object responseBase = RestfulUtils.getInstance().post(new BaseInfo() {
                        @HttpParam(name = "accessToken")
                        private String accessToken = aAccessToken;
                        @HttpParam(name = "deviceSerial")
                        private String deviceSerial = aDeviceSerial;
                        @HttpParam(name = "channelNo")
                        private int channelNo = aChannelNo;
                        @HttpParam(name = "command")
                        private int command = aCommand;
                    }, "/api/lapp/device/ptz/mirror", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return parseCodeHttp(json);
                        }
                    });
                    if (responseBase instanceof Boolean && (Boolean) responseBase) {
                        YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast("镜像翻转成功");
                            }
                        });
                    } else {
                        AppUtils.showToast("镜像翻转失败");
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast("镜像翻转失败");
                }
                YSYPlaySetActivity.this.hideLodingDialog();
            }
        }).start();
    }

    //获取云台资源
    public void deviceResources(final String aAccessToken, final String aDeviceSerial) {
        // First step of calibration: it lists the device resources to find the local index the
        // adjust call needs. The loading dialog opened here is closed by setDeviceAdjustState when
        // that call ends, or below when no index is found.
        showLoadingDialog();
        new Thread(() -> {
            try {
                // Fetches one page of up to 100 resources from offset 0 by GET, with the token and
                // serial in the query string. The trailing true is a flag of RestfulUtils.get.
                YSYPlayApiResourcesModel responseBase = (YSYPlayApiResourcesModel) RestfulUtils.getInstance().get("/api/route/userdevicetob/v3/devices/resources?accessToken=" + aAccessToken + "&deviceSerial=" + aDeviceSerial + "&Limit=100&Offset=0", new ApiResponse() {
                    @Override
                    public Object parse(String response) throws BaseException, JSONException {
                        return JSON.parseObject(response, YSYPlayApiResourcesModel.class);
                    }

                    @Override
                    public boolean parseCode(String response) throws BaseException {
                        return true;
                    }
                }, true);
                // This response reports success through meta, where the code is an int compared
                // with 200, and not through a string code field.
                if (responseBase != null && responseBase.getMeta() != null && responseBase.getMeta().getCode() == 200 && responseBase.getResources() != null) {
                    String localIndex = "";
                    for (YSYPlayApiResourcesModel.ResourcesBean bean : responseBase.getResources()) {
                        // The loop keeps the local index of the last resource that matches the
                        // serial and has a resource id. Example: with two matches, the second
                        // one's index is used.
                        if (bean.getDeviceSerial() != null && bean.getDeviceSerial().equals(aDeviceSerial) && bean.getResourceId() != null) {
                            localIndex = bean.getLocalIndex();
                        }
                    }
                    if (!TextUtils.isEmpty(localIndex)) {
                        // 校对请求结束时会关闭加载框
                        setDeviceAdjustState(this.mPlayStateInfo.getToken(), this.mEquipmentModel.getMac(), localIndex);
                        return;
                    }
                }
            } catch (BaseException e2) {
            }
            // Reached when the response fails, no matching resource is found, or a BaseException
            // is caught: the dialog is closed and a failure toast is shown.
            hideLodingDialog();
            AppUtils.showToast("校准云台失败");
        }).start();
    }

    //设置云台校对
    public void setDeviceAdjustState(final String aAccessToken, final String aDeviceSerial, final String aLocalIndex) {
        // Second step of calibration: it posts the local index found by deviceResources. Success
        // is judged by meta code 200, as in the resource lookup.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, Object> stringObjectHashMap = new HashMap<String, Object>();
                    stringObjectHashMap.put("Content-Type", "application/x-www-form-urlencoded");
                    stringObjectHashMap.put("accessToken", aAccessToken);
                    stringObjectHashMap.put("deviceSerial", aDeviceSerial);
                    stringObjectHashMap.put("localIndex", aLocalIndex);
                    HashMap<String, Object> stringStringHashMap = new HashMap<String, Object>();
                    YSYPlayApiBaseModel responseBase = (YSYPlayApiBaseModel) RestfulUtils.getInstance().post(stringObjectHashMap, stringStringHashMap, "/api/v3/device/ptz/manual/adjust", new ApiResponse() {
                        @Override
                        public Object parse(String json) throws BaseException, JSONException {
                            return JSON.parseObject(json, YSYPlayApiBaseModel.class);
                        }

                        @Override
                        public boolean parseCode(String code) throws BaseException {
                            return true;
                        }
                    }, false, false);
                    // Either outcome ends in hideLodingDialog below, which closes the dialog that
                    // deviceResources opened.
                    if (responseBase != null && responseBase.getMeta() != null && responseBase.getMeta().getCode() == 200) {
                        YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.showToast("云台校对成功");
                            }
                        });
                    } else {
                        AppUtils.showToast("云台校对失败");
                    }
                } catch (BaseException e2) {
                    AppUtils.showToast("云台校对失败");
                }
                YSYPlaySetActivity.this.hideLodingDialog();
            }
        }).start();
    }

    /**
     * First storage entry returned by the SDK. While null, updateData leaves the storage row out
     * even when support_disk is "1".
     */
    private EZStorageStatus storageStatus;

    /**
     * 获取OSD信息
     */
    private void getOsdInfo(final String aAccessToken, final String aDeviceSerial) {
        // Requests the device's OSD settings. A successful response that contains an enable value
        // only triggers a rebuild, and nothing from the data is stored. A response without data or
        // without enable returns with no rebuild.
        new Thread(() -> {
            try {
                YSYPlayApiBaseOneModel responseBase = (YSYPlayApiBaseOneModel) RestfulUtils.getInstance().get("/api/v3/device/osd?accessToken=" + aAccessToken + "&deviceSerial=" + aDeviceSerial, new ApiResponse() {
                    @Override
                    public Object parse(String response) throws BaseException, JSONException {
                        return JSON.parseObject(response, YSYPlayApiBaseOneModel.class);
                    }

                    @Override
                    public boolean parseCode(String response) throws BaseException {
                        // Returns true for every code, so that the test on the parsed code below
                        // decides whether the request succeeded.
                        return true;
                    }
                }, true);
                if (responseBase != null && responseBase.getCode() != null && responseBase.getCode().equals("200")) {
                    if (responseBase.getData() == null || responseBase.getData().get("enable") == null) {
                        return;
                    }
                    YSYPlaySetActivity.this.runOnUiThread(() -> updateData(false));
                }
            } catch (BaseException e2) {
            }
        }).start();
    }

    /**
     * Asks EZOpenSDK for the device's storage status on a background thread. It then rebuilds the
     * list, so the storage row can appear and pass its partition index on.
     */
    private void getStorageStatus() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EZStorageStatus> storageStatuses = EZOpenSDK.getInstance().getStorageStatus(mEquipmentModel.getMac());
                    // Only the first entry is kept. A null or empty list leaves any earlier status
                    // in place, but the list is still rebuilt.
                    if (storageStatuses != null && storageStatuses.size() > 0) {
                        storageStatus = storageStatuses.get(0);
                    }
                    YSYPlaySetActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateData(false);
                        }
                    });
                } catch (BaseException e2) {
                    // On a BaseException, no rebuild is posted, so the storage row stays as it
                    // was.
                    e2.printStackTrace();
                    YSYPlaySetActivity.this.hideLodingDialog();
                }
            }
        }).start();
    }

}
