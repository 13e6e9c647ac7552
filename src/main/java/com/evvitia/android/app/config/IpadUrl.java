/*
 * Builds the tablet-side API addresses by joining the shared server host to relative "api/pad/"
 * paths.
 */
package com.evvitia.android.app.config;

/**
 * 平板端接口地址
 */
public class IpadUrl {

    /**
     * Read once, when this class loads, separately from HomeUrl's copy. Both call the same
     * resolver, so they differ only if the release/test choice changes between the two classes
     * loading.
     */
    private static final String HOST = BaseUrl.getSeverHost();

    public static final String PAD_LOGIN = HOST + "api/pad/login/qrcode";//平板扫码登录二维码
    public static final String PAD_SURE = HOST + "api/pad/login/sure";//手机确认平板登录
    public static final String HOME = HOST + "api/pad/home";//平板首页
    public static final String CONTROL_EQUIPMENT = HOST + "api/pad/device/control";//控制设备
    public static final String CLASS_LIST = HOST + "api/pad/class/list";//分类列表
    public static final String CLASS_EDIT = HOST + "api/pad/class/edit";//分类排序
    public static final String CLASS_DETAIl = HOST + "api/pad/class/detail";//分类详情
    public static final String CLASS_DETAIl_EDIT = HOST + "api/pad/class/detail/edit";//分类详情编辑
    public static final String SEN_LISt = HOST + "api/pad/scene/list";//场景列表
    public static final String SCENE_EDIT = HOST + "api/pad/scene/edit";//场景排序
    public static final String SEN_EXECUTE = HOST + "api/pad/scene/execute";//执行场景
    public static final String SPACE_DETAIL = HOST + "api/pad/space/detail";//空间详情
}
