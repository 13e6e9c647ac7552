package com.evvitia.android.app.equipment;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.equipment.model.YSYPlayApiBaseOneModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

class YSYPlaySetActivityClosure12 extends ApiResponse {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure12(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public YSYPlayApiBaseOneModel parse(String response) throws BaseException, JSONException {
        YSYPlayApiBaseOneModel fields = JSON.parseObject(response, YSYPlayApiBaseOneModel.class);
        return fields;
    }
}
