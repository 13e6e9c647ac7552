/*
 * One row of city data, used both for the province list file (provinces holding cities holding
 * counties) and for the county-to-weather-code file. The nested levels are stored as raw JSON
 * strings in array and arr and are turned into lists on demand by getDatas.
 */
package com.evvitia.android.app.home.model;

import com.evvitia.android.app.common.ui.BaseModel;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市信息: provincelist.json(省 array→市 arr→区县) 与 WeatherIdList.json(区县 → 天气编码) 的一行
 */
public class CityModel extends BaseModel {
    /**
     * Each level fills only the fields it has. For example, a province row carries province and
     * array, while a county row carries county and its codes.
     */
    private String province;
    private String city;
    private String county;
    private String countyCode;//区县行政编码
    private String code;//天气城市编码
    private String array;//省下的城市列表(json)
    private String arr;//城市下的区县列表(json)

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getArray() {
        return array;
    }

    public void setArray(String array) {
        this.array = array;
    }

    public String getArr() {
        return arr;
    }

    public void setArr(String arr) {
        this.arr = arr;
    }

    /**
     * 解析下一级的城市/区县列表
     */
    public List<CityModel> getDatas(String json) {
        // A null or empty string gives an empty list, so walking down to a level with no children
        // does not fail.
        if (json == null || json.length() == 0) {
            return new ArrayList<CityModel>();
        }
        // Malformed JSON is not caught here, so parse errors from fastjson reach the caller.
        return JSON.parseArray(json, CityModel.class);
    }
}
