package com.evvitia.android.app.equipment;

import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;

class YSYPlaySetActivityClosure11 extends BaseInfo {
    final YSYPlaySetActivity activity;
    final String aAccessToken;
    final String aDeviceSerial;

    YSYPlaySetActivityClosure11(YSYPlaySetActivity activity, String aAccessToken, String aDeviceSerial) {
        this.activity = activity;
        this.aAccessToken = aAccessToken;
        this.aDeviceSerial = aDeviceSerial;
        this.accessToken = aAccessToken;
        this.deviceSerial = aDeviceSerial;
    }

    @HttpParam(
        name = "accessToken"
    )
    private String accessToken;
    @HttpParam(
        name = "deviceSerial"
    )
    private String deviceSerial;
}
