package com.evvitia.android.app.equipment;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.equipment.model.YSYPlayApiCapacityModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

class YSYPlaySetActivityClosure4 extends ApiResponse {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure4(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public YSYPlayApiCapacityModel parse(String response) throws BaseException, JSONException {
        YSYPlayApiCapacityModel fields = JSON.parseObject(response, YSYPlayApiCapacityModel.class);
        return fields;
    }
}
