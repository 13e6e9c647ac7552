/*
 * Binds one device and stores the outcome in the shared MiddleWare. onAttach takes the id an
 * earlier step left in MiddleWare when there is one; otherwise it uses the request's id and
 * reports status 15. Start posts 600 and reports the id (39), a bind event (19) and a bind-info
 * map with location (105). doAction then waits for resolve or reject, limited by
 * ActionTimeOutParam node 101, and a timeout reports 21 with detail 7 before throwing.
 */
package com.ralsadex.libsoftap.action;

import android.location.Location;
import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.BindResult;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.util.LocationUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 绑定设备
 */
public class BindDeviceAction extends BaseAction {

    private static final String BIND_MSG = "设备已被他人绑定";
    private String deviceId;

    public BindDeviceAction() {
        super("绑定设备");
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare mMiddleWare) {
        super.onAttach(request, mMiddleWare);
        //获取deviceId
        boolean findDevice = !TextUtils.isEmpty(mMiddleWare.deviceId);
        if (!findDevice) {
            reportStartAddDevice();
        }
        deviceId = findDevice ? mMiddleWare.deviceId : request.deviceId;
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(600);
        reportGetDeviceId(deviceId);
        reportBind(deviceId);
        reportBindDevice(deviceId);
    }

    private void reportGetDeviceId(String deviceId) {
        Map<String, Object> extra = new HashMap<>();
        extra.put("action_des", deviceId);
        mMiddleWare.dispatcher.reportStatus(extra, 39);
    }

    @Override
    protected void doAction() throws Exception {
        waitActionEnd();
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        if (!isSuccess()) {
            throw ConfigException.error(mErrorMsg);
        }
        // resolve must be given a BindResult; storing it here also makes hasFinished return true.
        mMiddleWare.bindResult = (BindResult) mRes;
    }

    @Override
    public long timeout() {
        return ActionTimeOutParam.get().getParam(101);
    }

    @Override
    public void onTimeout() throws ConfigException {
        mMiddleWare.dispatcher.reportStatus(21, 7);
        super.onTimeout();
    }

    //上报绑定
    private void reportBind(String deviceId) {
        Map<String, Object> extra = new HashMap<>(1);
        extra.put("device_id", deviceId);
        mMiddleWare.dispatcher.reportStatus(extra, 19);
    }

    //上报绑定设备
    private void reportBindDevice(String deviceId) {
        Map<String, Object> extra = new HashMap<>(1);
        extra.put("action_des", getBindInfoMap(deviceId, ""));
        mMiddleWare.dispatcher.reportStatus(extra, 105);
    }

    public HashMap<String, String> getBindInfoMap(String deviceId, String jobId) {
        // With no location, longitude and latitude become empty strings. parentId is always
        // present as null, and jobId is added only when non-empty, so the empty jobId from
        // reportBindDevice leaves it out.
        Location loc = LocationUtils.getInstance().showLocation();
        String longitude = loc == null ? "" : String.valueOf(loc.getLongitude());
        String latitude = loc == null ? "" : String.valueOf(loc.getLatitude());
        HashMap<String, String> bindInfo = new HashMap<>(6);
        bindInfo.put("deviceId", deviceId);
        bindInfo.put("longitude", longitude);
        bindInfo.put("latitude", latitude);
        bindInfo.put("parentId", null);
        if (!TextUtils.isEmpty(jobId)) {
            bindInfo.put("jobId", jobId);
        }
        return bindInfo;
    }

    @Override
    public void dispatchExtra(String dataStr, int code, boolean success) {
        // Only failures are reported. For code 500 and message x, action_des is "code:500,msg:x".
        // The detail is 9, with an extra status 33, when the message stored by an earlier reject
        // contains BIND_MSG; otherwise it is 7.
        if (success) {
            return;
        }
        Map<String, Object> extra = new HashMap<>();
        extra.put("action_des", "code:" + code + ",msg:" + dataStr);
        int detailCode = 7;
        if (!TextUtils.isEmpty(mErrorMsg) && mErrorMsg.contains(BIND_MSG)) {
            detailCode = 9;
            mMiddleWare.dispatcher.reportStatus(33);
        }
        mMiddleWare.dispatcher.reportStatus(extra, 21, detailCode);
    }

    //发起绑定前上报信息
    private void reportStartAddDevice() {
        mMiddleWare.dispatcher.reportStatus(15);
    }
}
