package com.evvitia.android.app.equipment;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.equipment.model.YSYPlayApiResourcesModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.model.ApiResponse;

import org.json.JSONException;

class YSYPlaySetActivityClosure16 extends ApiResponse {
    final YSYPlaySetActivity activity;

    YSYPlaySetActivityClosure16(YSYPlaySetActivity activity) {
        this.activity = activity;
    }

    public Object parse(String response) throws BaseException, JSONException {
        YSYPlayApiResourcesModel fields = JSON.parseObject(response, YSYPlayApiResourcesModel.class);
        return fields;
    }

    public boolean parseCode(String response) throws BaseException {
        return true;
    }
}
