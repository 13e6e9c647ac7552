/*
 * Builds the text payload of a discovery probe: a gateway-scoped sub-device query when constructed
 * for sub-device search, and otherwise either a fixed XML probe or a small JSON searchReq object.
 * In sub-device mode, gatewayId and randomCode must be set before createWords for their values to
 * appear in the query.
 */
package com.ralsadex.libsoftap.udp;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWordFactory {

    private boolean isFindSubDev;
    private String gatewayId;
    private String softApMac;
    private String randomCode;

    public void setRandomCode(String randomCode) {
        this.randomCode = randomCode;
    }

    public void setSoftApMac(String softApMac) {
        this.softApMac = softApMac;
    }

    /**
     * 子设备查询时，网关的设备ID
     */
    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public SearchWordFactory(boolean isFindSubDev) {
        this.isFindSubDev = isFindSubDev;
    }

    public String createWords(boolean useJsonType) {
        // In sub-device mode the format flag is ignored.
        if (isFindSubDev) {
            return buildSubDevSearchStr();
        }
        return useJsonType ? buildJsonSearchStr() : buildXmlSearchStr();
    }


    /**
     * 创建发送搜索子设备的字符串
     */
    private String buildSubDevSearchStr() {
       // Both values fill a %s as text, so gatewayId "G1" and randomCode "42" give
       // <searchSubDevice gatewayid="G1" randcode="42"></searchSubDevice>, and an unset value
       // prints as null.
       return String.format(Locale.getDefault(), UdpConstant.SUB_DEVICE_INFO, gatewayId, randomCode);
    }


    /**
     * 拼产生json格式探测包
     */
    private String buildJsonSearchStr() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msgId", "123");
            obj.put("version", "123");
            obj.put("method", "searchReq");
        } catch (JSONException e) {
            // A failed put is only logged, and whatever was put so far is still returned.
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * 拼产生xml格式探测包
     */
    private String buildXmlSearchStr() {
        //        不带devList
        return UdpConstant.SEARCH_ONLY;
    }
}
