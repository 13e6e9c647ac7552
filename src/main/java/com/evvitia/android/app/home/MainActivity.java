/*
 * Hosts the home screen: four tab fragments (home, room, scene, mine) in one container, with a
 * bottom bar in portrait and a left bar in landscape, plus a center button that opens a Bluetooth
 * scan screen. A tap on either bar reaches onClick, which resets both bars, highlights the chosen
 * tab, sets the status-bar text color and hands the fragment to showFragment, which adds it on
 * first use and otherwise hides and shows fragments. Network results arrive in onSuccess under the
 * task codes passed to postURL: 4097 for joining a family from a QR code, 4098 for the version
 * check and 4099 for the unread-message flag. Orientation is kept in horScreen and mirrored into
 * HomeLogicUtil.SCREEN_HOME_HOR so other classes can read it.
 */
package com.evvitia.android.app.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocationClient;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.AtyManager;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.BlueScanActivity;
import com.evvitia.android.app.home.fragment.HomeFragment;
import com.evvitia.android.app.home.fragment.MineFragment;
import com.evvitia.android.app.home.fragment.RoomFragment;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.fragment.SceneFragment;
import com.jrzh.android.zxing_library.FastZxingApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主页
 *
 */

public class MainActivity extends BaseActivity {
    //1.底部导航栏
    private TextView tv1; //首页
    private TextView tv2; //房间
    /**
     * Neither bar has a third TextView, because the center slot (area_bottom_3 / iv_tab_3) starts
     * an activity instead of switching tabs. For the same reason tabbarSelectIndex is never set to
     * 2.
     */
    private TextView tv4; //场景
    private TextView tv5; //我的

    //左侧导航栏
    private TextView tvLeft1; //首页
    private TextView tvLeft2; //房间
    private TextView tvLeft4; //场景
    private TextView tvLeft5; //我的

    //2.区域
    private Fragment currentFragment; //当前展示的Fragment

    /**
     * Only homeFragment is created eagerly, in findViewById. The other three are created on their
     * first selection, so every use of them outside their own click case is null-checked.
     */
    private HomeFragment homeFragment; //首页
    private RoomFragment roomFragment; //房间
    private MineFragment mineFragment; //我的
    private SceneFragment sceneFragmnet; //场景

    //3.View
    private TextView currentView; //当前选中的View

    //4.fragment管理
    private FragmentManager fragmentManager;//Fragment管理
    /**
     * Holds the simple class names of the fragments already added to fl_content. showFragment uses
     * it to choose between add and show, so each fragment class is added at most once.
     */
    private List<String> frgNames = new ArrayList<>(); //fragment集合

    //5.更新
    private View areaTips; //更新提示区
    /**
     * Filled from the 4098 version response and opened in a web view when tv_agree is tapped. It
     * is null until that response arrives.
     */
    private String updateJumpAddress; //更新提示跳转后台地址
    /**
     * Kept in a field so the exit dialog's button listeners can dismiss it.
     */
    private Dialog dialog; //Dialog

    //7.消息
    private boolean haveMessage; //是否有新的消息

    //8.屏幕
    private boolean horScreen; //是否横屏

    //9.选中的BottomTab
    public int tabbarSelectIndex = 0;//0首页 1房间 3场景 4我的

    /**
     * Runs the QR-scan and location-library setup and the JPush setup before any tab exists. It
     * then sends the version request, whose answer is handled by onSuccess case 4098 and may show
     * areaTips.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_main);

        //1.高德隐私政策的设置接口 和 扫一扫初始化
        FastZxingApp.init(this.getApplication());
        //高德隐私政策的设置接口必须在初始化位置、地图或定位初始化之前调用
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this,true);

        //2.极光推送
        JPushInterface.init(this);//初始化jPush
        JPushInterface.setBadgeNumber(this, -1);
        JPushInterface.getAlias(this, 10);//获取别名

        //3.初始化View
        areaTips = getView(R.id.area_tips);

        //4.版本更新请求
        postURL(4098, HomeUrl.VERSION);
    }

    /**
     * Binds both bars, applies the current orientation and then simulates a tap on the left home
     * tab. That tap sends the first fragment through the normal click handling, where showFragment
     * adds it as the first entry.
     */
    @Override
    public void findViewById() {
        LogAppUtil.Show("findViewById");

        //1.Fragment
        fragmentManager = getSupportFragmentManager();
        // Created here rather than lazily because the default tab is home, and
        // showOrientation/showPortrait may need to reach it before any tap.
        homeFragment = new HomeFragment();

        //2.textView
        tv1 = (TextView) getView(R.id.tv_home_shouye);//首页
        tv2 = (TextView) getView(R.id.tv_home_room);//房间
        tv4 = (TextView) getView(R.id.tv_home_changJing);//场景
        tv5 = (TextView) getView(R.id.tv_home_mine);//我的

        tvLeft1 = (TextView) getView(R.id.tv_tab_1);//首页
        tvLeft2 = (TextView) getView(R.id.tv_tab_2);//房间
        tvLeft5 = (TextView) getView(R.id.tv_tab_5);//我的
        tvLeft4 = (TextView) getView(R.id.tv_tab_4);//场景

        //3.根据屏幕方向，显示底部tabbar还是左侧tabbar
        Configuration configuration = getResources().getConfiguration();
        // Only portrait and landscape are handled. Any other orientation value leaves horScreen
        // false and shows neither bar until onConfigurationChanged runs.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            horScreen = false;
            HomeLogicUtil.SCREEN_HOME_HOR = false;
            showPortrait();//竖屏
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            horScreen = true;
            HomeLogicUtil.SCREEN_HOME_HOR = true;
            showOrientation();//横屏
        }

        // 设置默认
        getView(R.id.tv_tab_1).performClick();
    }

    /**
     * Reacts to state codes from elsewhere. Code 16 returns to the home tab, and code 18 opens the
     * scene tab and selects index 1 inside it. Each does this by simulating a bottom-bar tap, so
     * login checks and styling follow the onClick path.
     */
    @Override
    public void updateUi(int stateCode, Object... datas) {
        super.updateUi(stateCode, datas);
        switch (stateCode) {
            case 16:{//底部tabbar 返回首页
                getView(R.id.area_bottom_1).performClick();
            }
            break;
            case 18:{//跳转场景
                // Brings this activity forward first, so the scene tab is visible even when
                // another screen was on top.
                AtyManager.getInstance().showTargetAty(this,MainActivity.class);
                getView(R.id.area_bottom_4).performClick();

                // sceneFragmnet stays null when the scene click returned early for a logged-out
                // user, so selectIndex is skipped in that case.
                if(null != sceneFragmnet){
                    sceneFragmnet.selectIndex(1);
                }
            }
            break;
            default:
            break;

        }
    }

    /**
     * The bottom and left views of the same tab share one case, so either bar selects the same
     * fragment. Both bars are restyled together, so they stay in sync across an orientation
     * change.
     */
    @Override
    public void onClick(View view) {

        // 各个按钮的点击事件
        switch (view.getId()) {
            case R.id.area_bottom_1: {
                // currentView is compared by identity. The left-bar home case stores tvLeft1, so
                // after the default start-up tap this guard still passes once; showFragment then
                // returns early because homeFragment is already current, and only the styling runs
                // again.
                if (currentView != tv1) {
                    tabbarSelectIndex = 0;

                    setNormalBottom();
                    setNormalLeft();

                    //底部
                    AppUtils.updateTextDrawable(tv1, R.mipmap.home_pre, false, true, false, false);
                    //左侧
                    if(HomeLogicUtil.THEME_INDEX == 5){
                        AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_left_1_pre, false, true, false, false);
                        tvLeft1.setTextColor(getResources().getColor(R.color.white));
                    }else{
                        AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_pre, false, true, false, false);
                        tvLeft1.setTextColor(getResources().getColor(R.color.home_text_pre));
                    }

                    tv1.setTextColor(getResources().getColor(R.color.home_text_pre));
                    currentView = tv1;

                    // Passes the last stored message flag before showing, because a 4099 response
                    // may have arrived while another tab was selected.
                    homeFragment.showMessageTip(haveMessage);
                    showFragment(homeFragment);

                    // Home uses white status-bar text for themes 5 and 0 and dark text otherwise.
                    // Every other tab always sets dark text.
                    if(HomeLogicUtil.THEME_INDEX == 5 || HomeLogicUtil.THEME_INDEX == 0){
                        AppUtils.setStatusBarTextColor(this,1);//1 白色文字
                    }else{
                        AppUtils.setStatusBarTextColor(this,2);//黑色文字
                    }
                }

                break;
            }
            // Unlike the bottom home case, this one has no re-selection guard, so it restyles both
            // bars and calls showFragment on every tap. It is also the tap simulated at start-up.
            case R.id.tv_tab_1:{//左侧首页
                // Theme 5 gives the left bar its own icon set, with white text on the selected
                // tab. Other themes reuse the bottom-bar icons through setNormalLeft.
                if(HomeLogicUtil.THEME_INDEX == 5){
                    AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_left_1_pre, false, true, false, false)
                            .setTextColor(getResources().getColor(R.color.white));
                    AppUtils.updateTextDrawable(tvLeft2, R.mipmap.home_left_2_nor, false, true, false, false)
                            .setTextColor(getResources().getColor(R.color.home_left_nor));
                    AppUtils.updateTextDrawable(tvLeft4, R.mipmap.home_left_3_nor, false, true, false, false)
                            .setTextColor(getResources().getColor(R.color.home_left_nor));
                    AppUtils.updateTextDrawable(tvLeft5, R.mipmap.home_left_4_nor, false, true, false, false)
                            .setTextColor(getResources().getColor(R.color.home_left_nor));
                }else{
                    setNormalLeft();
                }

                setNormalBottom();
                AppUtils.updateTextDrawable(tv1, R.mipmap.home_pre, false, true, false, false);
                tv1.setTextColor(getResources().getColor(R.color.home_text_pre));

                if(HomeLogicUtil.THEME_INDEX == 5){
                    AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_left_1_pre, false, true, false, false);
                    tvLeft1.setTextColor(getResources().getColor(R.color.white));
                }else{
                    AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_pre, false, true, false, false);
                    tvLeft1.setTextColor(getResources().getColor(R.color.home_text_pre));
                }

                homeFragment.showMessageTip(haveMessage);
                showFragment(homeFragment);
                currentView = tvLeft1;

                if(HomeLogicUtil.THEME_INDEX == 5 || HomeLogicUtil.THEME_INDEX == 0){
                    AppUtils.setStatusBarTextColor(this,1);//1 白色文字
                }else{
                    AppUtils.setStatusBarTextColor(this,2);//黑色文字
                }
            }
            break;
            case R.id.area_bottom_3:
            case R.id.iv_tab_3:{//中间
                // With no logged-in user the center button opens login. Otherwise the scan screen
                // opens only when SharedPreferencesUtil.showMyFamily() is true; if not, the
                // add_erroe toast is shown.
                if (HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                } else {
                    if (SharedPreferencesUtil.showMyFamily()) {
                        Intent intent = new Intent(getApplicationContext(), BlueScanActivity.class);
                        startActivity(intent);
                    } else {
                        AppUtils.showToast(R.string.add_erroe);
                    }
                }
            }
            break;
            case R.id.area_bottom_2:
            case R.id.tv_tab_2:{//房间
                // Room and scene both require a logged-in user. They return before any restyling,
                // so the previous tab stays selected while login opens.
                if (HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    return;
                }
                if (currentView != tv2) {
                    tabbarSelectIndex = 1;

                    setNormalBottom();
                    setNormalLeft();
                    //底部
                    AppUtils.updateTextDrawable(tv2, R.mipmap.home_room_pre, false, true, false, false);
                    //侧边
                    AppUtils.updateTextDrawable(tvLeft2, R.mipmap.home_room_pre, false, true, false, false);

                    tv2.setTextColor(getResources().getColor(R.color.home_text_pre));

                    currentView = tv2;
                    if (roomFragment == null) {
                        roomFragment = new RoomFragment();
                    }
                    showFragment(roomFragment);
                    // Landscape layout is applied after showFragment each time the tab is entered,
                    // because a newly created fragment has not received the call made by
                    // showOrientation.
                    if (horScreen) {//横屏
                        roomFragment.setHorScreen();
                    }

                    AppUtils.setStatusBarTextColor(this,2);//黑色文字
                }
            }
            break;
            case R.id.area_bottom_4:
            case R.id.tv_tab_4:{//场景
                if (HomeLogicUtil.infoModel == null) {
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    return;
                }
                if (currentView != tv4) {
                    tabbarSelectIndex = 3;

                    setNormalBottom();
                    setNormalLeft();

                    //底部
                    AppUtils.updateTextDrawable(tv4, R.mipmap.home_cj_pre, false, true, false, false);
                    //左侧
                    AppUtils.updateTextDrawable(tvLeft4, R.mipmap.home_cj_pre, false, true, false, false);
                    tv4.setTextColor(getResources().getColor(R.color.home_text_pre));
                    currentView = tv4;

                    if (sceneFragmnet == null) {
                        sceneFragmnet = new SceneFragment();
                    }
                    showFragment(sceneFragmnet);
                    if (horScreen && sceneFragmnet != null) {//横屏
                        sceneFragmnet.setHorScreen();
                    }
                    AppUtils.setStatusBarTextColor(this,2);//黑色文字
                }
            }
            break;
            case R.id.area_bottom_5:
            case R.id.tv_tab_5:{//我的
                // The mine tab has no login check, unlike room and scene.
                if (currentView != tv5) {
                    tabbarSelectIndex = 4;

                    setNormalBottom();
                    setNormalLeft();

                    AppUtils.updateTextDrawable(tv5, R.mipmap.home_mine_pre, false, true, false, false);
                    AppUtils.updateTextDrawable(tvLeft5, R.mipmap.home_mine_pre, false, true, false, false);
                    tv5.setTextColor(getResources().getColor(R.color.home_text_pre));

                    currentView = tv5;
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                    }
                    showFragment(mineFragment);
                    // showFragment commits asynchronously. Running the pending transactions first
                    // ensures the add or show has been applied before showMessageTip reaches the
                    // fragment.
                    fragmentManager.executePendingTransactions();
                    mineFragment.showMessageTip(haveMessage);
                    AppUtils.setStatusBarTextColor(this,2);//黑色文字

                    if (horScreen) {//横屏
                        mineFragment.setHorScreen();
                    }
                }
            }
            break;
            // Opens updateJumpAddress. The tips area is not hidden here, so a forced update keeps
            // blocking the screen.
            case R.id.tv_agree://确认版本更新
                AppUtils.startWebView(updateJumpAddress,this);
                break;
            case R.id.tv_refuse://取消版本更新
                areaTips.setVisibility(View.GONE);
                break;
            default:
            break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogAppUtil.Show("onRestart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogAppUtil.Show("onStop");
    }

    /**
     * Re-checks unread messages on every resume, but only when user info is stored. The reply,
     * task 4099, updates the home and mine fragments.
     */
    @Override
    protected void onResume() {
        LogAppUtil.Show("onResume");
        super.onResume();

        //检测是否有新的消息
        if (SharedPreferencesUtil.getUserInfo() != null) {
            postURL(4099, HomeUrl.MESSAGE_STATUS);
        }
    }

    /**
     * Treats every orientation other than landscape as portrait. It updates the static flag, the
     * visible bar and all fragments created so far.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {//屏幕方向监听
        super.onConfigurationChanged(newConfig);
        LogAppUtil.Show("onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            HomeLogicUtil.SCREEN_HOME_HOR = true;
            LogAppUtil.Show("横屏");
            showOrientation();
            horScreen = true;
        } else {//竖屏
            HomeLogicUtil.SCREEN_HOME_HOR = false;
            LogAppUtil.Show("竖屏");
            showPortrait();
            horScreen = false;
        }
    }

    /**
     * Hides the whole bottom bar, including the center button, and shows the left bar. Fragments
     * not yet created are skipped and get setHorScreen from their click case instead.
     */
    private void showOrientation() {//横屏，显示左侧导航栏
        //1.底部导航栏 + tab
        getView(R.id.area_bottom_3).setVisibility(View.GONE);
        getView(R.id.area_btm_tab).setVisibility(View.GONE);
        getView(R.id.area_btm_bg).setVisibility(View.GONE);

        //2.左侧 tab
        getView(R.id.area_left_tab).setVisibility(View.VISIBLE);

        //3.设置Fragment横屏
        if (null != homeFragment) {
            homeFragment.setScreenHor();//首页
        }
        if (null != mineFragment) {
            mineFragment.setHorScreen();//我的
        }
        if (null != roomFragment) {
            roomFragment.setHorScreen();//房间
        }
        if (null != sceneFragmnet) {
            sceneFragmnet.setHorScreen();//场景
        }
    }

    /**
     * Reverses showOrientation: the bottom bar, center button and bottom background become visible
     * and the left bar is hidden. Each existing fragment is switched to its vertical layout.
     */
    private void showPortrait() {
        //1.底部导航栏 + tab
        getView(R.id.area_bottom_3).setVisibility(View.VISIBLE);
        getView(R.id.area_btm_tab).setVisibility(View.VISIBLE);

        //2.左侧 导航栏
        getView(R.id.area_left_tab).setVisibility(View.GONE);

        //3.底部状态
        getView(R.id.area_btm_bg).setVisibility(View.VISIBLE);

        if (null != homeFragment) {
            homeFragment.setScreenVer();//首页
        }
        if (null != mineFragment) {
            mineFragment.setVerticalScreen();//我的
        }
        if (null != roomFragment) {
            roomFragment.setVerticalScreen();//房间
        }
        if (null != sceneFragmnet) {
            sceneFragmnet.setVerticalScreen();//场景
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogAppUtil.Show("onDestroy");
    }

    /**
     * 设置底部栏正常状态
     */
    private void setNormalBottom() {
        // Resets all four bottom tabs to their unselected icon and color. Click handlers call this
        // before highlighting one tab, so exactly one bottom tab looks selected.
        AppUtils.updateTextDrawable(tv1, R.mipmap.home_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
        AppUtils.updateTextDrawable(tv2, R.mipmap.home_room_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
        AppUtils.updateTextDrawable(tv4, R.mipmap.home_cj_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
        AppUtils.updateTextDrawable(tv5, R.mipmap.home_mine_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
    }

    /**
     * 设置侧边栏正常状态
     */
    private void setNormalLeft() {
        // Resets the left tabs to the bottom-bar icon set. Theme 5 (tv_tab_1) and themes 5 and 0
        // (changeLeftTabView) overwrite these with the left-specific icons.
        AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
        AppUtils.updateTextDrawable(tvLeft2, R.mipmap.home_room_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
        AppUtils.updateTextDrawable(tvLeft4, R.mipmap.home_cj_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
        AppUtils.updateTextDrawable(tvLeft5, R.mipmap.home_mine_nor, false, true, false, false)
                .setTextColor(getResources().getColor(R.color.home_text_nor));
    }

    /**
     * 显示对应的fragment
     */
    public void showFragment(Fragment fragment) {
        // Example: home first adds HomeFragment with no hide, giving [HomeFragment]; room then
        // hides home and adds RoomFragment; returning to home hides room and shows home. Each
        // fragment is tagged with its simple class name. commitAllowingStateLoss lets a commit
        // happen after state has been saved without throwing.
        FragmentTransaction transaction = fragmentManager.beginTransaction();//开启事物
        // 如果是第一次注册
        if (frgNames.size() == 0) {
            // An empty list means nothing is in the container yet, so there is nothing to hide and
            // currentFragment is set for the first time.
            transaction.add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            currentFragment = fragment;
            return;
        } else {//如果重复点击，不做任何操作
            // Selecting the fragment already shown does nothing, so the transaction is left
            // uncommitted.
            if (fragment == currentFragment) {
                return;
            }
        }

        //隐藏当前的fragment，顺便判断要添加的是否已经添加过
        if (frgNames.contains(fragment.getClass().getSimpleName())) {//已经添加过
            // Membership is decided by class name, so a second instance of an already-added class
            // would only be shown, never added.
            transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
            currentFragment = fragment;
        } else {//第一次操作
            transaction.hide(currentFragment).add(R.id.fl_content, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(fragment.getClass().getSimpleName());
            currentFragment = fragment;
        }
    }

    @Override
    public void onBackPressed() {
        // While the update panel is visible, back does nothing. For a forced update, where the
        // refuse button is hidden, this leaves only the confirm action.
        if (areaTips.getVisibility() == View.VISIBLE) {
            return;
        }
        exit();
    }

    /**
     * 双重确定，是否退出应用
     */
    private void exit() {
        // Builds a confirmation dialog from the shared layout. The view with id
        // but_expose_hint_cancel is labelled 确定 and exits; the one with id but_expose_hint_confirm
        // is labelled 取消 and only dismisses.
        dialog = AppUtils.getDialog(this);
        Window dialogWindow = dialog.getWindow();
        TextView messageDialog = (TextView) dialogWindow
                .findViewById(R.id.tv_expose_hint_dialog);

        messageDialog.setText("您确定要退出吗？");
        TextView sure = (TextView) dialogWindow.findViewById(R.id.but_expose_hint_cancel);
        sure.setText("确定");
        TextView no = (TextView) dialogWindow.findViewById(R.id.but_expose_hint_confirm);
        no.setText("取消");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the app exits. AtyManager then closes the tracked
                // activities, and System.exit(0) ends the process.
                dialog.dismiss();
                AtyManager.getInstance().exitApp();
                System.exit(0);
                MainActivity.this.finish();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 二维码扫描结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 105 that came back with RESULT_OK are handled. The scanned
        // text is split into URL query parameters.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("scan_result_string");
            LogAppUtil.Show("获取扫描的结果" + result);
            //平板免密登录二维码	?uuid=xxxxxxxxxxxxx&time=xxxxxxxxxxxxx
            Map<String, String> data1 = AppUtils.urlSplit(result);
            // time is read as epoch milliseconds and compared with System.currentTimeMillis() to
            // get the code's age. A code without time is rejected as unsupported.
            String time = data1.get("time");
            String userId = data1.get("userId");
            String houseId = data1.get("homeId");
            String uuid = data1.get("uuid");
            if (null != time) {
                try {
                    // A non-numeric time throws NumberFormatException. The catch turns it into the
                    // unsupported-code toast.
                    long scanTime = Long.parseLong(time);
                    long currentTime = System.currentTimeMillis();
                    long intervalTime = currentTime - scanTime;//二维码扫描间隔时间
                    // An empty or missing uuid marks a family-join code, which needs userId and
                    // homeId. Any other uuid is a tablet-login code.
                    if (TextUtils.isEmpty(uuid)) {
                        if (userId != null && houseId != null) {
                            // Family-join codes stay valid for one hour (3,600,000 ms). Example: a
                            // time 30 minutes old gives 1,800,000 ms, which passes, and the result
                            // arrives as task 4097.
                            if (intervalTime < 60 * 60 * 1000) {
                                showLoadingDialog();
                                postURL(4097, HomeUrl.FAMILY_SCAN_ADD,
                                        "userId", userId, "homeId", houseId);
                            } else {
                                AppUtils.showToast("二维码已失效~");
                            }
                        } else {
                            AppUtils.showToast("二维码已失效~");
                        }

                    } else {
                        // Tablet-login codes stay valid for only one minute (60,000 ms); the same
                        // 30-minute-old code would show the expired toast. The uuid is passed to
                        // SurePadLoginActivity under that class's simple name.
                        if (intervalTime < 1 * 60 * 1000) {
                            //平板免密登录
                            Intent intent = new Intent(MainActivity.this, SurePadLoginActivity.class);
                            intent.putExtra(SurePadLoginActivity.class.getSimpleName(), uuid);
                            startActivity(intent);
                        } else {
                            AppUtils.showToast("二维码已失效~");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showToast("不支持此二维码~");
                }
            } else {
                AppUtils.showToast("不支持此二维码");
            }

        }

    }

    /**
     * Dispatches on the task code given to postURL. After the base handler runs, 4097 reports a
     * family join, 4098 evaluates the version and 4099 stores the message flag.
     */
    @Override
    public void onSuccess(int task, JSONObject response) {
        super.onSuccess(task, response);
        JSONObject data;
        switch (task) {
            case 4097://扫码加入家庭
                AppUtils.showToast("加入成功");
                break;
            case 4098://版本更新
                int newCode;
                int minCode;
                data = response.optJSONObject("data");
                if (null != data) {
                    // Missing fields default to 0. With newCode 0 no installed version is lower,
                    // so the panel stays hidden.
                    newCode = data.optInt("androidMaxVersion", 0);
                    minCode = data.optInt("androidMinVersion", 0);
                    // Sets a static URL used outside this class as a side effect of the version
                    // check.
                    BaseUrl.PRODUCT_URL = data.optString("productDocumentAddress");
                    int currentVersion = AppUtils.getVersionCode();
                    updateJumpAddress = data.optString("updateJumpAddress");

                    iniTextView(R.id.tv_v_content, data.optString("androidUpdateContent"));
                    iniTextView(R.id.tv_v_title, "版本更新");
                    iniTextView(R.id.tv_refuse, "取消");
                    iniTextView(R.id.tv_agree, "确认");
                    // Example with min 12 and max 15: version 10 is forced (only confirm shown,
                    // back blocked), version 13 is optional (cancel and confirm), and version 15
                    // hides the panel. The texts are set before visibility, so the panel never
                    // appears empty.
                    if (currentVersion < minCode) {
                        areaTips.setVisibility(View.VISIBLE);
                        getView(R.id.tv_refuse).setVisibility(View.GONE);
                        getView(R.id.tv_agree).setVisibility(View.VISIBLE);
                    } else {
                        if (currentVersion < newCode) {
                            areaTips.setVisibility(View.VISIBLE);
                            getView(R.id.tv_refuse).setVisibility(View.VISIBLE);
                            getView(R.id.tv_agree).setVisibility(View.VISIBLE);
                        } else {
                            areaTips.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            case 4099://消息状态
                // optBoolean returns false when data is missing or not a boolean. The value is
                // kept in haveMessage so fragments created later can receive it when their tab is
                // selected.
                haveMessage = response.optBoolean("data");//是否有消息
                if (homeFragment != null) {
                    homeFragment.showMessageTip(haveMessage);
                }
                if (mineFragment != null) {
                    mineFragment.showMessageTip(haveMessage);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int task, String message, String url) {
        // Only a failed family join (4097) reaches the base failure handling. Failures of the
        // version and message requests are dropped here without calling the base handler.
        switch (task) {
            case 4097:
                super.onFailed(task, message, url);
                break;
            default:
                break;
        }
    }

    /**
     * 更新 左侧tab
     */
    public void changeLeftTabView() {
        // Restyles the left bar only while home is the current fragment. Themes 5 and 0 use the
        // left-specific icons with white selected text; other themes reset both bars' home tab to
        // the standard selected state.
        if (this.currentFragment == homeFragment) {
            if(HomeLogicUtil.THEME_INDEX == 5 || HomeLogicUtil.THEME_INDEX == 0){
                AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_left_1_pre, false, true, false, false).setTextColor(getResources().getColor(R.color.white));
                AppUtils.updateTextDrawable(tvLeft2, R.mipmap.home_left_2_nor, false, true, false, false).setTextColor(getResources().getColor(R.color.home_left_nor));
                AppUtils.updateTextDrawable(tvLeft4, R.mipmap.home_left_3_nor, false, true, false, false).setTextColor(getResources().getColor(R.color.home_left_nor));
                AppUtils.updateTextDrawable(tvLeft5, R.mipmap.home_left_4_nor, false, true, false, false).setTextColor(getResources().getColor(R.color.home_left_nor));
            }else{
                setNormalLeft();
                AppUtils.updateTextDrawable(tvLeft1, R.mipmap.home_pre, false, true, false, false).setTextColor(getResources().getColor(R.color.home_text_pre));
                AppUtils.updateTextDrawable(tv1, R.mipmap.home_pre, false, true, false, false).setTextColor(getResources().getColor(R.color.home_text_pre));
            }
        }
    }
}
