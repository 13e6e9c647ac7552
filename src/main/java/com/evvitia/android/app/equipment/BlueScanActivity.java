/*
 * Searches for devices of the categories the server offers, or of the one category passed to
 * launch, and lists the matches so the user can pick one. findViewById builds the grid and calls
 * getBrandList, which either requests the category list (request 4097) or uses the passed-in
 * category. startAllScan then starts one search per setUpNet kind: Bluetooth through Ble, the
 * TCLConfigNetManager search, and two UDP threads. Each search callback drops repeats by MAC or
 * device code and adds a ConnectDeviceModule to mConnectDeviceModuleArray, which the grid only
 * receives when the scan timer finishes. A tapped result is stored in
 * HomeLogicUtil.connectDeviceModule and routed by setUpNet.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.config.SetUpNetProtocolEnum;
import com.evvitia.android.app.equipment.model.CategoryModel;
import com.evvitia.android.app.equipment.model.ConnectDeviceModule;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.equipment.utils.haoen.BoShengUdpConnectThread;
import com.evvitia.android.app.equipment.utils.haoen.HEUdpConnectThread;
import com.evvitia.android.app.equipment.utils.tcl.TClUtils;
import com.evvitia.android.app.home.ThreeAccountActivity;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.SearchCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request code 4097 fetches the category list and 4098 fetches a brand token; onSuccess, onFailed
 * and onNetError switch on those same codes. findViewById reads mCategoryModel, which only
 * setContentView fills.
 */
public class BlueScanActivity extends BaseActivity {
    /**
     * Created on the first Bluetooth scan start and reused after that; it stays null if no
     * MpeBluetooth category is ever scanned, which is why the stop path checks for null.
     */
    Ble ble;
    /**
     * Categories to match against: either the server list from request 4097 or a one-element list
     * holding the category passed to launch. The search callbacks also write setUpNetCode into
     * these entries.
     */
    private List<CategoryModel> mCategoryModelList = new ArrayList<>();//扫描的设备数组
    /**
     * Devices found in the current round, at most one per MAC or device code for each setUpNet
     * kind. It is cleared at the start of each round and read by position on grid clicks.
     */
    private List<ConnectDeviceModule> mConnectDeviceModuleArray = new ArrayList<>();//搜索到的设备数组
    private ImageView imageGif;
    private ImageView imageFloat;
    private GridView gridView;
    private CommonAdapter<ConnectDeviceModule> adapter;
    /**
     * Set while a HaoEnParent UDP search runs and nulled when that search stops; every start
     * creates a new thread.
     */
    private HEUdpConnectThread heUdpSendThread;//皓恩
    /**
     * Same lifecycle as heUdpSendThread, used for BackAudioSdk categories.
     */
    private BoShengUdpConnectThread boShengUdpConnectThread;//泊声
    /**
     * Category passed in through launch. When it is non-null, the screen searches only for this
     * one category and hides the recommendation area.
     */
    private CategoryModel mCategoryModel;
    /**
     * Created on the first scan round and started again on each later round; its finish callback
     * ends the round.
     */
    private TimerUtil scanTimerUtil = null;
    /**
     * @param mActivity
     * @param categoryModel 锁定指定品牌
     */
    public static void launch(Activity mActivity, CategoryModel categoryModel) {
        // The category travels as a Serializable extra keyed by its simple class name, and
        // setContentView reads it back with the same key. Passing null leaves the extra out, so
        // the screen searches for all server categories.
        Intent intent = new Intent(mActivity, BlueScanActivity.class);
        if (categoryModel!=null) {
            intent.putExtra(CategoryModel.class.getSimpleName(), categoryModel);
        }
        mActivity.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_blue_scan);
        // The config SDK is set up here, before findViewById starts any search.
        TClUtils.initConfigNetSdk(this);
        mCategoryModel = (CategoryModel) getIntent().getSerializableExtra(CategoryModel.class.getSimpleName());
        // A locked category hides the recommendation area, the manual repeat button and the tips,
        // and sets the shared static EquipmentLogic.SCAN_ADD to false. Without one, SCAN_ADD is
        // true and the recommendation area and tips are shown.
        if (mCategoryModel!=null){
            getView(R.id.area_bottom).setVisibility(View.GONE);
            EquipmentLogic.SCAN_ADD = false;
            getView(R.id.tv_scan_repeat_shoudong).setVisibility(View.GONE);
            getView(R.id.tv_tips).setVisibility(View.GONE);
            iniTextView(R.id.tv_scan_btm, "请确保手机靠近设备，且设备为开机状态").setTextColor(getResources().getColor(R.color.color_999999));
        }else {
            EquipmentLogic.SCAN_ADD = true;
            LogAppUtil.Show("没有指定设备");
            getView(R.id.area_bottom).setVisibility(View.VISIBLE);
            getView(R.id.tv_tips).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the timer if one was ever created, then stops every search. stopAllScan also runs
        // when some searches never started.
        if (scanTimerUtil!=null){
            scanTimerUtil.onFinish();
        }
        stopAllScan();
    }

    @Override
    public void findViewById() {
        imageGif = (ImageView) getView(R.id.iv_scan);
        imageFloat = (ImageView) getView(R.id.iv_float);
        gridView = (GridView) getView(R.id.nsGv);
        // Tablets get three grid columns; other devices get two.
        if (AppUtils.isPad(this)) {
            gridView.setNumColumns(3);
        }else{
            gridView.setNumColumns(2);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mConnectDeviceModuleArray directly; the grid was last filled
                // from this list by the timer's finish callback. The token reply in onSuccess
                // writes into this same shared object before it opens WifisetActivity.
                HomeLogicUtil.connectDeviceModule = mConnectDeviceModuleArray.get(position);
                // Routing by setUpNet: TCLSdk first asks the server for a brand token (request
                // 4098, finished in onSuccess or onFailed). MpeBluetooth opens the control page
                // directly. Every other kind, including HaoEnParent and BackAudioSdk results,
                // opens ConnectBluetoothActivity.
                if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.TCLSdk.getValue())) {
                    //TCL点击授权
                    showLoadingDialog();
                    // Sends the category's vendor code as platformCode; the reply comes back as
                    // request 4098.
                    postURL(4098, HomeUrl.BRAND_TOKEN, "platformCode", HomeLogicUtil.connectDeviceModule.getCategoryModel().getVendorCode());

                } else if (HomeLogicUtil.connectDeviceModule.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.MpeBluetooth.getValue())) {
                    //蓝牙设备进行体验
                    //跳转控制页
                    CategoryModel info = HomeLogicUtil.connectDeviceModule.getCategoryModel();
                    // Builds an EquipmentModel from the category template and the scanned MAC.
                    // Control-panel fields are copied only when the category has the matching
                    // panel and are left unset otherwise.
                    EquipmentModel equipment = new EquipmentModel(0);
                    equipment.setSetUpNet(info.getSetUpNet());
                    equipment.setSetUpNetPattern(info.getSetUpNetPattern());
                    equipment.setDeviceName(info.getName());
                    equipment.setDeviceIcon(info.getImgPath());
                    equipment.setMac(HomeLogicUtil.connectDeviceModule.getMac());
                    if (info.getControlPanel() != null) {
                        equipment.setModelPkgAddress(info.getControlPanel().getPkgPath());
                        equipment.setModelPkgFolder(info.getControlPanel().getFolder());
                        equipment.setModelPkgVersion(info.getControlPanel().getPkgVersion());
                    }
                    if (info.getCentralControlPanel() != null) {
                        equipment.setCentralModelPkgAddress(info.getCentralControlPanel().getPkgPath());
                        equipment.setCentralModelPkgFolder(info.getCentralControlPanel().getFolder());
                        equipment.setCentralModelPkgVersion(info.getCentralControlPanel().getPkgVersion());
                    }
                    equipment.setIsOnline(1);//在线
                    // Sets the shared static flag EquipmentLogic.TIYAN_COME before the control
                    // page opens.
                    EquipmentLogic.TIYAN_COME = true;//体验进入
                    EquipmentControlActivity.launch(BlueScanActivity.this, equipment);
                } else {
                    //跳转连接蓝牙
                    startActivity(new Intent(BlueScanActivity.this, ConnectBluetoothActivity.class));
                }
            }
        });
        // The adapter starts with no data; items only arrive when the scan timer finishes and
        // calls resetDatas.
        adapter = new CommonAdapter<ConnectDeviceModule>(this, null, R.layout.home_item_equipment_scan) {
            @Override
            public void convert(ViewHolder holder, ConnectDeviceModule t) {
                // Items without a category are left unbound; entries added by the searches always
                // carry one.
                if (t.getCategoryModel()==null){
                    return;
                }
                ImageUrlUtils.setImageUrl(t.getCategoryModel().getImgPath(), (ImageView) holder.getView(R.id.iv_1), R.mipmap.img_def);
                holder.initText(R.id.tv_1, t.getCategoryModel().getName());
            }
        };
        gridView.setAdapter(adapter);
        // Starts the first round as soon as the grid and adapter exist, using the mCategoryModel
        // read in setContentView.
        getBrandList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_pltj:
                //平类推荐
                BrandListActivity.launch(0, this);
                break;
            case R.id.tv_pptj:
                //品牌推荐
                BrandListActivity.launch(1, this);
                break;
            // Both repeat buttons start a new round. The list is fetched again only when it is
            // null; otherwise the categories already held are scanned again, so an empty server
            // list is not fetched again here.
            case R.id.tv_scan_repeat:
            case R.id.tv_scan_repeat_shoudong:
                if (mCategoryModelList == null) {
                    getBrandList();
                } else {
                    startAllScan();
                }
                break;

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops every search and switches to the finished view when the screen is no longer
        // visible. The timer is not touched here, so its finish callback can still publish the
        // results gathered so far.
        stopAllScan();
    }

    private void getBrandList() {
        // Without a locked category, the list comes from the server and scanning starts in
        // onSuccess. With one, the list is reset to just that category and scanning starts at
        // once.
        if (mCategoryModel == null) {
            postURL(4097, HomeUrl.EQUIPMENT_GET_BRAND);
        } else {
            mCategoryModelList.clear();
            mCategoryModelList.add(mCategoryModel);
            startAllScan();
        }
    }

    @Override
    public void onSuccess(int what, JSONObject jsonObject) {
        super.onSuccess(what, jsonObject);
        switch (what) {
            case 4097:
                //获取品牌
                JSONArray data = jsonObject.optJSONArray("data");
                // A missing or empty data array skips scanning and shows the finished view, which
                // shows the no-data area because no devices were found.
                if (data != null && data.length() > 0) {
                    // Replaces the list object, so categories from an earlier fetch are dropped;
                    // fastjson maps each JSON object to a CategoryModel.
                    mCategoryModelList = JSON.parseArray(data.toString(), CategoryModel.class);
                    startAllScan();
                } else {
                    showScanView(false);
                }
                break;
            case 4098:
                //token
                String token = jsonObject.optString("data");
                // The token is stored on the category of the device chosen in the grid click, and
                // then WifisetActivity opens. An empty token, which optString also returns when
                // data is absent, only shows a toast.
                if (!TextUtils.isEmpty(token)) {
                    HomeLogicUtil.connectDeviceModule.getCategoryModel().setToken(token);
                    startActivity(new Intent(this, WifisetActivity.class));
                } else {
                    AppUtils.showToast("授权异常");
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, String errCode, String errMessage) {
        // Every failure, whatever its request code, first resets the view to the finished state,
        // which hides the scanning area.
        showScanView(false);
        switch (what) {
            // A failed category fetch is handled only by the view reset above; the base failure
            // handling is skipped.
            case 4097:
                break;
            case 4098:
                //token
                if (TextUtils.equals(errCode, "90005")) {
                    showShouQuan("TCL");
                } else {
                    super.onFailed(what, errCode, errMessage);
                }
                break;
            default:
                super.onFailed(what, errCode, errMessage);
                break;
        }

    }

    @Override
    public void onNetError(int what) {
        super.onNetError(what);
        // Only a failed category fetch resets the view here; a network error on the token request
        // is left to the base handling.
        if (what==4097){
            showScanView(false);
        }
    }

    private void startAllScan() {
        LogAppUtil.Show("开始扫描");
        // Clearing here makes each round start empty; the grid keeps its old items until the
        // timer's finish callback passes the new list to the adapter.
        mConnectDeviceModuleArray.clear();//重置当前扫描的蓝牙设备
        // Puts the UI into the scanning state before any search starts.
        showScanView(true);
        CategoryModel mpeCategoryModel = null;//蓝牙品牌
        CategoryModel tclCategoryModel = null;//TCL品牌
        CategoryModel haoEnCategoryModel = null;//豪恩品牌
        CategoryModel boShengCategoryModel = null;//泊声品牌
        boolean isHaveScanBuletooth = false;//是否有蓝牙设备需要扫描
        // Keeps one category per setUpNet kind, the last one in list order, only to decide which
        // searches to start; the callbacks later match against the whole list. Categories with a
        // null setUpNet are skipped. Both MpeBluetooth and TCLSdk need the Bluetooth permission.
        for (CategoryModel model : mCategoryModelList) {
            if (model.getSetUpNet() == null) {
                continue;
            }
            if (model.getSetUpNet().equals(SetUpNetEnum.MpeBluetooth.getValue())) {
                mpeCategoryModel = model;
                isHaveScanBuletooth = true;
            } else if (model.getSetUpNet().equals(SetUpNetEnum.HaoEnParent.getValue())) {
                haoEnCategoryModel = model;
            } else if (model.getSetUpNet().equals(SetUpNetEnum.TCLSdk.getValue())) {
                tclCategoryModel = model;
                isHaveScanBuletooth = true;
            } else if (model.getSetUpNet().equals(SetUpNetEnum.BackAudioSdk.getValue())) {
                boShengCategoryModel = model;
            }
        }
        if (isHaveScanBuletooth) {
            //开启蓝牙扫描
            CategoryModel finalMpeCategoryModel = mpeCategoryModel;
            // Copies the choices into effectively final locals so the anonymous permission
            // callback can capture them.
            CategoryModel finalTclCategoryModel = tclCategoryModel;
            // The Bluetooth and TCLSdk searches start only after the Bluetooth permission is
            // granted. On denial nothing starts, and the round still ends when the timer finishes.
            AppPermissionUtil.requestPermissionForType(this, AppPermissionUtil.PermissionTypeEnum.BLUETOOTH,
                    new AppPermissionUtil.OnPermissionResult() {
                        @Override
                        public boolean onDenied(int reqCode, List<String> failPermissions) {
                            return false;
                        }

                        @Override
                        public boolean onAlwaysDenied(int reqCode, List<String> alwaysDeniedPermissions) {
                            return false;
                        }

                        @Override
                        public void onGranted(int reqCode, int grantedCount, List<String> alwaysGrantedPermissions) {
                            if (finalMpeCategoryModel != null) {
                                startScanBle(true);
                            }
                            if (finalTclCategoryModel != null) {
                                startTclScan(true);
                            }
                        }
                    }, null, null);
        }
        // The two UDP searches need no permission request and start right away, alongside the
        // Bluetooth path.
        if (haoEnCategoryModel != null) {
            startHaoenScan(true);
        }
        if (boShengCategoryModel != null) {
            startBoShengScan(true);
        }
        // The timer is built only once, so every round shares one finish callback that hands the
        // results to the adapter and stops every search.
        if (scanTimerUtil == null) {
            //定时停止扫描
            scanTimerUtil = new TimerUtil(20000, 10000, new TimerUtil.TickBack() {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void finish() {
                    // Results reach the grid before stopAllScan runs, because showScanView(false)
                    // inside stopAllScan chooses between the grid and the no-data view from this
                    // same list.
                    adapter.resetDatas(mConnectDeviceModuleArray);
                    stopAllScan();
                }
            });
        }
        scanTimerUtil.start();
    }

    private void stopAllScan() {
        LogAppUtil.Show("扫描结束");
        // Each stop branch checks its own search first, except the TCLSdk stop call, which always
        // runs. So stopAllScan can run when only some searches, or none, were started.
        startScanBle(false);
        startHaoenScan(false);
        startTclScan(false);
        startBoShengScan(false);
        showScanView(false);
    }

    private void showScanView(boolean isStart) {
        // In the scanning state, the status text depends on whether any categories are loaded. The
        // grid, the no-data area and both repeat buttons are hidden while the animation shows.
        if (isStart) {
            //关闭推荐设备
            if (mCategoryModelList.size() < 1) {
                iniTextView(R.id.tv_status, "正在扫描");
            } else {
                iniTextView(R.id.tv_status, "正在搜索");
            }
            getView(R.id.area_no_data).setVisibility(View.GONE);
            getView(R.id.tv_scan_repeat).setVisibility(View.GONE);
            ImageUrlUtils.seLocaltGif(imageGif, R.drawable.gif_scan);
            imageGif.setVisibility(View.VISIBLE);
            getView(R.id.area_scan).setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
            imageFloat.setVisibility(View.GONE);

            getView(R.id.tv_scan_repeat_shoudong).setVisibility(View.GONE);
        } else {
            //展示推荐数据
            imageFloat.setVisibility(View.GONE);
            // The animation image stays visible in the finished state; only the scanning area is
            // hidden.
            imageGif.setVisibility(View.VISIBLE);
            getView(R.id.tv_scan_repeat).setVisibility(View.VISIBLE);
            getView(R.id.area_scan).setVisibility(View.GONE);
            // If no devices were found, the view shows the timeout texts and the no-data area;
            // otherwise it shows the grid under the add-device title.
            if (mConnectDeviceModuleArray.size() < 1) {
                //没有数据 超时
                if (mCategoryModelList.size() < 1) {
                    iniTextView(R.id.tv_status, "扫描超时");
                } else {
                    iniTextView(R.id.tv_status, "搜索超时");
                }
                getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            } else {
                //有数据
                getView(R.id.area_no_data).setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                iniTextView(R.id.tv_status, "添加设备");
            }
            // When categories are loaded, the manual repeat button replaces the plain one; this
            // also undoes the hiding done in setContentView for a locked category. When none are
            // loaded, the plain repeat button stays shown.
            if (mCategoryModelList.size() > 0) {
                getView(R.id.tv_scan_repeat).setVisibility(View.GONE);
                getView(R.id.tv_scan_repeat_shoudong).setVisibility(View.VISIBLE);
            }
        }
    }

    private void startScanBle(boolean isStart) {
        if (isStart) {
            //开启蓝牙扫描
            if (ble == null) {
                // Ble.create runs once per activity. Its callback only logs, so a failed setup is
                // not reported to the user.
                ble = Ble.create(this, new Ble.InitCallback() {
                    @Override
                    public void success() {
                        Log.d("蓝牙搜索", "初始化成功");
                    }

                    @Override
                    public void failed(int errorCode) {
                        Log.d("蓝牙搜索", "初始化失败");
                    }
                });
            }
            // A scan starts only when none is running, so a repeat tap during a scan keeps the
            // existing callback instead of adding a second one.
            if (!ble.isScanning()) {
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
                    public void onLeScan(Object device, int rssi, byte[] scanRecord) {
                        //搜索到设备
                        BleDevice connectDevice = (BleDevice) device;
                        // Devices without a name or an address cannot be matched or checked for
                        // repeats, so they are dropped.
                        if (TextUtils.isEmpty(connectDevice.getBleName()) || TextUtils.isEmpty(connectDevice.getBleAddress())) {
                            return;
                        }
                        Log.d("蓝牙搜索", "搜索到蓝牙设备，名称：" + ((BleDevice) device).getBleName() + "，mac：" + ((BleDevice) device).getBleAddress());
                        //判断是否配置已经添加当前设备
                        boolean isFind = false;//默认没有在列表中
                        // Checks for repeats by MAC among MpeBluetooth results only. Entries here
                        // always have a category with a non-null setUpNet, because they are added
                        // only after a match.
                        for (ConnectDeviceModule info : mConnectDeviceModuleArray) {
                            if (info.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.MpeBluetooth.getValue())) {
                                //当前为蓝牙设备，判断mac地址是否一致
                                if (info.getMac().equals(connectDevice.getBleAddress())) {
                                    isFind = true;
                                    break;//跳出循环
                                }
                            }
                        }
                        if (!isFind) {
                            //判断当前设备名称是否正确
                            CategoryModel categoryInfo = null;
                            // Picks the first MpeBluetooth category whose setUpNetPattern matches
                            // the advertised name. For example, with categories A and B where only
                            // B's pattern matches, the loop tags A as Bluetooth, passes over it,
                            // then selects B. A category with an empty pattern never matches.
                            for (CategoryModel info : mCategoryModelList) {
                                if (info.getSetUpNet() != null && info.getSetUpNet().equals(SetUpNetEnum.MpeBluetooth.getValue())) {
                                    //当前为蓝牙设备
                                    info.setSetUpNetCode(SetUpNetProtocolEnum.Bluetooth.getValue());
                                } else {
                                    continue;
                                }
                                //正则匹配
                                if (!TextUtils.isEmpty(info.getSetUpNetPattern())) {
                                    if (AppUtils.setUpNetPatternMatch(info.getSetUpNetPattern(), connectDevice.getBleName())) {
                                        //匹配成功
                                        categoryInfo = info;
                                        break;
                                    }
                                }
                            }
                            // A device that matches no category is not added, so each later
                            // advertisement from it is checked again.
                            if (categoryInfo != null) {
                                //当前有可用品牌
                                ConnectDeviceModule deviceModule = new ConnectDeviceModule();
                                deviceModule.setName(connectDevice.getBleName());
                                deviceModule.setMac(connectDevice.getBleAddress());
                                deviceModule.setCategoryModel(categoryInfo);
                                mConnectDeviceModuleArray.add(deviceModule);
                            }


                        }
                    }
                }, 10000);
            }
        } else {
            //关闭蓝牙扫描
            if (ble != null && ble.isScanning()) {
                // Only an active scan is stopped; an idle or never-created Ble instance is left
                // alone.
                ble.stopScan();
            }
        }
    }

    private void startHaoenScan(boolean isStart) {
        if (isStart) {
            //开始局域网扫描
            LogAppUtil.Show("豪恩进来");
            // Each start creates a new UDP thread. Results come back through CallBackDiy and are
            // handled on the UI thread, so this search changes mConnectDeviceModuleArray only
            // there.
            heUdpSendThread = new HEUdpConnectThread(new CallBackDiy() {
                @Override
                public void onSuccess(boolean isSuccess, Object obj) {
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Null or blank payloads are skipped; the trimmed string is used
                                // as the device code.
                                if (obj == null || obj.toString().trim() == null || obj.toString().trim().isEmpty()) {
                                    return;
                                }
                                String devCode = obj.toString().trim();//设备code
                                //判断是否存在
                                if (devCode.contains("SN:")) {
                                    // Removes every SN: marker, so a payload of SN:AB12 yields the
                                    // code AB12.
                                    devCode = devCode.replace("SN:", "");
                                }
                                LogAppUtil.Show("豪恩CODE：" + devCode);
                                boolean isFind = false;//默认没有在列表中
                                // Checks for repeats by device code, which is stored in the mac
                                // field, among HaoEnParent results only.
                                for (ConnectDeviceModule info : mConnectDeviceModuleArray) {
                                    if (info.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.HaoEnParent.getValue())) {
                                        //当前为局域网设备，判断mac地址是否一致
                                        if (info.getMac().equals(devCode)) {
                                            isFind = true;
                                            break;//跳出循环
                                        }
                                    }
                                }
                                if (!isFind) {
                                    //添加进网络
                                    CategoryModel config = null;
                                    // Attaches the device to the first HaoEnParent category in the
                                    // list and tags that category LocalNetwork. No name pattern is
                                    // checked for this kind, and the device is dropped if no such
                                    // category exists.
                                    for (CategoryModel model : mCategoryModelList) {
                                        if (model.getSetUpNet() != null && model.getSetUpNet().equals(SetUpNetEnum.HaoEnParent.getValue())) {
                                            //该设备是局域网设备
                                            config = model;
                                            config.setSetUpNetCode(SetUpNetProtocolEnum.LocalNetwork.getValue());
                                        } else {
                                            continue;
                                        }
                                        if (config == null) {
                                            continue;
                                        }
                                        ConnectDeviceModule info = new ConnectDeviceModule();
                                        info.setMac(devCode);
                                        info.setCategoryModel(config);
                                        mConnectDeviceModuleArray.add(info);
                                        break;//跳出循环
                                    }
                                }
                            }
                        });
                    }
                }
            });
            LogAppUtil.Show("开始豪恩扫描");
            heUdpSendThread.start();
        } else {
            //结束局域网扫描
            if (heUdpSendThread != null) {
                // Closes the socket and drops the reference, so a later stop does nothing.
                heUdpSendThread.stopSocket();
                heUdpSendThread = null;
                LogAppUtil.Show("豪恩结束");
            }
        }
    }

    private void startTclScan(boolean isStart) {
        // Searches through TCLConfigNetManager with a fixed SSID regex as a first filter, then
        // matches the results against each TCLSdk category's own pattern below. Stopping calls
        // stopSearchDevice whether or not a search was started.
        if (isStart) {
            /**
             * regex;              过滤条件
             * scanCallBack;       扫描结果回调
             */
            TCLConfigNetManager.getInstance().searchDevice(20, "tcl_[a-zA-Z0-9]+_t\\*ap_(.*)|tcl_[a-zA-Z0-9]+_[a-zA-Z0-9]+", new SearchCallBack() {
                @Override
                public void onFindDevice(SearchStatus searchStatus, List<TCLDeviceInfo> tclDeviceInfoList) {
                    // A null or empty list from the callback is ignored.
                    if (tclDeviceInfoList == null) {
                        return;
                    }
                    if (tclDeviceInfoList.size() < 1) {
                        return;
                    }
                    for (TCLDeviceInfo tclDeviceInfo : tclDeviceInfoList) {
                        LogAppUtil.Show("TCL设备：" + tclDeviceInfo.getSsid() + " " + tclDeviceInfo.getMac());
                        // Entries need both an SSID and a MAC: the SSID is matched against
                        // patterns and the MAC is used to check for repeats.
                        if (TextUtils.isEmpty(tclDeviceInfo.getSsid()) || TextUtils.isEmpty(tclDeviceInfo.getMac())) {
                            continue;
                        }
                        boolean isFind = false;//默认没有在列表中
                        // Checks for repeats by MAC among TCLSdk results only, so a device
                        // reported in several callbacks appears once.
                        for (ConnectDeviceModule info : mConnectDeviceModuleArray) {
                            if (info.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.TCLSdk.getValue())) {
                                //当前为TCL设备，判断mac地址是否一致
                                if (info.getMac().equals(tclDeviceInfo.getMac())) {
                                    isFind = true;
                                    break;//跳出循环
                                }
                            }
                        }
                        if (!isFind) {
                            //锁定TCL设备
                            for (CategoryModel model : mCategoryModelList) {
                                // Each TCLSdk category visited is tagged with the Bluetooth
                                // protocol code. The first one whose pattern matches the SSID gets
                                // the device, and the SSID is kept as apSsid.
                                if (model.getSetUpNet() != null && model.getSetUpNet().equals(SetUpNetEnum.TCLSdk.getValue())) {
                                    model.setSetUpNetCode(SetUpNetProtocolEnum.Bluetooth.getValue());
                                } else {
                                    continue;
                                }
                                //正则匹配
                                if (!TextUtils.isEmpty(model.getSetUpNetPattern())) {
                                    if (AppUtils.setUpNetPatternMatch(model.getSetUpNetPattern(), tclDeviceInfo.getSsid())) {
                                        //匹配成功
                                        ConnectDeviceModule deviceModule = new ConnectDeviceModule();
                                        deviceModule.setMac(tclDeviceInfo.getMac());
                                        deviceModule.setApSsid(tclDeviceInfo.getSsid());
                                        deviceModule.setCategoryModel(model);
                                        mConnectDeviceModuleArray.add(deviceModule);
                                        break;//跳出循环
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onBluetoothStatusChange(BluetoothStatus bluetoothStatus) {
                    // Status and progress callbacks are only logged; they change neither the scan
                    // state nor the UI.
                    LogAppUtil.Show("onBluetoothStatusChange");
                }

                @Override
                public void onWifiStatusChange(WifiStatus wifiStatus) {
                    LogAppUtil.Show("onWifiStatusChange");
                }

                @Override
                public void onProgressChange(int progress) {
                    LogAppUtil.Show("onProgressChange");
                }
            });
        } else {
            //结束TCL扫描
            TCLConfigNetManager.getInstance().stopSearchDevice();
        }
    }

    private void startBoShengScan(boolean isStart) {
        // Same flow as startHaoenScan, except that the payload is JSON and the device code is read
        // from its arg object.
        if (isStart) {
            //泊声开始扫描
            boShengUdpConnectThread = new BoShengUdpConnectThread(new CallBackDiy() {
                @Override
                public void onSuccess(boolean isSuccess, Object obj) {
                    if (isSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A payload such as {"arg":{"serialNum":"X9"}} gives the code
                                    // X9; a missing arg object ends the callback.
                                    JSONObject object = new JSONObject(obj.toString());
                                    JSONObject arg = object.optJSONObject("arg");
                                    if (arg == null) {
                                        return;
                                    }
                                    // optString returns an empty string when serialNum is absent,
                                    // and the check below rejects it.
                                    String devCode = arg.optString("serialNum");//设备code
                                    LogAppUtil.Show("泊声设备：" + devCode);
                                    if (devCode == null || devCode.isEmpty()) {
                                        return;
                                    }
                                    boolean isFind = false;//默认没有在列表中
                                    // Checks for repeats by serial number, which is stored in the
                                    // mac field, among BackAudioSdk results only.
                                    for (ConnectDeviceModule info : mConnectDeviceModuleArray) {
                                        if (info.getCategoryModel().getSetUpNet().equals(SetUpNetEnum.BackAudioSdk.getValue())) {
                                            //当前为局域网设备，判断mac地址是否一致
                                            if (info.getMac().equals(devCode)) {
                                                isFind = true;
                                                break;//跳出循环
                                            }
                                        }
                                    }
                                    if (!isFind) {
                                        //添加进网络
                                        CategoryModel config = null;
                                        // The first BackAudioSdk category gets the device and is
                                        // tagged LocalNetwork. There is no name pattern check, and
                                        // the device is dropped when no such category exists.
                                        for (CategoryModel model : mCategoryModelList) {
                                            if (model.getSetUpNet() != null && model.getSetUpNet().equals(SetUpNetEnum.BackAudioSdk.getValue())) {
                                                //该设备是局域网设备
                                                config = model;
                                                config.setSetUpNetCode(SetUpNetProtocolEnum.LocalNetwork.getValue());
                                            } else {
                                                continue;
                                            }
                                            if (config == null) {
                                                continue;
                                            }
                                            ConnectDeviceModule info = new ConnectDeviceModule();
                                            info.setMac(devCode);
                                            info.setCategoryModel(config);
                                            mConnectDeviceModuleArray.add(info);
                                            break;//跳出循环
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A payload that is not valid JSON is logged and dropped, and
                                    // the list is left unchanged.
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }
            });
            boShengUdpConnectThread.start();
        } else {
            //泊声结束扫描
            if (boShengUdpConnectThread != null) {
                boShengUdpConnectThread.stopSocket();
                boShengUdpConnectThread = null;
                LogAppUtil.Show("泊声结束");
            }
        }
    }

    /**
     * 统一化为三方授权
     */
    private void showShouQuan(String ptName) {
        // Builds the dialog from AppUtils.getDialog and fills in its texts, with ptName placed in
        // the hint.
        Dialog centerDialog = AppUtils.getDialog(this);
        Window window = centerDialog.getWindow();
        ((TextView) window.findViewById(R.id.tv_expose_hint_dialog)).setText("绑定此设备需要" + ptName + "三方授权");
        TextView butExposeHintCancel = window.findViewById(R.id.but_expose_hint_cancel);
        butExposeHintCancel.setText("取消");
        TextView butExposeHintConfirm = window.findViewById(R.id.but_expose_hint_confirm);
        butExposeHintConfirm.setText("确定");
        // Cancel only closes the dialog and leaves the scan screen as it is.
        butExposeHintCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                centerDialog.dismiss();
            }
        });
        // Confirm closes the dialog and opens ThreeAccountActivity; the token request is not sent
        // again when the user comes back.
        butExposeHintConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去授权
                centerDialog.dismiss();
                startActivity(new Intent(BlueScanActivity.this, ThreeAccountActivity.class));
            }
        });
        centerDialog.show();
    }
}
