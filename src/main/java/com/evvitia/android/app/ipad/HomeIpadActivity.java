/*
 * Drives a landscape tablet home screen: a clock refreshed every second, weather and city, a
 * horizontal strip of scenes and a horizontal list of device categories. Network replies arrive in
 * onSuccess, keyed by the request codes declared further down, and fill the two RecyclerViews. A
 * bound WebSocketService pushes device changes, which are written into the loaded category models
 * before the list is redrawn. The service is bound in setContentView and unbound in onDestroy. The
 * categories are re-requested in each onResume, while the scene list is requested once at start
 * and again only through updateUi.
 */
package com.evvitia.android.app.ipad;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.AnimationDrawable;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.rendy.JZUtils;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.BaseRecyclerAdapter;
import com.evvitia.android.app.common.ui.RecyclerViewDecortaion;
import com.evvitia.android.app.common.ui.RecyclerViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.model.HomeModel;
import com.evvitia.android.app.ipad.model.SceneModel;
import com.evvitia.android.app.ipad.utils.HomeViewHelp;
import com.evvitia.android.app.ipad.utils.WebSocketService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeIpadActivity extends BaseActivity {

    /**
     * Horizontal list of device categories, fed by updateParent; its adapter is kept in the
     * adapter field below.
     */
    private RecyclerView recycleParent;

    /**
     * Created on the first updateParent call and reused afterwards. The socket callback searches
     * its data list for devices, so it stays null until the first category reply.
     */
    BaseRecyclerAdapter<HomeModel> adapter;

    /**
     * Clock ticker started in findViewById and cancelled in onDestroy.
     */
    private TimerUtil timerUtil;

    /**
     * Horizontal scene strip; its width is set by hand from the scene count in the scene-list
     * reply.
     */
    private RecyclerView recyclerViewCj;

    @Override
    public void setContentView() {
        setContentView(R.layout.ipad_aty_home);
        bindService(new Intent(HomeIpadActivity.this, WebSocketService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Set when the bind completes and cleared on disconnect; it is null until then.
     */
    WebSocketService webSocketService;

    /**
     * Once bound, registers webSocketCallback, so pushes only begin after the connection is made.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            webSocketService = ((WebSocketService.LocalBinder) iBinder).getService();
            webSocketService.setWebSocketCallback(webSocketCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            webSocketService = null;
        }
    };
    /**
     * Receives socket messages and applies them to the device models already in the category
     * adapter.
     */
    private WebSocketService.WebSocketCallback webSocketCallback = new WebSocketService.WebSocketCallback() {
        @Override
        public void onMessage(String text) {
            // Messages can arrive off the main thread, so all model changes and adapter refreshes
            // are posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        // The whole message is also mapped onto an EquipmentModel, so deviceId,
                        // jsonList and isOnline come from its top-level fields.
                        EquipmentModel result = JSON.parseObject(jsonObject.toString(), EquipmentModel.class);
                        // A missing or non-numeric "event" gives 0, and events other than 1 and 2
                        // are ignored.
                        int event = jsonObject.optInt("event");
                        switch (event) {
                            case 1:
                                // device state update
                                if (adapter != null && adapter.getDataList() != null) {
                                    for (HomeModel homeModel : adapter.getDataList()) {
                                        if (homeModel.getDeviceInfoList() != null && homeModel.getDeviceInfoList().size() > 0) {
                                            for (EquipmentModel equipmentModel : homeModel.getDeviceInfoList()) {
                                                if (TextUtils.equals(result.getDeviceId(), equipmentModel.getDeviceId())) {
                                                    // Devices with panel id 2 keep the whole pushed
                                                    // model through setAndroidTag. The others take only
                                                    // its jsonList.
                                                    if (equipmentModel.getSmallControlPanelId() == 2) {
                                                        equipmentModel.setAndroidTag(result);
                                                    } else {
                                                        equipmentModel.setJsonList(result.getJsonList());
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    // Leaves run() after the first device whose id
                                                    // matches, so a device listed under two categories
                                                    // is updated only in the first one.
                                                    return;

                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                // device online status update
                                if (adapter != null && adapter.getDataList() != null) {
                                    for (HomeModel homeModel : adapter.getDataList()) {
                                        if (homeModel.getDeviceInfoList() != null && homeModel.getDeviceInfoList().size() > 0) {
                                            for (EquipmentModel equipmentModel : homeModel.getDeviceInfoList()) {
                                                if (TextUtils.equals(result.getDeviceId(), equipmentModel.getDeviceId())) {
                                                    // Copies the online flag for every panel type.
                                                    // Panel-2 devices also get the whole pushed model.
                                                    equipmentModel.setIsOnline(result.getIsOnline());
                                                    if (equipmentModel.getSmallControlPanelId() == 2) {
                                                        equipmentModel.setAndroidTag(result);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        // Text that is not valid JSON is only printed and changes nothing.
                        e.printStackTrace();
                    }
                }
            });

        }

        @Override
        public void onOpen() {
            LogAppUtil.Show(WebSocketService.class.getSimpleName(), "onOpen");
        }

        @Override
        public void onClosed() {
            LogAppUtil.Show(WebSocketService.class.getSimpleName(), "onClosed");
        }
    };

    /**
     * Runs the start-up sequence: binds views, requests the scenes and weather, draws the time
     * once at once, then ticks it every second.
     */
    @Override
    public void findViewById() {
        setWhiteStatusBar();
        initHomeDatas();

        updaeTime();

        // Forces the screen into landscape.
        JZUtils.setRequestedOrientation(this, LinearLayout.HORIZONTAL);

        // Integer.MAX_VALUE ms of duration at a 1000 ms interval keeps it ticking for about 24
        // days, in practice until onDestroy cancels it.
        timerUtil = new TimerUtil(Integer.MAX_VALUE, 1000, new TimerUtil.TickBack() {
            @Override
            public void onTick(long l) {
                updaeTime();
            }

            @Override
            public void finish() {

            }
        });
        timerUtil.start();

    }

    /**
     * Sets up both horizontal lists, shows the cached city and sends the first scene-list and
     * weather requests.
     */
    private void initHomeDatas() {

        recyclerViewCj = ((RecyclerView) getView(R.id.recycleCj));
        recycleParent = ((RecyclerView) getView(R.id.recycleParent));

        recyclerViewCj.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recycleParent.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Adds a 20dp spacing between category cards.
        recycleParent.addItemDecoration(new RecyclerViewDecortaion(0, 0, AppUtils.dip2px(20), 0));

        // With no located city, shows a no-weather icon and placeholder text instead of
        // "city·area".
        if (TextUtils.isEmpty(HomeLogicUtil.HOME_LOCAL_CITY)) {
            ImageUrlUtils.setImageResource(getImageView(R.id.iv_weather_logo), R.mipmap.ipad_no_weather);
            iniTextView(R.id.tv_city, "未获取到定位");
        } else {
            iniTextView(R.id.tv_city, HomeLogicUtil.HOME_LOCAL_CITY + "·" + HomeLogicUtil.HOME_LOCAL_CITY_AREA);
        }

        // The home id is sent as "spaceId"; the reply is handled under SEN_LISt in onSuccess.
        postURL(SEN_LISt, IpadUrl.SEN_LISt, "spaceId", HomeLogicUtil.HOME_ID);

        getWeather();
    }

    /**
     * Asks for the home's device categories; the reply is handled under HOME.
     */
    private void getHomeClass() {
        postURL(HOME, IpadUrl.HOME, "homeId", HomeLogicUtil.HOME_ID);
    }

    private void getWeather() {
        // Sends no weather request without a city code, which leaves the weather area as
        // initHomeDatas set it.
        if (!TextUtils.isEmpty(HomeLogicUtil.HOME_LOCAL_CITY_CODE))
            postURL(WEATHER, HomeUrl.WEATHER_URL, "cityCode", HomeLogicUtil.HOME_LOCAL_CITY_CODE);
    }

    /**
     * On action 65555 the scene list is fetched again, and the strip is rebuilt from the reply.
     */
    @Override
    public void updateUi(int action, Object... datas) {
        super.updateUi(action, datas);
        if (action == 65555) {
            postURL(SEN_LISt, IpadUrl.SEN_LISt, "spaceId", HomeLogicUtil.HOME_ID);
        }
    }

    /**
     * Reloading the categories on every resume shows changes made in the detail, space or ordering
     * screens on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHomeClass();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_set:
                startActivity(new Intent(HomeIpadActivity.this, IpadSetActivity.class));
                break;
            case R.id.iv_phone:
                // Closes this screen and returns to whatever screen is beneath it.
                finish();
                break;
            case R.id.iv_space:
                startActivity(new Intent(HomeIpadActivity.this, SpaceListActivity.class));
                break;
            case R.id.iv_order_cj:
                startActivity(new Intent(HomeIpadActivity.this, SceneOrderActivity.class));
                break;
        }
    }

    /**
     * Request codes passed to postURL and matched in onSuccess; they must stay distinct from each
     * other.
     */
    private final int HOME = 4097;
    private final int WEATHER = 4098;
    private final int SEN_LISt = 4099;
    private final int SEN_EXECUTE = 4100;

    /**
     * Handles the three lists and the scene-run result. Failures are left to the base class.
     */
    @Override
    public void onSuccess(int requstCode, JSONObject object) {
        super.onSuccess(requstCode, object);
        switch (requstCode) {
            case HOME:

                JSONArray data = object.optJSONArray("data");
                // An absent or empty "data" array fills the list with built-in sample categories,
                // flagged through setTiYan(true).
                if (data == null || data.length() <= 0) {

                    // no categories yet: show sample items
                    List<HomeModel> homeModelList = new ArrayList<>();
                    HomeModel homeModel = new HomeModel();
                    List<EquipmentModel> equipmentModels = new ArrayList<>();
                    EquipmentModel equipmentModel = new EquipmentModel();
                    equipmentModel.setDeviceName("嵌入式灯");
                    equipmentModel.setRoomName("客厅");
                    equipmentModel.setIsOnline(1);
                    EquipmentModel equipmentModel2 = new EquipmentModel();
                    equipmentModel2.setDeviceName("灯带");
                    equipmentModel2.setRoomName("客厅");
                    equipmentModel2.setIsOnline(1);
                    equipmentModel.setSmallControlPanelId(1);
                    equipmentModel2.setSmallControlPanelId(1);

                    equipmentModels.add(equipmentModel);
                    equipmentModels.add(equipmentModel2);
                    homeModel.setDeviceInfoList(equipmentModels);
                    // The TiYan flag hides the detail view, shows the iv_tiyan badge and stops the
                    // top area from opening the detail screen.
                    homeModel.setTiYan(true);
                    homeModel.setLogo("https://images.example/image/zhaoming.png");
                    homeModel.setClassName("照明");

                    homeModelList.add(homeModel);

                    HomeModel homeModel2 = new HomeModel();
                    List<EquipmentModel> equipmentModels2 = new ArrayList<>();
                    homeModel2.setDeviceInfoList(equipmentModels2);

                    EquipmentModel equipmentModel4 = new EquipmentModel();
                    equipmentModel4.setDeviceName("窗帘");
                    equipmentModel4.setRoomName("客厅");
                    equipmentModel4.setIsOnline(1);
                    equipmentModel4.setSmallControlPanelId(2);


                    homeModel2.getDeviceInfoList().add(equipmentModel4);
                    homeModel2.setTiYan(true);
                    homeModel2.setClassName("窗帘");
                    homeModel2.setLogo("https://images.example/image/chuanglian.png");

                    homeModelList.add(homeModel2);

                    // isFirst = true stops updateParent from appending the trailing edit item to
                    // the sample list.
                    updateParent(homeModelList, true);

                } else {
                    // Real categories get the trailing edit item, because isFirst is false.
                    updateParent(JSON.parseArray(data.toString(), HomeModel.class), false);
                }

                break;
            case WEATHER:
                // Missing fields become empty strings through optString, so a reply without "pm25"
                // shows just "PM2.5 ".
                JSONObject data1 = object.optJSONObject("data");
                if (data1 != null) {
                    String condition = data1.optString("condition");
                    String humidity = data1.optString("humidity");
                    String pm25 = data1.optString("pm25");
                    String temp = data1.optString("temp");
                    ImageUrlUtils.setImageUrl(data1.optString("icon"), getImageView(R.id.iv_weather_logo), R.mipmap.img_def);

                    iniTextView(R.id.tv_weather, condition);
                    iniTextView(R.id.tv_kqzl, "PM2.5 " + pm25);
                    iniTextView(R.id.tv_wsd, "温度" + temp + "℃  |  湿度" + humidity);
                }
                break;

            case SEN_LISt:
                JSONArray dataArr = object.optJSONArray("data");
                // An empty or missing scene array hides the whole scene area; otherwise a fresh
                // adapter replaces the old one.
                if (dataArr != null && dataArr.length() > 0) {
                    // The screen's larger side minus 76dp, split over four slots. For example,
                    // 2048 px and 152 px for the 76dp give (2048 - 152) / 4 = 474 px per scene.
                    int itemWidth = (AppUtils.getMaxWorH() - AppUtils.dip2px(76)) / 4;

                    List<SceneModel> sceneModels = JSON.parseArray(dataArr.toString(), SceneModel.class);

                    BaseRecyclerAdapter baseRecyclerAdapter = new BaseRecyclerAdapter<SceneModel>(HomeIpadActivity.this, sceneModels, R.layout.ipad_item_changjing) {
                        @Override
                        public void convert(RecyclerViewHolder helper, SceneModel item, int position) {
                            helper.setText(R.id.tv_1, item.getInstructName()).setTextSize(14);
                            // stId 15 marks a scene as manual: it shows the manual icon and is the
                            // only kind that reacts to a tap.
                            if (item.getStId() == 15) {
                                helper.setText(R.id.tv_2, "手动执行");
                                helper.getView(R.id.iv_zd).setVisibility(View.GONE);
                                helper.getView(R.id.iv_sd).setVisibility(View.VISIBLE);
                            } else {
                                helper.setText(R.id.tv_2, "自动执行");
                                helper.getView(R.id.iv_zd).setVisibility(View.VISIBLE);
                                helper.getView(R.id.iv_sd).setVisibility(View.GONE);
                            }

                            // The divider is hidden on the last scene only.
                            if (position == sceneModels.size() - 1) {
                                helper.getView(R.id.line).setVisibility(View.GONE);
                            } else {
                                helper.getView(R.id.line).setVisibility(View.VISIBLE);
                            }

                            View area_click = helper.getView(R.id.area_click);
                            // A scene cell is widened only when the quarter width beats 127dp;
                            // otherwise it keeps its layout width.
                            if (itemWidth > AppUtils.dip2px(127)) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) area_click.getLayoutParams();
                                layoutParams.width = itemWidth;
                                area_click.setLayoutParams(layoutParams);
                            }

                            area_click.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (item.getStId() == 15) {

                                        // Runs only when ButtionFastUtils.canNext() allows it. The
                                        // icon animation restarts, a loading dialog shows and the
                                        // instruct is executed for this home.
                                        if (ButtionFastUtils.canNext()) {
                                            animScaleIn(((ImageView) helper.getView(R.id.iv_sd)));
                                            showLoadingDialog();
                                            postURL(SEN_EXECUTE, IpadUrl.SEN_EXECUTE,
                                                    "controlType", item.getControlType(),
                                                    "instructId", item.getInstructId(),
                                                    "spaceId", HomeLogicUtil.HOME_ID
                                            );
                                        }
                                    }
                                }
                            });
                        }
                    };

                    // Sizes the strip to hold every scene at the same per-item width. For example,
                    // 3 scenes at 474 px give 1422 px; below 127dp each scene gets 127dp.
                    if (itemWidth > AppUtils.dip2px(127)) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerViewCj.getLayoutParams();
                        layoutParams.width = itemWidth * sceneModels.size();
                        recyclerViewCj.setLayoutParams(layoutParams);
                    } else {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerViewCj.getLayoutParams();
                        layoutParams.width = AppUtils.dip2px(127) * sceneModels.size();
                        recyclerViewCj.setLayoutParams(layoutParams);
                    }
                    recyclerViewCj.setAdapter(baseRecyclerAdapter);

                    getView(R.id.area_cj).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.area_cj).setVisibility(View.GONE);
                }
                break;
            case SEN_EXECUTE:
                AppUtils.showToast("场景操作成功");
                break;
        }
    }

    /**
     * The view's background must be an AnimationDrawable, or the cast fails. Calling stop before
     * start makes the frames replay from the first one, even when the animation is still running.
     */
    public static void animScaleIn(ImageView view) {
        AnimationDrawable drawable = ((AnimationDrawable) view.getBackground());
        drawable.stop();
        drawable.start();
    }


    /**
     * Writes the 24-hour time and the month/day with the weekday. It runs once at start and then
     * on each timer tick.
     */
    private void updaeTime() {

        Calendar instance = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

        iniTextView(R.id.tv_time, sdf.format(instance.getTime()));
        SimpleDateFormat sdfTime = new SimpleDateFormat("MM月dd号");
        String weekStr = null;
        // Calendar.DAY_OF_WEEK counts 1 as Sunday through 7 as Saturday, matched to the weekday
        // characters here.
        switch (instance.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                weekStr = "日";
                break;
            case 2:
                weekStr = "一";
                break;
            case 3:
                weekStr = "二";
                break;
            case 4:
                weekStr = "三";
                break;
            case 5:
                weekStr = "四";
                break;
            case 6:
                weekStr = "五";
                break;
            case 7:
                weekStr = "六";
                break;
        }

        iniTextView(R.id.tv_date, sdfTime.format(instance.getTime()) + "  星期" + weekStr);
    }


    /**
     * Shows the categories. isFirst is true only for the built-in sample list.
     */
    private void updateParent(List<HomeModel> dataList, boolean isFirst) {

        if (dataList != null) {
            // Appends one edit item of type 1 to a non-empty real list. It renders with the second
            // layout and opens ClassOrderActivity.
            if (dataList.size() > 0 && !isFirst) {
                // trailing edit item
                HomeModel homeModel = new HomeModel();
                homeModel.setItemType(1);
                dataList.add(homeModel);
            }
        }

        // The first call creates the two-layout adapter and attaches it. Later calls only swap the
        // items, so the RecyclerView keeps its adapter.
        if (adapter == null) {
            adapter = new BaseRecyclerAdapter<HomeModel>(HomeIpadActivity.this, dataList, R.layout.ipad_item_home, R.layout.ipad_item_edit) {

                @Override
                public void convert(RecyclerViewHolder holder, HomeModel item, int viewType) {

                    // Type 0 is a category card; any other type is the trailing edit item.
                    if (item.getItemType() == 0) {

                        ImageUrlUtils.setImageUrl(item.getLogo(), ((ImageView) holder.getView(R.id.iv_type)), R.mipmap.img_def);
                        holder.setText(R.id.tv_title, item.getClassName());
                        holder.setText(R.id.tv_num, item.getDeviceQuantity());
                        if (item.isTiYan()) {
                            holder.getView(R.id.view_detail).setVisibility(View.GONE);
                            holder.getView(R.id.iv_tiyan).setVisibility(View.VISIBLE);
                        } else {
                            holder.getView(R.id.view_detail).setVisibility(View.VISIBLE);
                            holder.getView(R.id.iv_tiyan).setVisibility(View.GONE);
                        }
                        LinearLayout child = (LinearLayout) holder.getView(R.id.child);
                        // Child views are cleared before rebuilding, because recycled holders
                        // still carry the rows of the previous category.
                        child.removeAllViews();
                        if (item.getDeviceInfoList() != null && item.getDeviceInfoList().size() > 0)
                            HomeViewHelp.updateChild(HomeIpadActivity.this, item.getDeviceInfoList(), child, recycleParent, false);
                        holder.getView(R.id.view_top).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sample categories do not navigate. A real one is passed to the
                                // detail screen as an extra keyed by that class's simple name.
                                if (!item.isTiYan()) {
                                    Intent intent = new Intent(HomeIpadActivity.this, iPadTypeDetailActivity.class);
                                    intent.putExtra(iPadTypeDetailActivity.class.getSimpleName(), item);
                                    HomeIpadActivity.this.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        holder.getView(R.id.iv_order_cj).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HomeIpadActivity.this.startActivity(new Intent(HomeIpadActivity.this, ClassOrderActivity.class));
                            }
                        });
                    }
                }
            };
            recycleParent.setAdapter(adapter);
        } else {
            adapter.resetItems(dataList);
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Stops any video played through JZUtils when the screen leaves the foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        JZUtils.stopVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerUtil != null) {
            timerUtil.cancel();
            timerUtil = null;
        }
        // Balances the bindService in setContentView, so the socket callback no longer reaches
        // this activity.
        unbindService(serviceConnection);
    }
}
