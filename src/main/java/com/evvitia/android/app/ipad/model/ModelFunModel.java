/*
 * Holds one product function whose parameters arrive as JSON text, and turns that text into usable
 * values. getRange reads the first intParam entry's valueRange into min and max. getCodeValue
 * looks up a description for a given value in the same entry's valueLenJson list. getPercentValue
 * and getRealValue convert between a real value and a 0 to 100 scale using min and max, so
 * getRange or setMin and setMax must run before them; until then both bounds are 0. The JSON is
 * parsed again on each call and nothing is cached.
 */
package com.evvitia.android.app.ipad.model;

import android.text.TextUtils;

import com.evvitia.android.app.common.ui.BaseModel;
import com.evvitia.android.app.common.utils.LogAppUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelFunModel extends BaseModel {

    private String id;
    private String productId;
    private String type;
    private String code;
    private String name;
    /**
     * Raw JSON text; only its intParam array is read, and only the first element of that array.
     */
    private String paramJsonObj;
    /**
     * Upper bound of the real value; stays 0 until getRange succeeds or setMax is called.
     */
    private int max;
    /**
     * Lower bound of the real value; stays 0 until getRange succeeds or setMin is called.
     */
    private int min;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getParamJsonObj() {
        return paramJsonObj;
    }

    public void setParamJsonObj(String paramJsonObj) {
        this.paramJsonObj = paramJsonObj;
    }

    @Override
    public String toString() {
        return "ModelFunModel{" +
                "id='" + id + '\'' +
                ", productId='" + productId + '\'' +
                ", type='" + type + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", paramJsonObj='" + paramJsonObj + '\'' +
                ", max=" + max +
                ", min=" + min +
                '}';
    }

    /**
     * 设置最大或者最小值
     */
    public boolean getRange() {

        // Stays false unless a three-element range is found; a parse error leaves min and max
        // unchanged and returns false.
        boolean b = false;
        try {
            JSONObject jObj = new JSONObject(paramJsonObj);
            JSONArray intParamJson = jObj.optJSONArray("intParam");

            if (intParamJson != null && intParamJson.length() > 0) {

                JSONObject objStart = intParamJson.getJSONObject(0);
                String valueRange = objStart.optString("valueRange");
                // The length check is on the string, so text of three characters or fewer, such as
                // an empty array, is skipped before parsing.
                if (valueRange != null
                        && valueRange.length() > 3) {

                    JSONArray range = new JSONArray(valueRange);
                    // Only exactly three entries are accepted; the first two become min and max
                    // and the third is not read. For example "[16,30,1]" gives min 16 and max 30.
                    if (range.length() == 3) {
                        min = range.getInt(0);
                        max = range.getInt(1);
                        b = true;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return b;
    }

    /**
     * 根据json数据解析当前模块指令值相应的说明
     */
    public String getCodeValue(String value) {

        // Returned when the JSON cannot be parsed, when there is no intParam entry, or when no
        // entry's value matches.
        String unhandle = "--";
        try {
            JSONObject jObj = new JSONObject(paramJsonObj);
            JSONArray intParamJson = jObj.optJSONArray("intParam");

            if (intParamJson != null && intParamJson.length() > 0) {

                JSONObject objStart = intParamJson.getJSONObject(0);
                String valueLenJson = objStart.optString("valueLenJson");
                // An empty or missing valueLenJson yields text that is not an array, which throws
                // and lands in the catch, so the placeholder is returned.
                JSONArray array = new JSONArray(valueLenJson);

                if (array.length() > 0) {

                    // Linear scan where the first entry whose value string equals the argument
                    // wins, so later duplicates are never reached.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objTem = array.getJSONObject(i);
                        String valueTem = objTem.optString("value");
                        if (TextUtils.equals(valueTem, value)) {
                            return objTem.optString("description");
                        }
                    }


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return unhandle;
    }

    /**
     * 根据真实值计算在滑动条中显示的强度值
     *
     * @param value 真实得到的值
     */
    public int getPercentValue(int value) {

        //用相对于范围的百分比来计算
        if (value <= min) value = min;
        // Clamping keeps the result between 0 and 100.
        if (value >= max) value = max;
        int total = max - min;
        int dif = value - min;
        LogAppUtil.Show("差值：");
        // Float division avoids integer truncation before scaling. Example with min 16 and max 30:
        // value 23 gives dif 7, 7/14 = 0.5, then 50. If max equals min, 0/0 gives NaN and the cast
        // returns 0.
        float per = dif * 1.0f / total;
        per *= 100;
        // The cast truncates toward zero, so 33.9 becomes 33.
        return (int)per;
    }

    public int getRealValue(int percent){

        // Inverse of getPercentValue using integer arithmetic: with min 16 and max 30, percent 50
        // gives 14*50/100 = 7, plus 16 = 23. Truncation can make a round trip drift by one.
        // Percent is not clamped, so values outside 0 to 100 give results outside the range.
        return (max - min) * percent / 100 + min;
    }
    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
