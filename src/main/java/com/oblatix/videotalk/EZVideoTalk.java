package com.oblatix.videotalk;

import com.oblatix.mediarecoder.utils.LogUtil;

public class EZVideoTalk {
    public static final String SDK_VERSION = "1.0.0";

    /**
     * SDK版本信息，同时加载本地库
     */
    public static String getSdkVersionInfo() {
        String info = "EZVideoTalk " + SDK_VERSION + ", " + JNAApi.LIB_NAME + ": " + JNAApi.sJNAApi.getClass().getName();
        LogUtil.i("EZVideoTalk", info);
        return info;
    }
}
