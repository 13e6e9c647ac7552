/*
 * Keeps app-wide session and home state in static fields that other screens read and write
 * directly, and bundles the login and logout steps. LoginSuccess saves the user and then sets a
 * JPush alias from the saved copy, while loginOut removes the alias and clears both the static
 * fields and the saved user, tokens, home id and theme. initThreeSDK creates and registers the
 * WeChat API and initializes YSYUtils, and homeCjAnim plays a short tap pulse on a menu icon.
 */
package com.evvitia.android.app.home.utils;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.equipment.model.ConnectDeviceModule;
import com.evvitia.android.app.equipment.utils.ysy.YSYUtils;
import com.evvitia.android.app.home.model.UserInfoModel;
import com.evvitia.android.app.manager.MyApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 逻辑处理类,储存数据信息以及提供数据操作
 */
public class HomeLogicUtil {
    public static boolean SCREEN_HOME_HOR = false;
    public static boolean HIDE_HUAWEI_SHENHE = false;//是否隐藏华为商店审核内容
    /**
     * No initializer, so this and NEED_LOGIN read false until some caller sets them.
     */
    public static boolean PAD_SYSTEM ;
    public static boolean NEED_LOGIN ;//重新登录

    /**
     * User held in memory; loginOut nulls it, and its presence decides whether the push alias is
     * deleted.
     */
    public static UserInfoModel infoModel;
    public static String HOME_LOCAL_CITY;
    public static String HOME_LOCAL_CITY_AREA;
    public static String HOME_LOCAL_CITY_CODE;
    public static String SELECT_LOCAL;
    public static String HOME_NAME;
    public static String HOME_ID;
    public static String FAMILY_MODIFY_ID;
    public static int THEME_INDEX=5;//默认主题
    public static int HOME_ROOM_NUM;//房屋数量

    public static ConnectDeviceModule connectDeviceModule;//全局连接设备信息


    public static String ADD_HOME_WALLP="";//添加房屋壁纸

    public static void loginOut(){
        // Alias deletion runs only while a user is held in memory; it uses the same sequence
        // number 10 as setJGAlisa. Any push SDK exception is printed so the rest of the cleanup
        // still runs.
        if(infoModel!=null){
            try{
                JPushInterface.deleteAlias(MyApplication.application, 10);
                LogAppUtil.ShowE("清除别名");
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // Cleared whether or not a user was held, so calling this with no user just resets the
        // same values again.
        HomeLogicUtil.HOME_ID = "";
        HomeLogicUtil.infoModel = null;
        SharedPreferencesUtil.saveUserInfo(null);
        SharedPreferencesUtil.saveRefreshToken(null);
        SharedPreferencesUtil.saveToken(null);
        SharedPreferencesUtil.saveHomeId(null);
        SharedPreferencesUtil.saveHomeTheme(0);
    }

    public static void LoginSuccess(UserInfoModel userModel) {
        InsideUpdate.sendNotify(6);//修改头像通知
        InsideUpdate.sendNotify(16);
        // The user must be saved before setJGAlisa runs, because that method reads the user back
        // from SharedPreferences instead of taking the argument.
        SharedPreferencesUtil.saveUserInfo(userModel);
        setJGAlisa();
    }
    public static void setJGAlisa() {
        UserInfoModel userModel = SharedPreferencesUtil.getUserInfo();
        // With no saved user, no alias is set and nothing is logged.
        if (userModel != null) {
            JPushInterface.setAlias(MyApplication.application, 10, userModel.getId());
            LogAppUtil.ShowE("推送注册成功");
        }
    }


    public static void initThreeSDK(Context con) {
        // registerApp is called on the object just stored in MyApplication.mApi, so creation must
        // come first and both calls use the same app id.
        MyApplication.mApi = WXAPIFactory.createWXAPI(con, "YOUR_WECHAT_APP_ID", true);
        MyApplication.mApi.registerApp("YOUR_WECHAT_APP_ID");
        //软件初始化
        YSYUtils.init(MyApplication.application);
    }

    /**
     * 主页菜单动画
     *
     * @param imageView
     */
    public static void homeCjAnim(ImageView imageView) {
        // Scales from 100% to 120% around the view's centre in 250 ms, then one reverse repeat
        // brings it back, 500 ms in all; fillAfter keeps the last frame, which after the reverse
        // is the original size.
        ScaleAnimation scaleAnimation =
                new ScaleAnimation(1, 1.2f, 1, 1.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.8f);
        alphaAnimation.setDuration(250);
        alphaAnimation.setRepeatCount(1);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        imageView.startAnimation(animationSet);
    }

}
