package com.evvitia.android.app.common.action;

/**
 * des:  界面之间或者 跟服务器通讯信息定义
 *
 */
public class InsideAction{

    /**
     * Codes must stay distinct; SHOW_HOME is 16, the same value as 0x10, and IPAD_HOME_SCENE and
     * SPACE_CJ_CHANGE sit well above the small codes.
     */
    public static final int REFRESH_DOWN=0x1;//刷新
    public static final int REFRESH_TOP=0x2;//放到顶部
    public static final int SELECT_LOCAL=0x3;//选择地址
    public static final int GAODE_LOCAL_RESULT=0x4;//高德定位结果
    public static final int SELECT_THEME=0x5;
    public static final int LOGIN_SUCCESS=0x6;//登录成功
    public static final int CHANGE_ROOM_WALLPAPER=0x7;//更换房间壁纸
    public static final int REFRESH_HOME_ROOM=0x8;//刷新房间数据
    public static final int SELECT_WIFI=0x9;//选择WiFi

    public static final int	SHOW_HOME=16;//回到首页
    public static final int SHOW_SCENE_INDEX_TOW=18;//跳转二级场景
    public static final int IPAD_HOME_SCENE = 0x10013;//ipad 首页布局切换

    public static final int SPACE_CJ_CHANGE = 0x10014;//多空间切换

}
