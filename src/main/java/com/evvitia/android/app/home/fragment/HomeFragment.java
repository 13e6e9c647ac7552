/*
 * Runs the home screen. It shows one of three tab areas: server devices, devices found by a
 * Bluetooth scan, and rooms. It also picks a background image and text color scheme from a theme
 * index, and fills each area from network responses. initView wires views and adapters, sets
 * column counts, applies the theme and tab state, starts location and sends the first requests.
 * Each postURL call carries an integer code, and onSuccess switches on that code to update the
 * matching area, while onFinish ends the pull-to-refresh. Login state, home id and name, theme
 * index and the pad flag live in static HomeLogicUtil fields that this class both reads and
 * writes. A device-category list, fetched once Bluetooth permission is granted, starts a scan
 * whose results are matched against those categories and added to the scanned list once per MAC.
 */
package com.evvitia.android.app.home.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.net.HttpUtils;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.FileCacheUtil;
import com.evvitia.android.app.common.utils.GaodeLocationUtil;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.home.FamilyLocalActivity;
import com.evvitia.android.app.home.LoginActivity;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.RoomAddActivity;
import com.evvitia.android.app.home.SystemMessageActivity;
import com.evvitia.android.app.home.adapter.EquipmentAdapter;
import com.evvitia.android.app.home.adapter.KonjianAdapter;
import com.evvitia.android.app.home.adapter.KonjianDefAdapter;
import com.evvitia.android.app.home.adapter.KonjianNoCjAdapter;
import com.evvitia.android.app.home.model.CityModel;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.FamilyModel;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.home.utils.PopShowFamily;
import com.evvitia.android.app.ipad.HomeIpadActivity;
import com.evvitia.android.app.manager.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends BaseFragment  implements RefreshLayout.OnRefreshListener {

    /**
     * Grid for the device tab. Its adapter holds either the server's device list or three sample
     * devices, and loadExperienceEquipmentModel adds one extra entry after them in both cases.
     */
    private NoSlidingGridView gridViewEquipment;
    /**
     * ivNotifyTip is the dot beside the notify icon, ivContent shows the theme background, and
     * ivPad is visible only when HomeLogicUtil.PAD_SYSTEM is set.
     */
    private ImageView ivNotifyTip,ivContent,ivPad;
    /**
     * updateView hides the three tab areas and shows only the selected one. areaNoKj is the
     * empty-rooms view, shown while rooms load and when the room list comes back empty.
     */
    private View area_shebei,area_shebei_local,areaKj,areaNoKj;

    private EquipmentAdapter adapterEquipment;

    /**
     * Rooms that have at least one scene. The adapter stays null until a room response holds such
     * a room; the rooms-tab click checks both room adapters for null to decide whether to load.
     */
    private KonjianAdapter adapterKJCj;
    private NoSlidingGridView gridViewKJCj;
    /**
     * Rooms with no scenes. This adapter is also created from updateUi when a room loses its last
     * scene.
     */
    private KonjianNoCjAdapter adapterNoKJCj;
    private NoSlidingGridView gridViewNoKJCj;

    /**
     * Devices found by Bluetooth scanning. addBleDevice keeps one entry per MAC, and onRefresh
     * clears the list.
     */
    private EquipmentAdapter adapterLocal;
    private NoSlidingGridView gridViewLocal;

    /**
     * Used in place of both room grids when no room in the response has a scene.
     */
    private NoSlidingGridView gridViewDef;

    private RefreshLayout refreshLayout;

    /**
     * 0 is the device tab, 1 the scanned-device tab and 2 the rooms tab. Any other value leaves
     * all three areas hidden after updateView.
     */
    private int selectIndex = 0;//tab选择

    public boolean SHOU_EDIT = false;

    /**
     * Redraws the tab state at once. updateView touches ivNotifyTip without a null check, so this
     * must run only after initView.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        updateView();
    }

    /**
     * Replaced by the category response (code 4101). Until then it is empty, so addBleDevice
     * matches nothing and adds no device.
     */
    private List<CategoryModel> categoryModelList = new ArrayList<>();
    @Override
    public void initView(View rootView) {
        refreshLayout = (RefreshLayout) getView(R.id.rf_content);
        refreshLayout.setRefreshListener(this);
        // Calls hideDel on the scene-room adapter when the refresh layout fires this callback; the
        // null check covers rooms that have not loaded yet.
        refreshLayout.setFingerFinsh(new CallBackDiy() {
            @Override
            public void onSuccess(boolean isAlive, Object o) {
                if(adapterKJCj != null){
                    adapterKJCj.hideDel();
                }
            }
        });

        ivNotifyTip = (ImageView) getView(R.id.iv_notify_tip);
        ivPad = (ImageView) getView(R.id.iv_pad);
        ivPad.setVisibility(HomeLogicUtil.PAD_SYSTEM ? View.VISIBLE : View.GONE);
        ivContent = (ImageView) getView(R.id.iv_content);

        area_shebei = getView(R.id.area_shebei);
        gridViewEquipment = (NoSlidingGridView) getView(R.id.gv_equipment);
        adapterEquipment = new EquipmentAdapter(getActivity(),new ArrayList<>());
        gridViewEquipment.setAdapter(adapterEquipment);

        area_shebei_local = getView(R.id.area_shebei_local);
        gridViewLocal = (NoSlidingGridView) getView(R.id.gv_equipment_local);
        adapterLocal = new EquipmentAdapter(getActivity(),new ArrayList<>());
        gridViewLocal.setAdapter(adapterLocal);

        areaKj = getView(R.id.area_kj);
        gridViewKJCj = (NoSlidingGridView) getView(R.id.lv_view);
        gridViewNoKJCj = (NoSlidingGridView) getView(R.id.gridViewKjNoCj);
        gridViewDef = (NoSlidingGridView) getView(R.id.gridView_def);
        // On pad, the three room grids get their width from AppUtils.getMinWorH, so they keep the
        // same width in either orientation.
        if(HomeLogicUtil.PAD_SYSTEM){
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridViewKJCj.getLayoutParams();
            layoutParams.width = AppUtils.getMinWorH();
            LinearLayout.LayoutParams layoutParamsNoCJ = (LinearLayout.LayoutParams) gridViewNoKJCj.getLayoutParams();
            layoutParamsNoCJ.width = AppUtils.getMinWorH();

            LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) gridViewDef.getLayoutParams();
            layoutParamsLeft.width = AppUtils.getMinWorH();
        }
        areaNoKj = getView(R.id.area_no_kj);

        // Each id registered here is dispatched to onClick below.
        iniClickView(R.id.tv_home_name);
        iniClickView(R.id.tv_local);
        iniClickView(R.id.iv_pad);
        iniClickView(R.id.iv_scan);
        iniClickView(R.id.tv_shebei);
        iniClickView(R.id.tv_local_device);
        iniClickView(R.id.tv_kongjian);
        iniClickView(R.id.tv_create_room);
        iniClickView(R.id.iv_notify);

        // Home id and theme are restored from preferences first, because updateBanner reads
        // THEME_INDEX and getHomeInfo sends HOME_ID.
        HomeLogicUtil.HOME_ID = SharedPreferencesUtil.getHomeId();
        HomeLogicUtil.THEME_INDEX = SharedPreferencesUtil.getHomeTheme();
        updateBanner();
        // changeScreenView calls updateBanner again at its end. requestSum(false) loads products
        // (or sample devices when logged out), and getHomeInfo asks for home details. Rooms are
        // not requested here; they load on the rooms tab click, on refresh, or from updateUi.
        changeScreenView();
        updateView();
        startLocal();
        LogAppUtil.Show("创建执行");
        requestSum(false);
        getHomeInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running scan when the fragment pauses. ble stays null until the first scan.
        if(ble != null && ble.isScanning()){
            ble.stopScan();
        }
    }

    /**
     * pad横屏
     */
    public void setScreenHor() {
        // Both orientation entry points do the same thing, because changeScreenView reads the
        // current orientation from the resources.
        changeScreenView();
    }

    /**
     * pad竖屏
     */
    public void setScreenVer() {
        changeScreenView();
    }

    private void changeScreenView() {
        // Guards calls that arrive before initView has found the views.
        if(refreshLayout == null){
            return;
        }

        // On pad, room grids use 2 columns and no-scene rooms 4. In landscape, the device grids
        // use 4 columns with an 80dp left padding; in portrait they use 3 with no padding. On
        // phone the counts are 1, 1, 2, 2 and 2.
        if(HomeLogicUtil.PAD_SYSTEM) {
            Configuration mConfiguration = getResources().getConfiguration();
            gridViewDef.setNumColumns(2);
            gridViewKJCj.setNumColumns(2);
            gridViewNoKJCj.setNumColumns(4);
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                refreshLayout.setPadding(AppUtils.dip2px(80),0,0,0);
                gridViewEquipment.setNumColumns(4);
                gridViewLocal.setNumColumns(4);
            } else {
                //竖屏
                refreshLayout.setPadding(0,0,0,0);
                gridViewEquipment.setNumColumns(3);
                gridViewLocal.setNumColumns(3);
            }
        }else{
            gridViewDef.setNumColumns(1);
            refreshLayout.setPadding(0,0,0,0);
            gridViewEquipment.setNumColumns(2);
            gridViewLocal.setNumColumns(2);
            gridViewKJCj.setNumColumns(1);
            gridViewNoKJCj.setNumColumns(2);
        }
        // The banner is redrawn because pad themes choose between portrait and landscape images
        // using HomeLogicUtil.SCREEN_HOME_HOR, which is not set in this class.
        updateBanner();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Most entries send a logged-out user (null infoModel) to LoginActivity instead of acting.
        switch (v.getId()) {
            case R.id.iv_notify:
                if(HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                }
                break;
            case R.id.iv_pad:
                if(HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(),HomeIpadActivity.class));
                }
                break;
            case R.id.iv_scan:
                if(HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    AppUtils.startQR(getActivity(),105);
                }

                break;
            case R.id.tv_create_room:
                // The current home id and a cleared wallpaper value are stored in HomeLogicUtil
                // before the room screen opens; this entry has no login check.
                HomeLogicUtil.FAMILY_MODIFY_ID = HomeLogicUtil.HOME_ID;
                HomeLogicUtil.ADD_HOME_WALLP = null;
                startActivity(new Intent(getActivity(), RoomAddActivity.class));
                break;
            case R.id.tv_home_name:
                // ButtionFastUtils.canNext filters repeated taps. The family list response (code
                // 4098) opens the family popup.
                if(ButtionFastUtils.canNext()) {
                    if (HomeLogicUtil.infoModel == null) {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    } else {
                        postURL(4098, HomeUrl.FAMILY_LIST);
                    }
                }
                break;
            case R.id.tv_kongjian:
                if(HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    selectIndex = 2;
                    updateView();
                    // Loads rooms only while neither room adapter exists. After an empty response
                    // or an initDef response, both stay null, so each later tap shows the loading
                    // dialog and requests again.
                    if(adapterKJCj == null && adapterNoKJCj == null) {
                        showLoadingDialog();
                        getRoomList();
                    }
                }
                break;
            case R.id.tv_local:
                // The granted callback opens the location screen only for request code 0. The
                // lambda passed after the callback launches the same screen too.
                AppPermissionUtil.requestPermissionForType(getContext(), AppPermissionUtil.PermissionTypeEnum.GPS, new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, int actionValue, List<String> allGranted) {
                        if(requestCode == 0){
                            FamilyLocalActivity.launch(getActivity(),1, null, null);
                        }
                    }

                    @Override
                    public boolean onDenied(int requestCode, List<String> denyNamesNorAsk) {
                        return false;
                    }

                    @Override
                    public boolean onAlwaysDenied(int requestCode, List<String> neverAskNames) {
                        return false;
                    }
                }, view -> FamilyLocalActivity.launch(getActivity(),1, null, null), null);
                break;
            case R.id.tv_local_device:
                if(HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    selectIndex = 1;
                    updateView();
                }
                break;
            case R.id.tv_shebei:
                if(HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    selectIndex = 0;
                    updateView();
                }
                break;
        }
    }

    @Override
    public void updateUi(int code, Object... objects) {
        super.updateUi(code, objects);
        switch (code) {
            case 6:
                //重新加载
                //无缝刷新数据，先取消在刷新数据
                HttpUtils.clearAllNetRequest();
                updateView();
                if(HomeLogicUtil.infoModel == null){
                    // When logged out, the theme returns to the default (0), the device grid is
                    // cleared and the tab index goes back to 0. requestSum then fills the grid
                    // with sample devices.
                    HomeLogicUtil.THEME_INDEX = 0;
                    updateBanner();

                    adapterEquipment.resetDatas(null);

                    selectIndex = 0;
                    ivNotifyTip.setVisibility(View.GONE);
                    iniTextView(R.id.tv_home_name,"请先登录");
                    getView(R.id.tv_home_msg).setVisibility(View.GONE);
                }
                requestSum(false);
                getHomeInfo();
                getRoomList();
                break;
            case 4:
                // The hand* location fields take priority when handCounty is non-empty; otherwise
                // the gps* fields give the label text and the weather lookup.
                if(TextUtils.isEmpty(MyApplication.application.handCounty)){
                    iniTextView(R.id.tv_local,MyApplication.application.gpsCounty);
                    getCityCode(MyApplication.application.gpsProvince,MyApplication.application.gpsCity,MyApplication.application.gpsCounty);
                }else{
                    iniTextView(R.id.tv_local,MyApplication.application.handCounty);
                    getCityCode(MyApplication.application.handProvince,MyApplication.application.handCity,MyApplication.application.handCounty);
                }
                break;
            case 8:
                getRoomList();
                break;
            case 65556:
                // Moves a room whose scene list is non-null but empty from the scene grid to the
                // no-scene grid, creating that adapter if needed. A room with a null scene list is
                // left unchanged. Removal depends on how RoomModel compares for equality.
                if(objects != null && objects.length > 0){
                    RoomModel roomModel = (RoomModel) objects[0];
                    if(roomModel.getSceneBaseList() != null && roomModel.getSceneBaseList().size() == 0){
                        if(adapterKJCj != null){
                            adapterKJCj.getmDatas().remove(roomModel);
                            adapterKJCj.notifyDataSetChanged();
                        }
                        if(adapterNoKJCj == null){
                            List<RoomModel> roomModel1 = new ArrayList<>();
                            roomModel1.add(roomModel);
                            initAdapterNoCj(roomModel1);
                        }else{
                            adapterNoKJCj.getmDatas().add(roomModel);
                            adapterNoKJCj.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Dark text and icons, used for themes 1 to 4.
     */
    private void showBlackTheme(){
        //深色主题
        TextView tvLocal = getTextView(R.id.tv_local);
        tvLocal.setTextColor(getResources().getColor(R.color.color_333333));
        getView(R.id.tv_local_parent).setBackgroundResource(R.drawable.home_local_black);
        AppUtils.updateTextDrawable(tvLocal, R.mipmap.home_local, true, false, false, false);

        ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_notify), R.mipmap.home_notify_ld);
        ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_scan), R.mipmap.scan_black);
        ImageUrlUtils.setImageResource(ivPad, R.mipmap.ipad_change_black);

        TextView tvHome = getTextView(R.id.tv_home_name);
        tvHome.setTextColor(getResources().getColor(R.color.color_333333));
        AppUtils.updateTextDrawable(tvHome, R.mipmap.family_next_black, false, false, true, false);

        getTextView(R.id.tv_home_msg).setTextColor(getResources().getColor(R.color.color_333333));
        getTextView(R.id.tv_weather).setTextColor(getResources().getColor(R.color.color_999999));

        getTextView(R.id.tv_kongjian).setTextColor(getResources().getColor(R.color.color_333333));
        getTextView(R.id.tv_shebei).setTextColor(getResources().getColor(R.color.color_333333));
        getTextView(R.id.tv_local_device).setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * White text and icons, used for the default theme.
     */
    private void showWhiteTheme(){
        //浅色主题
        getTextView(R.id.tv_local).setTextColor(getResources().getColor(R.color.white));
        AppUtils.updateTextDrawable(getTextView(R.id.tv_local), R.mipmap.home_local_white, true, false, false, false);

        getView(R.id.tv_local_parent).setBackgroundResource(R.drawable.home_local_white);

        ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_notify), R.mipmap.home_notify_white);
        ImageUrlUtils.setImageResource((ImageView) getView(R.id.iv_scan), R.mipmap.scan_wihte);
        ImageUrlUtils.setImageResource(ivPad, R.mipmap.ipad_change_white);

        getTextView(R.id.tv_home_name).setTextColor(getResources().getColor(R.color.white));
        AppUtils.updateTextDrawable(getTextView(R.id.tv_home_name), R.mipmap.family_next_white, false, false, true, false);
        getTextView(R.id.tv_home_msg).setTextColor(getResources().getColor(R.color.white));
        getTextView(R.id.tv_weather).setTextColor(getResources().getColor(R.color.white));

        getTextView(R.id.tv_shebei).setTextColor(getResources().getColor(R.color.white));
        getTextView(R.id.tv_local_device).setTextColor(getResources().getColor(R.color.white));
        getTextView(R.id.tv_kongjian).setTextColor(getResources().getColor(R.color.white));
    }

    private void startLocal(){
        // Location starts only after GPS permission is granted; both denial callbacks return
        // false.
        AppPermissionUtil.requestPermissionForType(getContext(), AppPermissionUtil.PermissionTypeEnum.GPS, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int actionValue, List<String> allGranted) {
                GaodeLocationUtil.getInstanace().startLocation();
            }

            @Override
            public boolean onDenied(int requestCode, List<String> denyNamesNorAsk) {
                return false;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String> neverAskNames) {
                return false;
            }
        }, null, null);
    }

    private void getCityCode(String province,String city,String area){
        // All three place names must be present, or no weather lookup happens.
        if(TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)){
            return;
        }

        // Posting to refreshLayout's queue defers the asset read and parse to a later UI-thread
        // pass instead of running them inside the caller.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                String cityJson = FileCacheUtil.getAssetValue(getActivity(),"WeatherIdList.json");
                List<CityModel> cityModelList = JSON.parseArray(cityJson, CityModel.class);
                for(CityModel cityModel : cityModelList){
                    if(!TextUtils.isEmpty(cityModel.getProvince()) && !TextUtils.isEmpty(cityModel.getCity()) && !TextUtils.isEmpty(cityModel.getCounty())) {
                        // Each asset name must contain the given text, and the first match wins.
                        // For example, province "广东" matches an entry "广东省". The caller's city
                        // string is stored, but the asset's code and county are used. If nothing
                        // matches, no weather is requested.
                        if (cityModel.getProvince().contains(province) &&
                                cityModel.getCity().contains(city) &&
                                cityModel.getCounty().contains(area)) {
                            HomeLogicUtil.HOME_LOCAL_CITY = city;
                            HomeLogicUtil.HOME_LOCAL_CITY_CODE = cityModel.getCode();
                            HomeLogicUtil.HOME_LOCAL_CITY_AREA = cityModel.getCounty();
                            getWeather(cityModel.getCode());
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * The null check lets callers use this before initView.
     */
    public void showMessageTip(boolean isTip){
        if(ivNotifyTip != null){
            if(isTip){
                ivNotifyTip.setVisibility(View.VISIBLE);
            }else{
                ivNotifyTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created on the first scan and reused; its init callbacks do nothing.
     */
    Ble ble;
    private void bleScanLocalDevice(){
        if(ble == null){
            ble = Ble.create(getContext(), new Ble.InitCallback() {
                @Override
                public void success() {

                }

                @Override
                public void failed(int failedCode) {

                }
            });
        }

        // No new scan starts while one is running. The scan period is 10 * 1000 ms, and each
        // result is filtered through addBleDevice.
        if(!ble.isScanning()) {
            ble.startScan(new BleScanCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onStop() {
                    super.onStop();
                }

                @Override
                public void onScanFailed(int errorCode) {
                    super.onScanFailed(errorCode);
                }

                @Override
                public void onParsedData(Object device, ScanRecord scanRecord) {
                    super.onParsedData(device, scanRecord);
                }

                @Override
                public void onLeScan(Object deviceObj, int rssi, byte[] scanRecord) {
                    BleDevice device = (BleDevice) deviceObj;
                    if (!TextUtils.isEmpty(String.valueOf(device.getBleName())) && !TextUtils.isEmpty(String.valueOf(device.getBleAddress()))) {
                        addBleDevice(String.valueOf(device.getBleName()), String.valueOf(device.getBleAddress()));
                    }
                }
            }, 10 * 1000);
        }
    }

    /**
     * Each element is cast to a Map keyed by "bleName" and "bleAddress" and goes through the same
     * filter as live scan results.
     */
    public void addBleDeviceList(Object[] allScan){
        for(Object object : allScan){
            Map<String,String> mac = (Map<String, String>) object;
            addBleDevice(mac.get("bleName"),mac.get("bleAddress"));
        }
    }

    //mac过滤
    private void addBleDevice(String name,String mac){
        // Skips a MAC already in the scanned list by comparing String.valueOf of each stored MAC.
        List<EquipmentModel> equipmentModels = adapterLocal.getmDatas();
        for(EquipmentModel equipmentModel : equipmentModels){
            if(String.valueOf(equipmentModel.getMac()).equals(mac)){
                return;
            }
        }

        CategoryModel categoryModelTem = null;
        // A category can match only if its setUpNet is one of these two enum values, it has a
        // non-empty pattern, and it has a control panel with both a package path and a folder. The
        // first category whose pattern matches the scanned name wins.
        List<String> setUps = Arrays.asList(SetUpNetEnum.MengBaiHeSdk.getValue(), SetUpNetEnum.MpeBluetooth.getValue());
        for (CategoryModel categoryModel :categoryModelList) {
            if (TextUtils.isEmpty(categoryModel.getSetUpNet()) || !setUps.contains(categoryModel.getSetUpNet())) {
                continue;
            }
            if (TextUtils.isEmpty(categoryModel.getSetUpNetPattern())) {
                continue;
            }
            if (categoryModel.getControlPanel() == null || TextUtils.isEmpty(categoryModel.getControlPanel().getPkgPath()) || TextUtils.isEmpty(categoryModel.getControlPanel().getFolder()) ) {
                continue;
            }
            if(AppUtils.setUpNetPatternMatch(categoryModel.getSetUpNetPattern(),name)){
                // setName writes the scanned name into the shared category object, so that
                // category keeps the last matched device name.
                categoryModel.setName(name);
                categoryModelTem = categoryModel;
                break;
            }
        }

        if(categoryModelTem == null){
            return;
        }

        // Builds the entry from the matched category, with the scanned MAC.
        EquipmentModel equipmentModel = new EquipmentModel(0);
        equipmentModel.setSetUpNet(categoryModelTem.getSetUpNet());
        equipmentModel.setSetUpNetPattern(categoryModelTem.getSetUpNetPattern());
        equipmentModel.setDeviceName(categoryModelTem.getName());
        equipmentModel.setDeviceIcon(categoryModelTem.getImgPath());
        equipmentModel.setMac(mac);

        // The control panel is already known to be non-null from the loop's checks; the central
        // panel is optional and copied only when present.
        if(categoryModelTem.getControlPanel() != null){
            equipmentModel.setModelPkgAddress(categoryModelTem.getControlPanel().getPkgPath());
            equipmentModel.setModelPkgFolder(categoryModelTem.getControlPanel().getFolder());
            equipmentModel.setModelPkgVersion(categoryModelTem.getControlPanel().getPkgVersion());
        }
        if(categoryModelTem.getCentralControlPanel() != null){
            equipmentModel.setCentralModelPkgAddress(categoryModelTem.getCentralControlPanel().getPkgPath());
            equipmentModel.setCentralModelPkgFolder(categoryModelTem.getCentralControlPanel().getFolder());
            equipmentModel.setCentralModelPkgVersion(categoryModelTem.getCentralControlPanel().getPkgVersion());
        }

        equipmentModel.setIsOnline(1);

        adapterLocal.addData(equipmentModel);

        // The tab label shows when at least one scanned device exists or the tab is selected.
        getView(R.id.tv_local_device).setVisibility(adapterLocal.getmDatas().size() > 0 || selectIndex == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Created on the first family list response and reused after that.
     */
    PopShowFamily popShowFamily;

    /**
     * 主页背景
     */
    void updateBanner(){
        ((MainActivity)getActivity()).changeLeftTabView();
        // The cast to MainActivity requires this fragment to be hosted there. Themes 1 to 4 set
        // their own image and the dark scheme and use status bar mode 2; 0 and any unknown value,
        // such as 7, use the default image with the white scheme and mode 1. The status bar
        // changes only while MainActivity.tabbarSelectIndex is 0.
        switch (HomeLogicUtil.THEME_INDEX){
            case 1:
                //本地主题
                if(HomeLogicUtil.PAD_SYSTEM){
                    if(HomeLogicUtil.SCREEN_HOME_HOR){
                        //横屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_1_hor);
                    }else {
                        //竖屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_1);
                    }
                }else{
                    ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.theme_1);
                }
                showBlackTheme();
                if(((MainActivity)getActivity()).tabbarSelectIndex == 0) {
                    AppUtils.setStatusBarTextColor(getActivity(), 2);
                }
                break;
            case 2:
                //本地主题
                if(HomeLogicUtil.PAD_SYSTEM){
                    if(HomeLogicUtil.SCREEN_HOME_HOR){
                        //横屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_2_hor);
                    }else {
                        //竖屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_2);
                    }
                }else{
                    ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.theme_2);
                }

                showBlackTheme();
                if(((MainActivity)getActivity()).tabbarSelectIndex == 0) {
                    AppUtils.setStatusBarTextColor(getActivity(), 2);
                }
                break;
            case 3:
                //本地主题
                if(HomeLogicUtil.PAD_SYSTEM){
                    if(HomeLogicUtil.SCREEN_HOME_HOR){
                        //横屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_3_hor);
                    }else {
                        //竖屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_3);
                    }
                }else{
                    ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.theme_3);
                }

                showBlackTheme();

                if(((MainActivity)getActivity()).tabbarSelectIndex == 0) {
                    AppUtils.setStatusBarTextColor(getActivity(), 2);
                }
                break;
            case 4:
                //本地主题
                if(HomeLogicUtil.PAD_SYSTEM){
                    if(HomeLogicUtil.SCREEN_HOME_HOR){
                        //横屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_4_hor);
                    }else {
                        //竖屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_4);
                    }
                }else{
                    // CENTER_CROP is set only here and in the default branch; themes 1 to 3 keep
                    // whatever scale type was set before.
                    ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.theme_4);
                }

                showBlackTheme();

                if(((MainActivity)getActivity()).tabbarSelectIndex == 0) {
                    AppUtils.setStatusBarTextColor(getActivity(), 2);
                }
                break;
            case 0:
            default:
                //默认主题
                ivContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(HomeLogicUtil.PAD_SYSTEM){
                    if(HomeLogicUtil.SCREEN_HOME_HOR){
                        //横屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_5_hor);
                    }else {
                        //竖屏
                        ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.ipad_theme_5);
                    }
                }else{
                    ImageUrlUtils.setImageUrl(null, ivContent, R.mipmap.theme_5);
                }

                showWhiteTheme();

                if(((MainActivity)getActivity()).tabbarSelectIndex == 0) {
                    AppUtils.setStatusBarTextColor(getActivity(), 1);
                }
                break;
        }
    }

    private void updateView(){
        // When logged in, the notify dot is shown here; showMessageTip can hide it again.
        if(HomeLogicUtil.infoModel == null){
            ivNotifyTip.setVisibility(View.GONE);
            iniTextView(R.id.tv_home_name,"请先登录");
            getView(R.id.tv_home_msg).setVisibility(View.GONE);
        }else{
            ivNotifyTip.setVisibility(View.VISIBLE);
            iniTextView(R.id.tv_home_name,HomeLogicUtil.HOME_NAME);
            getView(R.id.tv_home_msg).setVisibility(View.VISIBLE);
        }
        // All tab labels reset to 16sp unbolded and all areas are hidden, then the selected tab is
        // set to 20sp bold and its area shown.
        getTextView(R.id.tv_shebei).getPaint().setFakeBoldText(false);
        getTextView(R.id.tv_shebei).setTextSize(16);
        getTextView(R.id.tv_local_device).getPaint().setFakeBoldText(false);
        getTextView(R.id.tv_local_device).setTextSize(16);
        getTextView(R.id.tv_kongjian).getPaint().setFakeBoldText(false);
        getTextView(R.id.tv_kongjian).setTextSize(16);
        area_shebei.setVisibility(View.GONE);
        area_shebei_local.setVisibility(View.GONE);
        areaKj.setVisibility(View.GONE);
        if(selectIndex == 0){
            //设备
            getTextView(R.id.tv_shebei).getPaint().setFakeBoldText(true);
            getTextView(R.id.tv_shebei).setTextSize(20);
            area_shebei.setVisibility(View.VISIBLE);
            gridViewEquipment.setVisibility(View.VISIBLE);
        }else if(selectIndex == 1){
            //本地设备
            getView(R.id.tv_local_device).setVisibility(View.VISIBLE);
            getTextView(R.id.tv_local_device).getPaint().setFakeBoldText(true);
            getTextView(R.id.tv_local_device).setTextSize(20);
            area_shebei_local.setVisibility(View.VISIBLE);
        } else if(selectIndex == 2){
            //空间
            getTextView(R.id.tv_kongjian).getPaint().setFakeBoldText(true);
            getTextView(R.id.tv_kongjian).setTextSize(20);
            areaKj.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        // Clears scanned devices and sets the label's visibility from the new list size before
        // sending all three requests again.
        adapterLocal.resetDatas(null);
        getView(R.id.tv_local_device).setVisibility(adapterLocal.getmDatas().size() > 0 ? View.VISIBLE : View.GONE);
        LogAppUtil.Show("刷新执行");
        requestSum(false);
        getHomeInfo();
        getRoomList();
    }

    private void requestSum(boolean isInit){
        // Every call in this class passes false, so the product request always runs when logged
        // in. When logged out, sample devices are shown and the refresh ends at once, since no
        // request will reach onFinish.
        if(HomeLogicUtil.infoModel != null) {
            if(!isInit) {
                getProductList();
            }
        } else {
            loadExperienceEquipmentModel(null);
            refreshLayout.refreshComplete();
        }

        //判断本地城市
        if(TextUtils.isEmpty(MyApplication.application.handCounty) && TextUtils.isEmpty(MyApplication.application.gpsCounty)){
            //正在获取定位
            GaodeLocationUtil.getInstanace().startLocation();
        }
    }
    //region 网络请求
    private void getWeather(String code){
        // The reply arrives as code 4099. The literal code is sent when no city code is given.
        postURL(4099, HomeUrl.WEATHER_URL, "cityCode",code == null ? "284609" : code);
    }

    void getHomeInfo(){
        // Needs a logged-in user; the reply arrives as code 4097.
        if(HomeLogicUtil.infoModel == null){
            return;
        }
        postURL(4097, HomeUrl.HOME_INFO,"userId",HomeLogicUtil.infoModel.getId(),"homeId",HomeLogicUtil.HOME_ID);
    }

    private void getRoomList(){
        //未加载隐藏
        gridViewNoKJCj.setVisibility(View.GONE);
        gridViewKJCj.setVisibility(View.GONE);
        gridViewDef.setVisibility(View.GONE);
        areaNoKj.setVisibility(View.VISIBLE);

        if(HomeLogicUtil.infoModel != null && !TextUtils.isEmpty(HomeLogicUtil.HOME_ID)) {
            // The reply arrives as code 4100.
            postURL(4100, HomeUrl.ROOM_LIST, "homeId", HomeLogicUtil.HOME_ID, "userId", HomeLogicUtil.infoModel.getId());
        }
    }

    //查询所有设备品牌
    private void getProductList(){
        if(HomeLogicUtil.infoModel == null){
            return;
        }

        // The category request is sent only after Bluetooth permission is granted; its reply, code
        // 4101, starts the scan.
        AppPermissionUtil.requestPermissionForType(getContext(), AppPermissionUtil.PermissionTypeEnum.BLUETOOTH, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int actionValue, List<String> allGranted) {
                postURL(4101, HomeUrl.EQUIPMENT_GET_BRAND);
            }

            @Override
            public boolean onDenied(int requestCode, List<String> denyNamesNorAsk) {
                return false;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String> denyNamesNorAsk) {
                return false;
            }
        }, null, null);
    }


    @Override
    public void onSuccess(int httpCode, JSONObject response) {
        super.onSuccess(httpCode, response);
        // Each case matches the code passed to postURL by one of the request methods above.
        switch (httpCode){
            case 4097:
                JSONObject jsonObject = response.optJSONObject("data");
                if(jsonObject != null) {
                    HomeLogicUtil.HOME_NAME = jsonObject.optString("homeName");
                    iniTextView(R.id.tv_home_name, HomeLogicUtil.HOME_NAME);

                    // The theme is saved and the banner redrawn at once, so the next initView
                    // starts with this theme.
                    HomeLogicUtil.THEME_INDEX = jsonObject.optInt("theme");
                    SharedPreferencesUtil.saveHomeTheme(HomeLogicUtil.THEME_INDEX);
                    updateBanner();

                    HomeLogicUtil.HOME_ROOM_NUM = jsonObject.optInt("roomQuantity");
                    String shebei = jsonObject.optString("deviceQuantity");
                    // For example, roomQuantity 3 and deviceQuantity "5" give "空间：3 | 设备：5".
                    iniTextView(R.id.tv_home_msg, "空间：" + HomeLogicUtil.HOME_ROOM_NUM + " | 设备：" + shebei);

                    JSONArray jsonArray = jsonObject.optJSONArray("deviceInfoList");
                    String uuid = jsonObject.optString("homeId");

                    // Only the value "1" writes the flag, and always as true; nothing here resets
                    // it to false.
                    if(TextUtils.equals("1" , jsonObject.optString("relation"))){
                        SharedPreferencesUtil.saveShowFamilyType(true);
                    }
                    // optString returns "" when homeId is missing. In that case HOME_ID becomes
                    // empty and later room requests are skipped.
                    HomeLogicUtil.HOME_ID = uuid;
                    // A missing device array gives null, which makes loadExperienceEquipmentModel
                    // show the sample devices.
                    List<EquipmentModel> equipmentModels = jsonArray == null ? null : JSON.parseArray(jsonArray.toString(), EquipmentModel.class);
                    loadExperienceEquipmentModel(equipmentModels);
                }
                break;
            case 4098:
                if(popShowFamily == null){
                    popShowFamily = new PopShowFamily(getActivity());
                }
                JSONArray array = response.optJSONArray("data");
                // The parsed family list goes into the popup, which drops down under the home
                // name.
                List<FamilyModel> datas = JSON.parseArray(array.toString(),FamilyModel.class);
                popShowFamily.setDatas(datas);
                popShowFamily.showAsDropDown( getView(R.id.tv_home_name));
                break;
            case 4099:
                jsonObject = response.optJSONObject("data");
                if(jsonObject != null) {
                    String weather = jsonObject.optString("condition");
                    String wet = jsonObject.optString("humidity");
                    String aqi = jsonObject.optString("pm25");
                    String wendu = jsonObject.optString("temp");
                    // For example, temp "26" and condition "晴" give text starting with "26℃晴 |
                    // 湿度".
                    iniTextView(R.id.tv_weather, wendu + "℃" + weather + " |  湿度" + wet + " | PM2.5 " + aqi);
                }
                break;
            case 4100:
                //空间列表
                array = response.optJSONArray("data");
                if(array != null && array.length() > 0){

                    areaNoKj.setVisibility(View.GONE);

                    // Rooms are split by whether their scene list is non-empty. For example, with
                    // three rooms where only one has scenes, one goes to the scene grid and two to
                    // the no-scene grid. When no room has scenes, all rooms go to the default grid
                    // instead.
                    List<RoomModel> listModels = JSON.parseArray(array.toString(), RoomModel.class);
                    List<RoomModel> datasKJCj = new ArrayList<>();//空间有场景
                    List<RoomModel> datasKJNoCJ = new ArrayList<>();//空间无场景
                    for(RoomModel roomModel : listModels){
                        if(roomModel.getSceneBaseList() != null && roomModel.getSceneBaseList().size() > 0){
                            datasKJCj.add(roomModel);
                        }else{
                            datasKJNoCJ.add(roomModel);
                        }
                    }
                    if(datasKJCj.size() == 0){
                        initDef(listModels);
                    }else {
                        initAdapterCj(datasKJCj);//空间有场景数据
                        initAdapterNoCj(datasKJNoCJ);//空间无场景数据
                    }
                }else{
                    // An empty or missing array shows the empty view; getRoomList already hid
                    // gridViewDef before the request.
                    gridViewNoKJCj.setVisibility(View.GONE);
                    gridViewKJCj.setVisibility(View.GONE);
                    areaNoKj.setVisibility(View.VISIBLE);
                }
                break;
            case 4101:
                array = response.optJSONArray("data");
                if(array != null && array.length() > 0) {
                    // The category list is replaced, and a scan starts only when the list is
                    // non-empty.
                    categoryModelList = JSON.parseArray(array.toString(), CategoryModel.class);
                    if(categoryModelList.size() > 0) {
                        bleScanLocalDevice();
                    }
                }
                break;
        }
    }

    @Override
    public void onFinish(int httpCode) {
        super.onFinish(httpCode);
        // Runs after each finished request, so one refresh with several requests calls
        // refreshComplete several times.
        refreshLayout.refreshComplete();
    }
    //endregion

    //显示体验模式设备
    private void loadExperienceEquipmentModel(List<EquipmentModel> equipmentModels){
        // A null or empty list is replaced by three sample devices. Each sample is online, has
        // button type 2 and setUpNet "tiyan", and uses bundled asset pages for its phone and
        // central views.
        if(equipmentModels == null || equipmentModels.size() < 1) {
            equipmentModels = new ArrayList<>();
            for(int i=0;i<3;i++){
                EquipmentModel equipmentModel = new EquipmentModel();
                equipmentModel.setButtonType(2);
                equipmentModel.setIsOnline(1);
                equipmentModel.setSetUpNet("tiyan");
                if (i == 0) {
                    equipmentModel.setDeviceName("氛围灯");
                    equipmentModel.setDeviceIcon("tiyan_deng");
                    equipmentModel.setModelPkgAddress("file:///android_asset/tiyan_deng/index.html");
                    equipmentModel.setCentralModelPkgAddress("file:///android_asset/ipad_light/index.html");
                } else if (i == 1) {
                    equipmentModel.setDeviceName("冰箱");
                    equipmentModel.setDeviceIcon("tiyan_bingxiang");
                    equipmentModel.setModelPkgAddress("file:///android_asset/tiyan_bingxiang/index.html");
                    equipmentModel.setCentralModelPkgAddress("file:///android_asset/ipad_tiyan_bingxiang/index.html");
                } else if (i == 2) {
                    equipmentModel.setDeviceName("空调");
                    equipmentModel.setDeviceIcon("tiyan_kongtiao");
                    equipmentModel.setModelPkgAddress("file:///android_asset/tiyan_kongtiao/index.html");
                    equipmentModel.setCentralModelPkgAddress("file:///android_asset/ipad_tiyan_kongtiao/index.html");
                }

                equipmentModels.add(equipmentModel);
            }
        }

        // An entry built with constructor argument 1 is always added last. It is added to the list
        // passed in, so a server list from the caller is changed too.
        EquipmentModel model = new EquipmentModel(1);
        equipmentModels.add(model);

        adapterEquipment.resetDatas(equipmentModels);
    }

    //初始化空间有场景
    private void initAdapterCj(List<RoomModel> models) {
        // The adapter is created once and later reused through resetDatas.
        gridViewDef.setVisibility(View.GONE);
        gridViewKJCj.setVisibility(View.VISIBLE);
        if (adapterKJCj == null) {
            adapterKJCj = new KonjianAdapter(getActivity(), models);
            gridViewKJCj.setAdapter(adapterKJCj);
        }else{
            adapterKJCj.resetDatas(models);
            adapterNoKJCj.notifyDataSetChanged();
        }
    }
    //初始化空间无场景
    private void initAdapterNoCj(List<RoomModel> models) {
        // Column count is set again here because updateUi can call this method outside the room
        // response.
        if(HomeLogicUtil.PAD_SYSTEM){
            gridViewNoKJCj.setNumColumns(4);
        }else{
            gridViewNoKJCj.setNumColumns(2);
        }

        gridViewDef.setVisibility(View.GONE);
        gridViewNoKJCj.setVisibility(View.VISIBLE);
        if (adapterNoKJCj == null) {
            adapterNoKJCj = new KonjianNoCjAdapter(getActivity(), models);
            gridViewNoKJCj.setAdapter(adapterNoKJCj);
        }else{
            adapterNoKJCj.resetDatas(models);
            adapterNoKJCj.notifyDataSetChanged();
        }
        // Links the no-scene adapter to the current scene adapter on every call; the scene adapter
        // may still be null at that point.
        adapterNoKJCj.setAdapter(adapterKJCj);
    }

    //默认空间样式
    private void initDef(List<RoomModel> datasKJNoCJ) {
        // A new adapter is built on each call. The scene and no-scene adapters are left as they
        // were, so the rooms tab click still sees them as non-null when set.
        gridViewNoKJCj.setVisibility(View.GONE);
        gridViewKJCj.setVisibility(View.GONE);
        gridViewDef.setVisibility(View.VISIBLE);

        if(HomeLogicUtil.PAD_SYSTEM){
            gridViewDef.setNumColumns(2);
        }else{
            gridViewDef.setNumColumns(1);
        }

        KonjianDefAdapter konjianDefAdapter = new KonjianDefAdapter(getActivity(), datasKJNoCJ);
        gridViewDef.setAdapter(konjianDefAdapter);
    }

    @Override
    public int getLayoutId() {
        // Layout inflated for this fragment; initView looks up all its views inside it.
        return R.layout.home_fragment_home;
    }
}
