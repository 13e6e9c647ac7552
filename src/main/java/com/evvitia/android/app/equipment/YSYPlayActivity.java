/*
 * Plays one camera's video through the EZOpenSDK player on a SurfaceView, either live or as
 * playback from a chosen time, and in one mode over a scrolling 24-hour timeline of a day's
 * recordings. setContentView reads the launch extras into fields and playStateInfo. findViewById
 * then sets the SDK token, binds views, draws the timeline and creates the player. Most controls
 * change playStateInfo, call updatePlayState or a player method, and finish with updateViewLayout,
 * which redraws the icons from that state. Player events and device-info replies reach mHandler.
 * Slower SDK calls run on worker threads and return through runOnUiThread or the handler.
 */
package com.evvitia.android.app.equipment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.DateTimeUtil;
import com.evvitia.android.app.common.utils.FileUtil;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.MaterialCalendarDialog;
import com.evvitia.android.app.common.utils.TimerUtil;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.common.widget.PopShowCamera;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.adapter.YSYMessageAdapter;
import com.evvitia.android.app.equipment.model.YSYPlayMessageModel;
import com.evvitia.android.app.equipment.model.YSYPlayStateInfo;
import com.evvitia.android.app.equipment.utils.EquipmentLogic;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDevicePtzAngleInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.LogUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YSYPlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Device being viewed, read from the extra keyed by this class's simple name; its getMac()
     * value is what identifies the device in every SDK call and request here.
     */
    EquipmentModel mEquipmentModel;
    /**
     * Access token from the "token" extra; it is stored in playStateInfo and given to
     * EZOpenSDK.setAccessToken before the device-info fetch and player creation.
     */
    String mToken = "";
    /**
     * Recording segments of the selected day; historyVideoView draws them as grey bars, and
     * getTodayVideoList replaces the list when the user steps to another day.
     */
    List<EZDeviceRecordFile> mTimeHistoryList = new ArrayList<EZDeviceRecordFile>();

    /**
     * Current surface holder; set in getViewId and surfaceCreated, cleared in surfaceDestroyed,
     * and handed to the player whenever it changes.
     */
    private SurfaceHolder mRealPlaySh;
    private SurfaceView mRealPlaySv;
    /**
     * Written by the worker threads in getViewId and onActivityResult, then read on the main
     * thread when MSG_ON_DEVICE_RESPONSE arrives.
     */
    private EZDeviceInfo mDeviceInfo;
    /**
     * Created in makePlay and released in onDestroy; it stays null if createPlayer fails, and only
     * some callers check for that.
     */
    private EZPlayer mEZPlayer = null;
    /**
     * Start time for playback; updatePlayState plays from it to 23:59:59 of the same day, and the
     * list tap, timeline drag and day step all rewrite it.
     */
    private Calendar playTapTime;
    private CommonAdapter<YSYPlayMessageModel.RecordsDTO> adapter;
    private LoadMoreListView listView;
    private RefreshLayout refreshLayout;

    /**
     * Next page to request; a refresh sets it to 1, and each response sets it to the returned
     * current page plus one, so load-more asks for the following page.
     */
    private int pageIndex = 0;

    /**
     * Playback state read by updateViewLayout. Going by the code: playType 0 uses live play, 1 and
     * 2 use playback, and 2 also shows the day timeline. playState becomes 0 after a successful
     * start, 1 after a stop or pause, and 2 on a failure message. The same object is passed to the
     * history and settings screens.
     */
    private YSYPlayStateInfo playStateInfo;
    /**
     * Quality picker, created on first use by showRatioSelect and reused afterwards.
     */
    PopShowCamera popShowCamera;
    /**
     * Speed picker, created on first use by showRateSelect and reused afterwards.
     */
    PopShowCamera popShowRate;
    private TimerUtil recordTimerUtil = null;//本地录制计时器
    /**
     * Seconds counted by the recording timer; reset to 0 whenever a recording starts and shown as
     * mm:ss.
     */
    private Integer timerCount = 0;
    /**
     * Ticks once a second while the timeline is shown, keeping its scroll position in step with
     * the player's on-screen clock.
     */
    private TimerUtil playTimerUtil = null;

    /**
     * Sent to mHandler by the device-info threads. handleMessage tells it apart from the player's
     * own messages by the what value.
     */
    private static final int MSG_ON_DEVICE_RESPONSE = 1;

    private List<YSYPlayMessageModel.RecordsDTO> mMessageList;

    private View playTapView;

    /**
     * Day whose messages and recordings are shown; taken from the deviceRecordFile extra or set to
     * now, then changed by the date dialog and the day arrows.
     */
    private Calendar selectDayCalendar;

    /**
     * Picks the portrait or landscape layout for the current orientation, then reads the launch
     * extras. A timeHistoryList extra switches playType to 2. A deviceRecordFile extra sets both
     * the selected day and the playback start to that recording's start; without it, both start at
     * the current moment. findViewById uses mToken and playStateInfo, so this must run first.
     */
    @Override
    public void setContentView() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_ysy_play);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_ysy_play_lan);
        }
        // playStateInfo has to exist before the token is stored in it and the type is set below.
        playStateInfo = YSYPlayStateInfo.getYSYPlayModel();
        mEquipmentModel = (EquipmentModel) getIntent().getSerializableExtra(this.getClass().getSimpleName());
        mToken = (String) getIntent().getSerializableExtra("token");
        playStateInfo.setToken(mToken);
        String timeHistoryList = (String) getIntent().getSerializableExtra("timeHistoryList");
        if (timeHistoryList != null) {
            // Parses the JSON string written by launch back into record files; the extra being
            // present is enough to select the timeline mode.
            mTimeHistoryList = JSON.parseArray(timeHistoryList, EZDeviceRecordFile.class);
            playStateInfo.setPlayType(2);
        }
        String historyDay = (String) getIntent().getSerializableExtra("deviceRecordFile");
        if (historyDay != null) {
            EZDeviceRecordFile deviceRecordFile = JSON.parseObject(historyDay, EZDeviceRecordFile.class);
            selectDayCalendar = Calendar.getInstance();
            // getStartTime gives a Calendar, so its Date is copied into two separate Calendars;
            // changing the play time therefore never moves the selected day.
            selectDayCalendar.setTime(deviceRecordFile.getStartTime().getTime());
            playTapTime = Calendar.getInstance();
            playTapTime.setTime(deviceRecordFile.getStartTime().getTime());
        } else {
            Date today = new Date();
            selectDayCalendar = Calendar.getInstance();
            selectDayCalendar.setTime(today);
            playTapTime = Calendar.getInstance();
            playTapTime.setTime(today);
        }
    }

    /**
     * Re-inflates the layout for the new orientation. It then rebinds views through getViewId,
     * which covers the surface, device info, PTZ listeners and message list, and redraws with
     * updateViewLayout. The existing player is not recreated; getViewId and surfaceCreated point
     * it at the new surface.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_ysy_play);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_ysy_play_lan);
        }
        getViewId();
        updateViewLayout();
    }

    /**
     * Second setup step, after setContentView. The SDK token is set before getViewId fetches
     * device info and before makePlay creates the player. getViewId runs before makePlay so
     * mRealPlaySh is set when the player is attached. historyVideoView(false) does anything only
     * in playType 2; there it draws the timeline and installs its drag listener.
     */
    @Override
    public void findViewById() {
        // 设置状态栏字体颜色
        AppUtils.setStatusBarTextColor(YSYPlayActivity.this, 1);
        EZOpenSDK.getInstance().setAccessToken(mToken);
        getViewId();
        updateViewLayout();
        historyVideoView(false);
        makePlay();
    }

    /**
     * Starts this screen. Lists and the chosen day travel as JSON strings under "timeHistoryList"
     * and "deviceRecordFile". A null argument leaves its extra out, which keeps the default mode
     * and the current date.
     */
    public static void launch(Activity mBaseActivity, EquipmentModel mEquipmentModel, String token, List<EZDeviceRecordFile> timeHistoryList, EZDeviceRecordFile selectDay) {
        Intent mIntent = new Intent(mBaseActivity, YSYPlayActivity.class);
        mIntent.putExtra(YSYPlayActivity.class.getSimpleName(), mEquipmentModel);
        mIntent.putExtra("token", token);
        if (timeHistoryList != null) {
            mIntent.putExtra("timeHistoryList", JSON.toJSONString(timeHistoryList));
        }
        if (selectDay != null) {
            mIntent.putExtra("deviceRecordFile", JSON.toJSONString(selectDay));
        }
        mBaseActivity.startActivity(mIntent);
    }

    /**
     * After the base teardown, releases the player and ends both timers, guarding each against
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        if (recordTimerUtil != null) {
            recordTimerUtil.onFinish();
        }
        if (playTimerUtil != null) {
            playTimerUtil.onFinish();
        }
    }

    /**
     * A result code of 101 triggers a fresh device-info fetch on a worker thread, which refreshes
     * the encryption flag through MSG_ON_DEVICE_RESPONSE. A BaseException is swallowed:
     * mDeviceInfo stays as it was and no message is sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        mDeviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mEquipmentModel.getMac());
                        //获取到设备信息后发送空消息，更新加密状态
                        mHandler.sendEmptyMessage(MSG_ON_DEVICE_RESPONSE);
                    } catch (BaseException e) {
                    }
                }
            }.start();
        }
    }

    /**
     * Back first goes to MainActivity when EquipmentLogic.TIYAN_COME is set, clearing the flag. In
     * landscape on a phone it only turns the screen back to portrait. On a pad
     * (HomeLogicUtil.PAD_SYSTEM), or in portrait, it closes normally.
     */
    @Override
    public void onBackPressed() {
        if (EquipmentLogic.TIYAN_COME) {
            EquipmentLogic.TIYAN_COME = false;
            AtyManager.getInstance().showTargetAty(this, MainActivity.class);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (HomeLogicUtil.PAD_SYSTEM) {
                super.onBackPressed();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Routes the controls of both layouts; many cases share a branch so the portrait and landscape
     * copies of a button act alike. State changes land in playStateInfo and show up through
     * updateViewLayout, either directly or via updatePlayState.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tj://推荐
                //跳转实时预览
                playStateInfo.setPlayType(0);
                // Switching to live restarts play at once with startRealPlay.
                updatePlayState(true);
                updateViewLayout();
                break;
            case R.id.tv_cj://回放
                //跳转回放
                playStateInfo.setPlayType(1);
                // The playback tab only reloads the day's messages; playback from a given moment
                // starts when a message is tapped.
                refreshLayout.autoRefresh();
                updateViewLayout();
                break;
            case R.id.paly_ss://播放
            case R.id.paly_lan_ss:
                //播放
                updatePlayState(playStateInfo.getPlayState() != 0);
                break;
            case R.id.play_jp://截图
            case R.id.play_lan_jp:
                //截图
                capturePicture();
                break;
            case R.id.area_bottom_4://录屏
            case R.id.play_lan_lp:
                //录屏
                localRecord();
                break;
            case R.id.area_bottom_3://对讲
            case R.id.play_lan_dj:
                //打开动态权限
                AppPermissionUtil.requestPermission(this, 0, new AppPermissionUtil.OnPermissionResult() {
                    @Override
                    public void onGranted(int requestCode, int perCount, List<String> denyPermissionNames) {
                        if (playStateInfo.getMicState()) {
                            if (mEZPlayer.stopVoiceTalk()) {
                                playStateInfo.setMicState(false);
                            } else {
                                AppUtils.showToast("关闭对讲失败");
                            }
                        } else {
                            if (mEZPlayer.startVoiceTalk()) {
                                playStateInfo.setMicState(true);
                            } else {
                                AppUtils.showToast("打开对讲失败");
                            }
                        }
                        updateViewLayout();
                    }

                    @Override
                    public boolean onDenied(int requestCode, List<String> needRequestPermissionList) {
                        AppUtils.showToast("未开启麦克风权限,不能使用对讲功能");
                        return true;
                    }

                    @Override
                    public boolean onAlwaysDenied(int requestCode, List<String> needRequestPermissionList) {
                        AppUtils.showToast("未开启麦克风权限,不能使用对讲功能");
                        return true;
                    }
                }, Manifest.permission.RECORD_AUDIO);
                break;
            case R.id.play_yl://音量
            case R.id.play_lan_yl:
                //音量
                if (playStateInfo.getVolumeState()) {
                    if (mEZPlayer.closeSound()) {
                        playStateInfo.setVolumeState(false);
                    } else {
                        AppUtils.showToast("关闭静音失败");
                    }
                } else {
                    if (mEZPlayer.openSound()) {
                        playStateInfo.setVolumeState(true);
                    } else {
                        AppUtils.showToast("打开静音失败");
                    }
                }
                updateViewLayout();
                break;
            case R.id.play_fd://放大
            case R.id.play_lan_fd:
                //放大
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) { //竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.play_lan_yt_state://云台开关
                // Flips the landscape PTZ pad flag; updateViewLayout shows sxt_yt_bg only while it
                // is true.
                playStateInfo.setLanYTState(playStateInfo.getLanYTState() ? false : true);
                updateViewLayout();
                break;
            case R.id.aty_kz_close:
                playStateInfo.setLanYTState(false);
                updateViewLayout();
                break;
            case R.id.message_time_btn:
                showDatePickDlg();
                break;
            case R.id.play_lan_qxd://画面质量
                showRatioSelect(findViewById(R.id.play_lan_qxd));
                break;
            case R.id.play_bf_bs://播放速度
                showRateSelect(view);
                break;
            case R.id.play_bg_view:
                View play_btn_bg_view = findViewById(R.id.play_btn_bg_view);
                play_btn_bg_view.setVisibility(play_btn_bg_view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.iv_close:
                EditText editText = (EditText) findViewById(R.id.et_modify);
                editText.setText(null);
                break;
            case R.id.tv_cancel:
                findViewById(R.id.area_modify).setVisibility(View.GONE);
                AppUtils.hideKeyboard(this);
                break;
            case R.id.tv_sure:
                EditText etModify = (EditText) findViewById(R.id.et_modify);
                // An empty password keeps the panel open and returns early, which also skips
                // super.onClick for this click. Otherwise the text is stored as the verify code
                // that updatePlayState hands to the player before retrying.
                if (TextUtils.isEmpty(etModify.getText())) {
                    AppUtils.showToast("加密密码不能为空");
                    return;
                } else {
                    findViewById(R.id.area_modify).setVisibility(View.GONE);
                    AppUtils.hideKeyboard(this);
                    playStateInfo.setEncryptValue(String.valueOf(etModify.getText()));
                    updatePlayState(true);
                }
                break;
            case R.id.error_tap_btn:
                // The retry button restarts play and also flips the PTZ pad flag before redrawing.
                updatePlayState(true);
                playStateInfo.setLanYTState(playStateInfo.getLanYTState() ? false : true);
                updateViewLayout();
                break;
            case R.id.paly_history_arrow_left:
            case R.id.paly_history_video_left:
                // Arrows step the timeline one day back or forward; getTodayVideoList accepts only
                // days before today.
                getTodayVideoList(-1);
                break;
            case R.id.paly_history_arrow_right:
            case R.id.paly_history_video_right:
                getTodayVideoList(1);
                break;
            case R.id.area_img_right:
                EquipmentSettingActivity.launch(this, mEquipmentModel);
                break;
            case R.id.area_bottom_1:
                showRatioSelect(findViewById(R.id.area_bottom_1));
                break;
            case R.id.area_bottom_2:
                // The history and settings screens are given the same playStateInfo as this
                // screen.
                YSYPlayVideoHistoryActivity.launch(this, mEquipmentModel, playStateInfo);
                break;
            case R.id.area_bottom_5:
                YSYPlaySetActivity.launch(this, mEquipmentModel, playStateInfo);
                break;
        }
        // super.onClick runs after the switch for every click except the early return on an empty
        // password.
        super.onClick(view);
    }

    /**
     * PTZ pad for the four arrows. On press it swaps the pad image to that direction's picture and
     * sends a START for the direction. On release it restores the plain image and sends the
     * matching STOP. Returning false leaves the event to the view's own handling; the view
     * receives ACTION_UP only if that handling takes ACTION_DOWN, as a clickable view does.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            View sxt_yt_bg = findViewById(R.id.sxt_yt_bg);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    switch (v.getId()) {
                        case R.id.aty_kz_top:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg_top);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.aty_kz_bottom:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg_bottom);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.aty_kz_left:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg_left);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                        case R.id.aty_kz_right:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg_right);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                            break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    switch (v.getId()) {
                        case R.id.aty_kz_top:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.aty_kz_bottom:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.aty_kz_left:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                        case R.id.aty_kz_right:
                            sxt_yt_bg.setBackgroundResource(R.mipmap.sxt_yt_bg);
                            ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                            break;
                    }
                    break;
            }
            return false;
        }
    };

    /**
     * Binds the views of the freshly inflated layout; called from findViewById and after each
     * rotation. It registers this activity as surface callback and starts an asynchronous
     * device-info fetch that ends in MSG_ON_DEVICE_RESPONSE. It also re-points an existing player
     * at the new holder and wires the four PTZ arrows. When the layout has the message list, it
     * builds the list's adapter and refresh logic and triggers the first load.
     */
    private void getViewId() {
        mRealPlaySv = (SurfaceView) findViewById(R.id.remoteplayback_sv);
        mRealPlaySh = mRealPlaySv.getHolder();
        mRealPlaySh.addCallback(this);
        //获取设备详细信息，判断设备是否加密
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // getDeviceInfo throws BaseException on failure; then nothing is sent and the
                    // encryption flag keeps its old value.
                    mDeviceInfo = EZOpenSDK.getInstance().getDeviceInfo(mEquipmentModel.getMac());
                    //获取到设备信息后发送空消息，更新加密状态
                    mHandler.sendEmptyMessage(MSG_ON_DEVICE_RESPONSE);
                } catch (BaseException e) {
                }
            }
        }.start();
        // Null on the first call because makePlay runs later; after a rotation this re-attaches
        // the player to the new holder.
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(mRealPlaySh);
        }
        findViewById(R.id.aty_kz_top).setOnTouchListener(mOnTouchListener);
        findViewById(R.id.aty_kz_bottom).setOnTouchListener(mOnTouchListener);
        findViewById(R.id.aty_kz_left).setOnTouchListener(mOnTouchListener);
        findViewById(R.id.aty_kz_right).setOnTouchListener(mOnTouchListener);
        listView = (LoadMoreListView) findViewById(R.id.listMoreView);
        // Only a layout containing listMoreView gets the list; in the other, adapter and
        // refreshLayout keep whatever they held.
        if (listView != null) {
            adapter = new YSYMessageAdapter(this, null);
            ((YSYMessageAdapter) adapter).setTapClickLitener((view, dateTime) -> {
                //数据点击
                playTapTime.setTime(dateTime);
                // Plays from the tapped message's time; in playback types that runs until 23:59:59
                // of that day.
                updatePlayState(true);
            });
            listView.setAdapter(adapter);
            // Load-more sends pageIndex as the last response left it, which points at the next
            // page.
            listView.setLoadListener(this::getMessageList);

            refreshLayout = (RefreshLayout) findViewById(R.id.refresh_view);
            refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh restarts from page 1 so onSuccess replaces the list instead of
                    // appending.
                    pageIndex = 1;
                    getMessageList();
                }
            });
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Redraws the controls for the current layout from playStateInfo alone, so it can be called
     * after any state change. Portrait sets the tab styles, the per-type panels, the play, sound,
     * talk and record icons, the quality label and the speed icon. Landscape sets the overlay
     * buttons and hides PTZ, talk and quality in type 2. It shows the PTZ pad when LanYTState is
     * set. Both orientations hide the speed button in live mode and show the error view only for
     * playState 2.
     */
    private void updateViewLayout() {
        Configuration mConfiguration = this.getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //数据布局
            findViewById(R.id.item_bg_view).setVisibility(playStateInfo.getPlayType() == 2 ? View.GONE : View.VISIBLE);

            //推荐
            TextView tvTj = (TextView) findViewById(R.id.tv_tj);
            tvTj.getPaint().setFakeBoldText(playStateInfo.getPlayType() == 0);
            tvTj.setTextSize(16);
            // Live tab underline and PTZ area appear only for type 0.
            findViewById(R.id.tv_tj_line).setVisibility(playStateInfo.getPlayType() == 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sxt_kz_bg).setVisibility(playStateInfo.getPlayType() == 0 ? View.VISIBLE : View.GONE);
            //回放
            TextView tvCj = (TextView) findViewById(R.id.tv_cj);
            tvCj.getPaint().setFakeBoldText(playStateInfo.getPlayType() == 1);
            tvCj.setTextSize(16);
            // Playback tab underline and message area appear only for type 1.
            findViewById(R.id.tv_wd_line).setVisibility(playStateInfo.getPlayType() == 1 ? View.VISIBLE : View.GONE);
            findViewById(R.id.sxt_xx_bg).setVisibility(playStateInfo.getPlayType() == 1 ? View.VISIBLE : View.GONE);
            //播放暂停
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.paly_ss), playStateInfo.getPlayState() == 0 ? R.mipmap.sxt_bf_stop : R.mipmap.sxt_bf_start);
            //音量
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_yl), playStateInfo.getVolumeState() ? R.mipmap.sxt_yl_open : R.mipmap.sxt_yl_close);

            //对话
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.tv_home_add), playStateInfo.getMicState() ? R.mipmap.sxt_mkf_open : R.mipmap.sxt_mkf_close);

            //录屏
            AppUtils.updateTextDrawable((TextView) findViewById(R.id.tv_home_changJing), playStateInfo.getScreenState() ? R.mipmap.sxt_lz_start : R.mipmap.sxt_lz_stop, false, true, false, false);
            //录屏显示
            findViewById(R.id.play_lan_lp).setVisibility(playStateInfo.getPlayType() != 0 ? View.VISIBLE : View.GONE);
            //录屏显示
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_lan_lp), playStateInfo.getScreenState() ? R.mipmap.sxt_lan_lp_open : R.mipmap.sxt_lan_lp_close);
            //放大按钮常亮
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_fd), R.mipmap.sxt_fd_open);
            //录屏
            findViewById(R.id.area_lz_timer).setVisibility(playStateInfo.getScreenState() ? View.VISIBLE : View.GONE);
            //画面质量
            TextView qxd = (TextView) findViewById(R.id.tv_home_shouye);
            // Levels are compared by their getVideoLevel ints; a level outside these three leaves
            // the previous label in place.
            if (playStateInfo.getQulityMode().getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                AppUtils.updateTextDrawable(qxd, R.mipmap.sxt_qxd_cq, false, true, false, false);
                qxd.setText("超清");
            } else if (playStateInfo.getQulityMode().getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                AppUtils.updateTextDrawable(qxd, R.mipmap.sxt_qxd_gq, false, true, false, false);
                qxd.setText("高清");
            } else if (playStateInfo.getQulityMode().getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                AppUtils.updateTextDrawable(qxd, R.mipmap.sxt_qxd_bq, false, true, false, false);
                qxd.setText("标清");
            }
            //播放速度
            ImageView play_bf_bs_view = (ImageView) findViewById(R.id.play_bf_bs);
            if (playStateInfo.getPlayType() == 0) {
                play_bf_bs_view.setVisibility(View.GONE);
            } else {
                play_bf_bs_view.setVisibility(View.VISIBLE);
                // Rates other than 1, 4 and 16 keep the previous icon.
                if (playStateInfo.getPlaybackRate() == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1) {
                    ImageUrlUtils.setImageResource(play_bf_bs_view, R.mipmap.play_rate_1);
                } else if (playStateInfo.getPlaybackRate() == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4) {
                    ImageUrlUtils.setImageResource(play_bf_bs_view, R.mipmap.play_rate_4);
                } else if (playStateInfo.getPlaybackRate() == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16) {
                    ImageUrlUtils.setImageResource(play_bf_bs_view, R.mipmap.play_rate_16);
                }
            }
            findViewById(R.id.play_error).setVisibility(playStateInfo.getPlayState() == 2 ? View.VISIBLE : View.GONE);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //播放暂停
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.paly_lan_ss), playStateInfo.getPlayState() == 0 ? R.mipmap.sxt_bf_stop : R.mipmap.sxt_bf_start);
            //音量
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_lan_yl), playStateInfo.getVolumeState() ? R.mipmap.sxt_yl_open : R.mipmap.sxt_yl_close);
            //云台开关
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_lan_yt_state), playStateInfo.getLanYTState() ? R.mipmap.sxt_lan_yt_open : R.mipmap.sxt_lan_yt_close);
            // Type 2 hides the PTZ switch and, below, the talk button.
            findViewById(R.id.play_lan_yt_state).setVisibility(playStateInfo.getPlayType() == 2 ? View.GONE : View.VISIBLE);
            //对讲
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_lan_dj), playStateInfo.getMicState() ? R.mipmap.sxt_lan_dj_open : R.mipmap.sxt_lan_dj_close);
            findViewById(R.id.play_lan_dj).setVisibility(playStateInfo.getPlayType() == 2 ? View.GONE : View.VISIBLE);
            //录屏
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_lan_lp), playStateInfo.getScreenState() ? R.mipmap.sxt_lan_lp_open : R.mipmap.sxt_lan_lp_close);
            //放大按钮
            ImageUrlUtils.setImageResource((ImageView) findViewById(R.id.play_lan_fd), R.mipmap.sxt_fd_close);
            //录屏
            findViewById(R.id.area_lz_timer).setVisibility(playStateInfo.getScreenState() ? View.VISIBLE : View.GONE);
            //画面质量
            ImageView play_lan_qxd_view = (ImageView) findViewById(R.id.play_lan_qxd);
            if (playStateInfo.getPlayType() == 2) {
                play_lan_qxd_view.setVisibility(View.GONE);
            } else {
                play_lan_qxd_view.setVisibility(View.VISIBLE);
                if (playStateInfo.getQulityMode().getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
                    ImageUrlUtils.setImageResource(play_lan_qxd_view, R.mipmap.sxt_lan_qxd_cq);
                } else if (playStateInfo.getQulityMode().getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
                    ImageUrlUtils.setImageResource(play_lan_qxd_view, R.mipmap.sxt_lan_qxd_gq);
                } else if (playStateInfo.getQulityMode().getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
                    ImageUrlUtils.setImageResource(play_lan_qxd_view, R.mipmap.sxt_lan_qxd_bq);
                }
            }
            //播放速度
            ImageView play_bf_bs_view = (ImageView) findViewById(R.id.play_bf_bs);
            if (playStateInfo.getPlayType() == 0) {
                play_bf_bs_view.setVisibility(View.GONE);
            } else {
                play_bf_bs_view.setVisibility(View.VISIBLE);
                if (playStateInfo.getPlaybackRate() == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1) {
                    ImageUrlUtils.setImageResource(play_bf_bs_view, R.mipmap.play_rate_1);
                } else if (playStateInfo.getPlaybackRate() == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4) {
                    ImageUrlUtils.setImageResource(play_bf_bs_view, R.mipmap.play_rate_4);
                } else if (playStateInfo.getPlaybackRate() == EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16) {
                    ImageUrlUtils.setImageResource(play_bf_bs_view, R.mipmap.play_rate_16);
                }
            }
            //云台
            findViewById(R.id.sxt_yt_bg).setVisibility(playStateInfo.getLanYTState() ? View.VISIBLE : View.GONE);
            //发生错误
            findViewById(R.id.play_error).setVisibility(playStateInfo.getPlayState() == 2 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Creates the player, passing 1 as second argument, the same value given to the other device
     * calls here. It sends the player's messages to mHandler, attaches the current holder, starts
     * muted and begins play in the current playType. If creation fails it shows a toast and
     * returns, leaving mEZPlayer null.
     */
    private void makePlay() {
        mEZPlayer = EZOpenSDK.getInstance().createPlayer(mEquipmentModel.getMac(), 1);
        if (mEZPlayer == null) {
            AppUtils.showToast("摄像头初始化失败");
            return;
        }
        mEZPlayer.setHandler(mHandler);
        mEZPlayer.setSurfaceHold(mRealPlaySh);
        mEZPlayer.closeSound();
        updatePlayState(true);
    }

    /**
     * Stores the new holder and gives it to the player; this also runs after a rotation brings a
     * new SurfaceView.
     */
    @Override
    public void surfaceCreated(SurfaceHolder sh) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(sh);
        }
        mRealPlaySh = sh;
    }

    @Override
    public void surfaceChanged(SurfaceHolder sh, int arg1, int arg2, int arg3) {
    }

    /**
     * Detaches the player from the surface being destroyed and clears the holder.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;
    }

    /**
     * Builds the day timeline, only in playType 2. It lays out 25 hour labels 100dp apart and a
     * grey bar per recording in mTimeHistoryList on the same scale. It adds a drag listener that
     * turns scroll position into playTapTime and starts a timer that scrolls to the player's OSD
     * time. isShow is false only on the call from findViewById, so the drag listener is installed
     * once. getTodayVideoList passes true when redrawing for a new day.
     */
    public void historyVideoView(boolean isShow) {
        //仅历史回放模式显示回放栏
        if (playStateInfo.getPlayType() != 2) {
            return;
        }
        findViewById(R.id.history_video_view).setVisibility(View.VISIBLE);
        String title = DateTimeUtil.formatToString(selectDayCalendar.getTime(), "yyyy.MM.dd");
        ((TextView) findViewById(R.id.paly_history_time_title)).setText(title);
        //时间:刻度线
        LinearLayout zd_flow_layout = (LinearLayout) findViewById(R.id.zd_flow_layout);
        zd_flow_layout.removeAllViews();
        // Labels run 00:00 to 24:00. The first label gets a left margin of half the screen minus
        // half its width, and the last gets a matching right margin. At scroll 0 the centre of
        // "00:00" therefore sits at the screen centre, and label i lies i*100dp further right.
        for (int i = 0; i < 25; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppUtils.dip2px(100), LinearLayout.LayoutParams.MATCH_PARENT);
            if (i == 0) {
                params.setMargins(AppUtils.getScreenWidth(this) / 2 - AppUtils.dip2px(100) / 2, 0, 0, 0);
            } else if (i == 24) {
                params.setMargins(0, 0, AppUtils.getScreenWidth(this) / 2 - AppUtils.dip2px(100) / 2, 0);
            }
            TextView mView = new TextView(this);
            mView.setLayoutParams(params);
            mView.setPadding(0, AppUtils.dip2px(10), 0, 0);
            mView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mView.setTextColor(Color.BLACK);
            mView.setTextSize(12);
            mView.setText(new DecimalFormat("00").format(i) + ":00");
            mView.setBackgroundResource(R.mipmap.zd_flow_layout_kd_line);
            zd_flow_layout.addView(mView);
        }

        //底下:录像时间段
        RelativeLayout jd_flow_layout = (RelativeLayout) findViewById(R.id.jd_flow_layout);
        jd_flow_layout.removeAllViews();
        // Scale: 24 hours span 24 labels. Example with dip2px(100)=300: everyDayMax=7200px and
        // percent=7200/86400=1/12 px per second, so one hour is 300px, one label's width.
        float everyDayMax = AppUtils.dip2px(100) * 24;//刻度总宽度(px)
        float everyDaySecond = 60 * 60 * 24;//秒
        float percent = everyDayMax / everyDaySecond;//每秒宽度
        for (int timeIndex = 0; timeIndex < mTimeHistoryList.size(); timeIndex++) {
            EZDeviceRecordFile deviceRecordFile = mTimeHistoryList.get(timeIndex);
            // Only hour, minute and second are used, so a bar is placed by time of day. Example
            // with percent 1/12 and screen width 1080: a start of 01:30:00 is 5400s, giving a
            // margin of 540+450=990px. A stop of 02:00:00 is 7200s, giving a width of
            // 540+600-990=150px.
            float startSecond = deviceRecordFile.getStartTime().get(Calendar.HOUR_OF_DAY) * 60 * 60 + deviceRecordFile.getStartTime().get(Calendar.MINUTE) * 60 + deviceRecordFile.getStartTime().get(Calendar.SECOND);
            int startPadding = (int) (AppUtils.getScreenWidth(this) / 2 + startSecond * percent);
            float endSecond = deviceRecordFile.getStopTime().get(Calendar.HOUR_OF_DAY) * 60 * 60 + deviceRecordFile.getStopTime().get(Calendar.MINUTE) * 60 + deviceRecordFile.getStopTime().get(Calendar.SECOND);
            int width = (int) (AppUtils.getScreenWidth(this) / 2 + endSecond * percent) - startPadding;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(startPadding, 0, 0, 0);
            View mView = new View(this);
            mView.setLayoutParams(params);
            mView.setBackgroundColor(Color.parseColor("#7B7B7B"));
            jd_flow_layout.addView(mView);
        }
        //滚动事件
        HorizontalScrollView time_horizontal_view = (HorizontalScrollView) findViewById(R.id.time_horizontal_view);
        // Installed once; returning false lets the scroll view keep scrolling normally.
        if (!isShow) {
            time_horizontal_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //滚动停止，计算时分秒
                        Log.d("TagX", " v.getScrollX()-----" + v.getScrollX());
                        // Inverts the scale when the finger lifts. Example with everyDayMax 7200:
                        // scrollX 450 gives 86400*450/7200=5400s, so 01:30:00. Because scroll 0
                        // puts 00:00 at the centre, the centre line marks the chosen time. Only
                        // hour, minute and second of playTapTime are replaced before playback
                        // restarts.
                        int totalSecond = (int) (everyDaySecond * v.getScrollX() / everyDayMax);
                        playTapTime.set(Calendar.HOUR_OF_DAY, totalSecond / 3600);
                        playTapTime.set(Calendar.MINUTE, (totalSecond % 3600) / 60);
                        playTapTime.set(Calendar.SECOND, (totalSecond % 3600) % 60);
                        //重新播放
                        updatePlayState(true);
                    }
                    return false;
                }
            });
        }
        //计时器按播放时间同步滚动位置
        if (playTimerUtil == null) {
            playTimerUtil = new TimerUtil(999999999L, 1000, new TimerUtil.TickBack() {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mEZPlayer == null) {
                        return;
                    }
                    Calendar osdTime = mEZPlayer.getOSDTime();
                    if (osdTime != null) {
                        int startSecond = osdTime.get(Calendar.HOUR_OF_DAY) * 60 * 60 + osdTime.get(Calendar.MINUTE) * 60 + osdTime.get(Calendar.SECOND);
                        int startPadding = (int) ((startSecond) * percent);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                time_horizontal_view.scrollTo(startPadding, 0);
                            }
                        }, 200);
                    }
                }

                @Override
                public void finish() {
                }
            });
        }
        // start() runs on every call, including the redraw for a new day.
        playTimerUtil.start();
    }

    /**
     * Receives player events and MSG_ON_DEVICE_RESPONSE on the looper of the thread that built the
     * activity, the main thread. Every message first hides the loading overlay. An ErrorInfo
     * payload supplies errorCode and description for the log; a PTZ angle payload is ignored.
     * Codes 103 and 206 set playState 2, and error 400036 among them opens the password panel
     * instead of redrawing. Codes 102 and 205 only hide loading.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showLoading(false);
            int errorCode = -1;
            String desc = "";
            if (null != msg.obj && msg.obj instanceof EZDevicePtzAngleInfo) {

            } else {
                if (msg.obj != null && msg.obj instanceof ErrorInfo) {
                    ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                    errorCode = errorInfo.errorCode;
                    desc = TextUtils.isEmpty(errorInfo.description) ? "" : errorInfo.description;
                }
            }
            LogUtil.i("播放器状态", String.format("what：%s，code：%s，msg：%s", msg.what, errorCode, desc));
            switch (msg.what) {
                case MSG_ON_DEVICE_RESPONSE: {
                    //设备信息响应
                    playStateInfo.setIsEncrypt(mDeviceInfo.getIsEncrypt());
                }
                break;
                case 103:
                case 206:
                    //播放失败
                    playStateInfo.setPlayState(2);
                    // In this branch updateViewLayout is not called, so only the password panel
                    // appears. The extra toast shows only when a password had already been
                    // entered.
                    if (errorCode == 400036) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //解密密码不为空并且错误,提示
                                if (!TextUtils.isEmpty(playStateInfo.getEncryptValue())) {
                                    AppUtils.showToast("视频密码错误");
                                }
                                //加密弹窗
                                findViewById(R.id.area_modify).setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        updateViewLayout();
                    }
                    break;
                case 102:
                case 205:
                    //隐藏加载
                    showLoading(false);
                    break;
            }
        }
    };

    /**
     * Main start and stop routine. It hides the error view and passes any stored password to the
     * player as verify code. Type 0 then starts or stops real play; types 1 and 2 play from
     * playTapTime to 23:59:59 of that day, or pause. A true start sets playState 0 and shows
     * loading until mHandler hears from the player. A false start leaves playState unchanged, and
     * a stop sets it to 1. mEZPlayer must be non-null.
     */
    private void updatePlayState(boolean isPlay) {
        findViewById(R.id.play_error).setVisibility(View.GONE);
        if (!TextUtils.isEmpty(playStateInfo.getEncryptValue())) {
            mEZPlayer.setPlayVerifyCode(playStateInfo.getEncryptValue());
        }
        if (playStateInfo.getPlayType() == 0) {
            if (isPlay) {
                if (mEZPlayer.startRealPlay()) {
                    playStateInfo.setPlayState(0);
                    showLoading(true);
                } else {
                    findViewById(R.id.play_error).setVisibility(View.VISIBLE);
                }
            } else {
                mEZPlayer.stopRealPlay();
                playStateInfo.setPlayState(1);
            }
        } else if (playStateInfo.getPlayType() == 1 || playStateInfo.getPlayType() == 2) {
            if (isPlay) {
                // Example: a tap time of 14:05:10 plays from 14:05:10 to 23:59:59 the same day.
                Calendar endTime = Calendar.getInstance();
                endTime.setTime(playTapTime.getTime());
                endTime.set(Calendar.HOUR_OF_DAY, 23);
                endTime.set(Calendar.MINUTE, 59);
                endTime.set(Calendar.SECOND, 59);
                if (mEZPlayer.startPlayback(playTapTime, endTime)) {
                    playStateInfo.setPlayState(0);
                    showLoading(true);
                } else {
                    findViewById(R.id.play_error).setVisibility(View.VISIBLE);
                }
            } else {
                mEZPlayer.pausePlayback();
                playStateInfo.setPlayState(1);
            }
        }
        updateViewLayout();
    }

    /**
     * Each press or release starts its own thread for controlPTZ; a BaseException is printed, and
     * the result is only logged.
     */
    private void ptzOption(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                try {
                    result = EZOpenSDK.getInstance().controlPTZ(mEquipmentModel.getMac(), 1, command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                LogUtil.i("TAG", "controlPTZ ptzCtrl result: " + result);
            }
        }).start();
    }

    /**
     * 设置码流质量
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        // Does nothing without a player. setVideoLevel runs on a worker thread; only a true result
        // stores the mode and redraws the quality icons on the UI thread, so a failure keeps the
        // old label.
        if (mEZPlayer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (EZOpenSDK.getInstance().setVideoLevel(mEquipmentModel.getMac(), 1, mode.getVideoLevel())) {
                            playStateInfo.setQulityMode(mode);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateViewLayout();
                                }
                            });
                        } else {
                            AppUtils.showToast("设置画面质量失败");
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        AppUtils.showToast("设置画面质量失败");
                    }
                }
            }).start();
        }
    }

    /**
     * 截图
     */
    private void capturePicture() {
        // Needs WRITE_EXTERNAL_STORAGE. Once granted, it takes a frame from the player and writes
        // it under the folder from FileUtil.getNoFilePath. The denial callbacks only show a toast
        // and return true.
        AppPermissionUtil.requestPermission(this, 0, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int perCount, List<String> denyPermissionNames) {
                File mSaveFolder = new File(FileUtil.getNoFilePath(getApplicationContext()));
                //保存到本地
                File mThumbFile = FileUtil.saveMyBitmap(mEZPlayer.capturePicture(), mSaveFolder.getPath());
                //通知相册 这样相册进去能看到保存的图片
                AppUtils.notifyLocalMedia(getApplicationContext(), mThumbFile);
                AppUtils.showToast("截图成功，请到相册查看");
            }

            @Override
            public boolean onDenied(int requestCode, List<String> needRequestPermissionList) {
                AppUtils.showToast("请在设置中开启授权存储");
                return true;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String> needRequestPermissionList) {
                AppUtils.showToast("请在设置中开启授权存储");
                return true;
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Toggles local recording behind the storage permission. A stop counts only if the player
     * returns true; the file is then announced to the gallery, the timer ends and the flag clears.
     * A start takes a path from FileUtil.getNoFilePathMp4 and stores it in playStateInfo, so the
     * stop branch announces the same file. It creates the counter timer once, resets timerCount to
     * 0 and starts it.
     */
    private void localRecord() {
        AppPermissionUtil.requestPermission(this, 0, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int perCount, List<String> denyPermissionNames) {
                if (playStateInfo.getScreenState()) {
                    if (mEZPlayer.stopLocalRecord()) {
                        AppUtils.notifyLocalMedia(getApplicationContext(), playStateInfo.getLocalRecordPath());
                        if (recordTimerUtil != null) {
                            recordTimerUtil.onFinish();
                        }
                        playStateInfo.setScreenState(false);
                        updateViewLayout();
                        AppUtils.showToast("录制成功，请到相册查看");
                    } else {
                        AppUtils.showToast("关闭录制失败");
                    }
                } else {
                    File mSaveFolder = new File(FileUtil.getNoFilePathMp4(getApplicationContext()));
                    playStateInfo.setLocalRecordPath(mSaveFolder.getPath());
                    if (mEZPlayer.startLocalRecordWithFile(playStateInfo.getLocalRecordPath())) {
                        if (recordTimerUtil == null) {
                            recordTimerUtil = new TimerUtil(999999999, 1000, new TimerUtil.TickBack() {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    timerCount += 1;
                                    DecimalFormat decimalFormat = new DecimalFormat("00");
                                    ((TextView) findViewById(R.id.area_lz_timer_text)).setText(decimalFormat.format(timerCount / 60) + ":" + decimalFormat.format(timerCount % 60));
                                }

                                @Override
                                public void finish() {

                                }
                            });
                        }
                        timerCount = 0;
                        recordTimerUtil.start();
                        playStateInfo.setScreenState(true);
                        updateViewLayout();
                    } else {
                        AppUtils.showToast("打开录制失败");
                    }
                }
                updateViewLayout();
            }

            @Override
            public boolean onDenied(int requestCode, List<String> needRequestPermissionList) {
                AppUtils.showToast("请在设置中开启授权存储");
                return true;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String> needRequestPermissionList) {
                AppUtils.showToast("请在设置中开启授权存储");
                return true;
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 切换播放速度
     */
    private void setPlaybackRate(EZConstants.EZPlaybackRate playbackRate) {
        // Does nothing without a player. The rate is set on a worker thread, and only a true
        // result stores it and redraws on the UI thread.
        if (mEZPlayer != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mEZPlayer.setPlaybackRate(playbackRate)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playStateInfo.setPlaybackRate(playbackRate);
                                updateViewLayout();
                            }
                        });
                    } else {
                        AppUtils.showToast("切换播放速度失败");
                    }
                }
            }).start();
        }
    }

    /**
     * Opens a calendar on the selected day. OK stores the new day and reloads that day's messages
     * through autoRefresh; the timeline and playTapTime stay as they were.
     */
    private void showDatePickDlg() {
        MaterialCalendarDialog mMaterialCalendarDialog = MaterialCalendarDialog.getInstance(this, selectDayCalendar.getTime());
        mMaterialCalendarDialog.setOnOkClickLitener(new MaterialCalendarDialog.OnOkClickLitener() {
            @Override
            public void onOkClick(Date time) {
                selectDayCalendar.setTime(time);
                refreshLayout.autoRefresh();
            }
        });
        mMaterialCalendarDialog.show(getSupportFragmentManager(), "TAG");
    }

    /**
     * Requests one page of the selected day's messages for this device: from 00:00:00 to 23:59:59
     * as epoch milliseconds, ten per page, at pageIndex. It does nothing until
     * HomeLogicUtil.infoModel is set and HOME_ID is non-empty. Tag 4097 links the reply to
     * onSuccess.
     */
    private void getMessageList() {
        if (HomeLogicUtil.infoModel == null || TextUtils.isEmpty(HomeLogicUtil.HOME_ID)) {
            return;
        }
        Calendar mStartTime = Calendar.getInstance();
        mStartTime.setTime(selectDayCalendar.getTime());
        mStartTime.set(Calendar.HOUR_OF_DAY, 0);
        mStartTime.set(Calendar.MINUTE, 0);
        mStartTime.set(Calendar.SECOND, 0);
        // 搜索结束时间
        Calendar newTime = Calendar.getInstance();
        newTime.setTime(selectDayCalendar.getTime());
        newTime.set(Calendar.HOUR_OF_DAY, 23);
        newTime.set(Calendar.MINUTE, 59);
        newTime.set(Calendar.SECOND, 59);
        Map map = new HashMap();
        map.put("deviceSn", mEquipmentModel.getMac());
        map.put("startTime", mStartTime.getTimeInMillis());
        map.put("endTime", newTime.getTimeInMillis());
        map.put("pageNo", pageIndex);
        map.put("pageSize", 10);
        postURL(4097, HomeUrl.EQUIPMENT_OBLATIX_MESSAGES, new JSONObject(map));
    }

    /**
     * For tag 4097 it titles the list with the selected date, adding a today marker when the date
     * matches the current day. It parses the page, replaces the data on page 1 or appends it
     * otherwise, and sets pageIndex to current plus one. An empty adapter shows the no-data view.
     * A response without "data" changes nothing.
     */
    @Override
    public void onSuccess(int type, JSONObject mJSON) {
        super.onSuccess(type, mJSON);
        if (type == 4097) {
            JSONObject data = mJSON.optJSONObject("data");
            if (data != null) {
                String title = DateTimeUtil.formatToString(selectDayCalendar.getTime(), "yyyy.MM.dd");
                //声明一个Calendar对象用于获取时间
                Calendar calendar = Calendar.getInstance();
                if (selectDayCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                        && selectDayCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && selectDayCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE)
                ) {
                    title += " | 今天";

                }
                ((TextView) findViewById(R.id.message_time_title)).setText(title);
                YSYPlayMessageModel mWeatherModel = JSON.parseObject(data.toString(), YSYPlayMessageModel.class);
                if (pageIndex == 1) {
                    adapter.resetDatas(mWeatherModel.getRecords());
                } else {
                    adapter.addDatas(mWeatherModel.getRecords());
                }
                adapter.notifyDataSetChanged();
                pageIndex = mWeatherModel.getCurrent() + 1;

                if (adapter.getmDatas().isEmpty()) {
                    listView.setVisibility(View.GONE);
                    findViewById(R.id.area_no_data).setVisibility(View.VISIBLE);
                } else {
                    // Example: current 2 and total 3 make pageIndex 3, which reaches the total, so
                    // the no-more toast shows.
                    if (pageIndex >= mWeatherModel.getTotal()) {
                        AppUtils.showToast("没有更多数据");
                    }
                    listView.setVisibility(View.VISIBLE);
                    findViewById(R.id.area_no_data).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onNetError(int type) {
        super.onNetError(type);
    }

    /**
     * Runs after each request and stops both the refresh and the load-more indicators.
     */
    @Override
    public void onFinish(int type) {
        super.onFinish(type);
        refreshLayout.refreshComplete();
        listView.loadCompleted();
    }

    /**
     * Shows or hides the loading overlay and animates its indicator; mHandler hides it on every
     * message it receives.
     */
    private void showLoading(boolean show) {
        if (show) {
            findViewById(R.id.play_loading).setVisibility(View.VISIBLE);
            ((AVLoadingIndicatorView) findViewById(R.id.avi)).smoothToShow();
        } else {
            findViewById(R.id.play_loading).setVisibility(View.GONE);
            ((AVLoadingIndicatorView) findViewById(R.id.avi)).smoothToHide();
        }
    }

    /**
     * Quality popup, built once: tv_camera_pop maps to HD, tv_album_pop to BALANCED and tv_three
     * to FLUNET, labelled to match. Each choice calls setQualityMode and closes the popup. Later
     * calls only show it below the given anchor.
     */
    private void showRatioSelect(View view) {
        if (popShowCamera == null) {
            popShowCamera = new PopShowCamera(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_three:
                            setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                            popShowCamera.dismiss();
                            break;
                        case R.id.tv_camera_pop:
                            //超清
                            setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                            popShowCamera.dismiss();
                            break;
                        case R.id.tv_album_pop:
                            //高清
                            setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                            popShowCamera.dismiss();
                            break;
                        case R.id.tv_cancel_pop:
                            popShowCamera.dismiss();
                            break;
                    }
                }
            });
            popShowCamera.tvPz.setText("超清");
            popShowCamera.tvXc.setText("高清");
            popShowCamera.tvThree.setText("标清");
            popShowCamera.tvThree.setVisibility(View.VISIBLE);
            popShowCamera.line_three.setVisibility(View.VISIBLE);
        }
        popShowCamera.showAsDropDown(view);
    }

    /**
     * Speed popup on the same PopShowCamera class: tv_camera_pop gives 1x, tv_album_pop 4x and
     * tv_three 16x. Each choice calls setPlaybackRate and closes; it is reused after the first
     * call.
     */
    private void showRateSelect(View view) {
        if (popShowRate == null) {
            popShowRate = new PopShowCamera(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.tv_three:
                            setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_16);
                            popShowRate.dismiss();
                            break;
                        case R.id.tv_camera_pop:
                            setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1);
                            popShowRate.dismiss();
                            break;
                        case R.id.tv_album_pop:
                            setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_4);
                            popShowRate.dismiss();
                            break;
                        case R.id.tv_cancel_pop:
                            popShowRate.dismiss();
                            break;
                    }
                }
            });
            popShowRate.tvPz.setText("1倍速");
            popShowRate.tvXc.setText("4倍速");
            popShowRate.tvThree.setText("16倍速");
            popShowRate.tvThree.setVisibility(View.VISIBLE);
            popShowRate.line_three.setVisibility(View.VISIBLE);
        }
        popShowRate.showAsDropDown(view);
    }

    /**
     * Steps the selected day by plus (-1 or 1) and loads that day's recordings. The target day's
     * 23:59:59 is compared with today's 00:00:00, so only days before today pass. For example,
     * stepping forward from yesterday lands on today and is refused with a toast. Otherwise the
     * device is searched from 00:00:00 to 23:59:59 of that day on a worker thread.
     */
    private void getTodayVideoList(int plus) {
        showLoadingDialog();
        //校验时间:今天零点
        Calendar todayEndTime = Calendar.getInstance();
        todayEndTime.setTime(new Date());
        todayEndTime.set(Calendar.HOUR_OF_DAY, 0);
        todayEndTime.set(Calendar.MINUTE, 0);
        todayEndTime.set(Calendar.SECOND, 0);
        // 搜索结束时间
        Calendar newTime = Calendar.getInstance();
        newTime.setTime(selectDayCalendar.getTime());
        newTime.add(Calendar.DATE, plus);
        newTime.set(Calendar.HOUR_OF_DAY, 23);
        newTime.set(Calendar.MINUTE, 59);
        newTime.set(Calendar.SECOND, 59);
        if (newTime.after(todayEndTime)) {
            hideLodingDialog();
            AppUtils.showToast("请选择历史日期");
        } else {
            // 搜索起始时间
            Calendar mStartTime = Calendar.getInstance();
            mStartTime.setTime(newTime.getTime());
            mStartTime.set(Calendar.HOUR_OF_DAY, 0);
            mStartTime.set(Calendar.MINUTE, 0);
            mStartTime.set(Calendar.SECOND, 0);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The list starts empty, so a BaseException still takes the success path with
                    // no segments; only a null from the SDK takes the else branch.
                    List<EZDeviceRecordFile> list = new ArrayList<>();
                    try {
                        list = EZOpenSDK.getInstance().searchRecordFileFromDevice(mEquipmentModel.getMac(), 1, mStartTime, newTime);
                    } catch (BaseException e) {
                    }
                    if (list != null) {
                        //切换回放日期后,恢复一倍速
                        playStateInfo.setPlaybackRate(EZConstants.EZPlaybackRate.EZ_PLAYBACK_RATE_1);
                        // The selected day and playTapTime both move to the new day's midnight,
                        // and the list is swapped on the worker thread. The UI thread then redraws
                        // the timeline and restarts playback from 00:00:00.
                        selectDayCalendar = Calendar.getInstance();
                        selectDayCalendar.setTime(mStartTime.getTime());
                        playTapTime = Calendar.getInstance();
                        playTapTime.setTime(mStartTime.getTime());
                        mTimeHistoryList = list;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLodingDialog();
                                // true so historyVideoView does not install the drag listener
                                // again.
                                historyVideoView(true);
                                updatePlayState(true);
                            }
                        });
                    } else {
                        runOnUiThread(() -> hideLodingDialog());
                    }
                }
            }).start();
        }
    }
}
