/*
 * Bridges a web page to native code. Each @JavascriptInterface method takes a JSON-bearing message
 * from the page and answers through its CompletionHandler with a JSON string. Network calls from
 * the page are forwarded by sendRequest to the app server. Device info comes from the
 * EquipmentModel passed to the constructor. Bluetooth writes go through the ble and bleDevice
 * fields of the hosting EquipmentControlActivity. Replies follow the shape built by errorData and
 * successData: code "0" for success and "400" for failure.
 */
package com.evvitia.android.app.equipment.utils;

import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;

import com.evvitia.android.app.common.dsbridge.CompletionHandler;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.android.app.equipment.EquipmentControlActivity;
import com.evvitia.android.app.home.model.EquipmentModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JsEchoApi {

    /**
     * Device and host screen come from the constructor. The Bluetooth write works only when the
     * host is an EquipmentControlActivity.
     */
    EquipmentModel mItem;
    Activity mAty;

    public JsEchoApi(EquipmentModel item, Activity context) {
        this.mItem = item;
        this.mAty = context;
    }

    /**
     * Parses the message as a JSON object and closes the host screen when its type is "webClose".
     * Any other type is ignored, and this method never calls the handler.
     */
    @JavascriptInterface
    public void jsToApp(Object msg, CompletionHandler<String> handler) {
        LogAppUtil.Show("jsToApp：");
        try {
            JSONObject data = new JSONObject(msg.toString());
            String type = data.optString("type");
            if (TextUtils.equals(type, "webClose")) {
                if (mAty != null) {
                    mAty.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 网页的发起网络请求。
     */
    @JavascriptInterface
    public void ehomesmartToAjax(Object msg, final CompletionHandler<String> handler) {
        // Both this method and the device-state method pass the raw message to sendRequest, so the
        // page chooses the endpoint through its url field.
        LogAppUtil.Show("[ehomesmartToAjax]H5进来的数据：");
        sendRequest(msg, handler);

    }

    /**
     * 获取设备当前状态
     */
    @JavascriptInterface
    public void ehomesmartToDeviceState(Object msg, final CompletionHandler<String> handler) {
        LogAppUtil.Show("[ehomesmartToDeviceState]H5进来的数据：");
        LogAppUtil.Show(msg.toString());
        sendRequest(msg, handler);
    }

    /**
     * 获取设备基本信息
     */
    @JavascriptInterface
    public void ehomesmartToDeviceInfo(Object msg, final CompletionHandler<String> handler) {
        LogAppUtil.Show("[ehomesmartToDeviceInfo]H5进来的数据：" + msg.toString());

        // Builds the reply {"code":"0","data":{deviceId, productId, deviceName, roomName}} from
        // the model. If building it throws JSONException, the handler is not completed.
        JSONObject object = new JSONObject();
        JSONObject objectData = new JSONObject();
        try {
            objectData.put("deviceId", mItem.getDeviceId());
            objectData.put("productId", mItem.getProductId());
            objectData.put("deviceName", mItem.getDeviceName());
            objectData.put("roomName", mItem.getRoomName());

            object.put("code","0");
            object.put("data", objectData);

            LogAppUtil.Show("体供给h5数据：" + object.toString());
            handler.complete(object.toString());

        } catch (JSONException e) {
            LogAppUtil.Show("[出现异常：");
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void ehomesmartToBluetoothWrite(Object msg, final CompletionHandler<String> handler) {
        LogAppUtil.Show("向设备发送蓝牙命令 params：" + msg.toString());


        // Without a usable host, ble or bleDevice, the page gets errorData with "设备连接失败" at once.
        // Otherwise the reply arrives later from the write callback.
        if (mAty instanceof EquipmentControlActivity) {
            if (((EquipmentControlActivity) mAty).ble != null && ((EquipmentControlActivity) mAty).bleDevice != null) {

                // The message text is turned into bytes by Analysis.getBytes with the GBK charset
                // before it is written.
                byte[] writeByte = Analysis.getBytes(String.valueOf(msg), "GBK", true);

                ((EquipmentControlActivity) mAty).ble.write(((EquipmentControlActivity) mAty).bleDevice, writeByte,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(Object o, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
                                String data = successData();
                                handler.complete(data);
                            }

                            @Override
                            public void onWriteFailed(Object o, int i) {
                                super.onWriteFailed(o, i);
                                // The failure reply puts the status code i, as reported by the BLE
                                // library, into its message text.
                                String data = errorData("发送命令失败，code：" + i);
                                handler.complete(data);
                            }
                        });

            } else {
                handler.complete(errorData("设备连接失败"));
            }

        } else {
            handler.complete(errorData("设备连接失败"));
        }
    }

    /**
     * 字节数组转十六进制字符串
     *
     * @param b 字节数组
     * @return 十六进制字符串
     */
    public static String byte2HexString(byte[] b) {
        String stmp = "";

        if (b != null) {
            for (byte aB : b) {
                // Each byte is masked with 0xFF so negative values print as two hex digits. For
                // example, {0x0A, (byte) 0xFF} gives "0AFF", and a null array gives an empty
                // string.
                stmp = stmp + String.format("%02X", (aB & 0xFF));
            }
        }
        return stmp;
    }

    /**
     * 发送网络请求
     *
     * @param params 网页参数
     */
    private void sendRequest(Object params, final CompletionHandler<String> handler) {

        JSONObject objectJson = null;
        try {
            LogAppUtil.Show("网页传过来的值：");
            LogAppUtil.Show(params.toString());

            objectJson = new JSONObject(params.toString());
            String url = objectJson.optString("url");
            // Only the first leading slash is removed. For a url of "/api/x", the request goes to
            // the server host followed by "api/x".
            if (url.startsWith("/")) {
                url = url.replaceFirst("/", "");
            }
            // The optional data object is posted as the request body. optJSONObject gives null
            // when it is missing or is not an object.
            JSONObject optObject = objectJson.optJSONObject("data");

            ApiUrlUtil.postUrl(BaseUrl.getSeverHost() + url, new NetBackImp() {

                @Override
                public void onSuccess(JSONObject success) {
                    super.onSuccess(success);
                    // On success the server's whole JSON response goes to the page unchanged,
                    // while errors are wrapped by errorData.
                    handler.complete(success.toString());
                }

                @Override
                public void onError(String information) {
                    String data = errorData(information);
                    handler.complete(data);
                }
            }, optObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces {"code":"400","msg":msg}; the code is a string, not a number, in both this helper
     * and successData.
     */
    public String errorData(String msg) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", "400");
            jsonObject.put("msg", msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String data = jsonObject.toString();
        return data;
    }

    public String successData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", "0");
            jsonObject.put("msg", "操作成功2");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String data = jsonObject.toString();
        return data;
    }
}
