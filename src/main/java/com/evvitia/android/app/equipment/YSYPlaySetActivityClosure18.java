package com.evvitia.android.app.equipment;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.equipment.model.YSYPlayApiBaseOneModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

class YSYPlaySetActivityClosure18 extends ApiResponse {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure18(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public Object parse(String response) throws BaseException, JSONException {
        YSYPlayApiBaseOneModel fields = JSON.parseObject(response, YSYPlayApiBaseOneModel.class);
        return fields;
    }

    public boolean parseCode(String response) throws BaseException {
        return true;
    }
}
