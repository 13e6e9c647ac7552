/*
 * Builds the phone-side API addresses by joining one server host to relative paths, grouped by
 * account, home, room, device, scene, message and third-party account. Two storage names in the
 * account group are plain strings with no host.
 */
package com.evvitia.android.app.config;

/**
 * 手机端接口地址
 */
public class HomeUrl {

    /**
     * Evaluated once, when this class is initialized. If the release/test choice changes after
     * HomeUrl is first used, every address here keeps the old host until the process restarts.
     * Because HOST comes from a method call, none of the fields below are compile-time constants,
     * so other classes read them at runtime instead of inlining their text.
     */
    private static final String HOST = BaseUrl.getSeverHost();

    // 登录、用户
    public static final String LOGIN_GET_CODE = HOST + "api/user/login/code";//获取验证码
    public static final String LOGIN_SMS = HOST + "api/user/login/sms";//验证码登录
    public static final String PASSWORD_LOGON = HOST + "api/user/login/password";//密码登录
    public static final String SET_USER_PASSWORD = HOST + "api/user/password/set";//设置密码
    public static final String USER_INFO_GET = HOST + "api/user/info";//用户信息
    public static final String UPDATE_USER_INFO = HOST + "api/user/info/update";//修改用户信息
    public static final String FEED_BACK = HOST + "api/user/feedback";//意见反馈
    public static final String VERSION = HOST + "api/app/version";//版本信息
    /**
     * Built the same way as the request addresses around it, from the same host.
     */
    public static final String STS_TOKEN = HOST + "api/oss/sts/token";//OSS临时凭证
    /**
     * Not prefixed with HOST: this is a bare storage-space name, not a URL.
     */
    public static final String BUCKETNAME_ALI = "evvitia-home";//OSS存储空间
    /**
     * A relative prefix that ends with a slash, so a file name can be appended directly:
     * "app/images/" + "a.png" gives "app/images/a.png".
     */
    public static final String BUCKETNAME_ALI_DIC = "app/images/";//OSS上传目录
    public static final String WEATHER_URL = HOST + "api/weather";//天气

    // 家庭
    public static final String HOME_INFO = HOST + "api/home/info";//家庭首页信息
    /**
     * Home paths share the "api/home/" prefix, and member operations nest one level deeper under
     * "api/home/member/".
     */
    public static final String HOME_UPDATE = HOST + "api/home/update";//修改家庭
    public static final String FAMILY_LIST = HOST + "api/home/list";//家庭列表
    public static final String FAMILY_LIST_MANAGER = HOST + "api/home/list/manager";//家庭管理列表
    public static final String FAMILY_DETAILS = HOST + "api/home/details";//家庭详情
    public static final String FAMILY_EXIT = HOST + "api/home/exit";//退出家庭
    public static final String FAMILY_LOG = HOST + "api/home/log";//家庭日志
    public static final String FAMILY_MEMBER = HOST + "api/home/member/list";//家庭成员
    public static final String FAMILY_REMOVE_MEMBER = HOST + "api/home/member/remove";//移除成员
    public static final String FAMILY_PHONE_ADD = HOST + "api/home/member/phone/add";//手机号邀请成员
    public static final String FAMILY_SCAN_ADD = HOST + "api/home/member/scan/add";//扫码加入家庭
    /**
     * One path for both outcomes, so the choice between agreeing and refusing has to travel in the
     * request, not in the address.
     */
    public static final String FAMILY_ADD_CONTROL = HOST + "api/home/member/add/control";//同意/拒绝加入家庭

    // 房间
    public static final String ROOM_LIST = HOST + "api/room/list";//房间列表
    /**
     * Room paths sit under "api/room/", including the room-scoped scene paths below.
     */
    public static final String ROOM_ADD = HOST + "api/room/add";//添加房间
    public static final String ROOM_DEL = HOST + "api/room/delete";//删除房间
    public static final String ROOM_INFO = HOST + "api/room/info";//房间详情
    public static final String ROOM_MODIFY = HOST + "api/room/modify";//修改房间
    public static final String ROOM_OTHER = HOST + "api/room/other";//推荐房间名
    /**
     * These room-scoped scene paths are separate from the "api/scene/" group further down.
     */
    public static final String ROOM_CJ_LIST = HOST + "api/room/scene/list";//房间场景列表
    public static final String ROOM_CJ_ENABLE = HOST + "api/room/scene/enable";//房间场景显示

    // 设备
    public static final String EQUIPMENT_GET_BRAND = HOST + "api/device/category/list";//设备品类
    /**
     * Device paths share "api/device/", and gateway operations nest under "api/device/gateway/".
     */
    public static final String EQUIPMENT_GUIDE = HOST + "api/device/guide";//配网引导
    public static final String EQUIPMENT_PRODUCT_INFO = HOST + "api/device/product/info";//产品信息
    public static final String EQUIPMENT_SEARCH = HOST + "api/device/search";//搜索设备
    public static final String EQUIPMENT_DETAIL = HOST + "api/device/detail";//设备详情
    public static final String EQUIPMENT_MODIFY = HOST + "api/device/modify";//修改设备
    public static final String EQUIPMENT_DEL = HOST + "api/device/delete";//删除设备
    public static final String EQUIPMENT_CHILD = HOST + "api/device/gateway/child/list";//网关子设备
    public static final String EQUIPMENT_SCAN_CHILD = HOST + "api/device/gateway/child/scan";//扫描子设备
    public static final String EQUIPMENT_WANGGUAN_OPEN_NET = HOST + "api/device/gateway/open/net";//网关开放入网
    public static final String EQUIPMENT_ADD_BLUETOOTH = HOST + "api/device/add/bluetooth";//添加蓝牙设备
    /**
     * The "/v2" suffix is part of the literal, so targeting another version means editing this
     * string.
     */
    public static final String EQUIPMENT_SPACE_DEVICE_V2 = HOST + "api/device/space/list/v2";//空间设备列表
    public static final String EQUIPMENT_OBLATIX_MESSAGES = HOST + "api/device/camera/messages";//摄像头消息
    public static final String YUN_EQUIPMENT = HOST + "api/device/cloud/bind";//云云设备
    public static final String BIND_GATEWAY = HOST + "api/device/gateway/bind";//绑定网关
    /**
     * This and the next entry use "api/platform/" rather than the "api/device/" prefix of the rest
     * of this group.
     */
    public static final String BRAND_TOKEN = HOST + "api/platform/brand/token";//品牌授权
    public static final String PLATFROM_TOKEN = HOST + "api/platform/token";//平台凭证
    public static final String ABOUT_BRAND = HOST + "api/device/brand/about";//关于品牌
    public static final String PRODUCT_DES = HOST + "api/device/product/des";//产品说明
    public static final String PINLEI_PARENT = HOST + "api/device/category/parent";//品类大类
    public static final String PINLPAI_PARENT = HOST + "api/device/brand/parent";//品牌大类
    public static final String PINLPAI_LIST = HOST + "api/device/brand/list";//品牌列表
    public static final String INSTRUCT_CMD_ALL = HOST + "api/device/instruct/all";//设备全部指令

    // 场景
    public static final String SCENE_LIST_MY = HOST + "api/scene/my/list";//我的场景
    /**
     * Scene paths share the "api/scene/" prefix.
     */
    public static final String SCENE_TMPL_LIST = HOST + "api/scene/tmpl/list";//推荐场景
    public static final String SCENE_TMPL_CONF_DETAIL = HOST + "api/scene/tmpl/conf/detail";//推荐场景详情
    public static final String SCENE_DETAIL = HOST + "api/scene/detail";//场景详情
    /**
     * One path for both saving cases, so create and edit are told apart by the request body, not
     * the address.
     */
    public static final String SCENE_CREAT_EDIT = HOST + "api/scene/save";//创建/编辑场景
    public static final String SCENE_DELETE = HOST + "api/scene/delete";//删除场景
    public static final String SCENE_ENABLE = HOST + "api/scene/enable";//启用/停用场景
    public static final String SCENE_RUN = HOST + "api/scene/run";//执行场景
    public static final String SCENE_LOG = HOST + "api/scene/log";//场景日志
    public static final String SCENE_LOG_DETAIL = HOST + "api/scene/log/detail";//场景日志详情
    public static final String SCENE_LOGO_LIST = HOST + "api/scene/logo/list";//场景图标
    public static final String SCENE_CONTROL_MODEL = HOST + "api/scene/control/model";//设备可控属性

    // 消息
    public static final String MESSAGE = HOST + "api/message/list";//消息列表
    /**
     * Message paths share "api/message/", and notification settings nest under
     * "api/message/notify/".
     */
    public static final String MESSAGE_READ = HOST + "api/message/read";//消息已读
    public static final String MESSAGE_STATUS = HOST + "api/message/status";//未读状态
    public static final String NOTIFY_LSIT = HOST + "api/message/notify/list";//通知设置
    public static final String UPDATE_NOTIFY_LSIT = HOST + "api/message/notify/update";//修改通知设置

    // 第三方账号
    public static final String THREE_ACCOUNT_LIST = HOST + "api/three/account/list";//第三方账号
    /**
     * Third-party account paths share "api/three/account/" and, like every URL here, move together
     * with the host chosen before first use.
     */
    public static final String THREE_ACCOUNT_UPDATE = HOST + "api/three/account/update";//第三方授权
    public static final String THREE_ACCOUNT_JC = HOST + "api/three/account/unbind";//解除授权
    public static final String THREE_ACCOUNT_EQUIPS = HOST + "api/three/account/devices";//第三方设备
    public static final String THREE_ACCOUNT_VOICE = HOST + "api/three/account/voice";//语音平台
}
