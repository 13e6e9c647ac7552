/*
 * Finds a CityModel in the WeatherIdList.json asset, either by province, city and county names or
 * by code, and passes the first match to a WeatherBack. Each lookup is posted to a Handler on the
 * calling thread's Looper, so it runs later on that thread, which must have a Looper. No callback
 * is made when the input is empty or nothing matches.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.home.model.CityModel;

import java.util.List;

public class WeatherUtil {

    public static void getAddressModelForAddress(Context context, String province, String city, String area, WeatherBack weatherBack) {
        // If any part is empty, the method returns at once and the callback is never called.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            return;
        }
        // A Handler built with no arguments binds to the current thread's Looper, so the parse
        // below runs on this same thread after the current message.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String tempAssetValue = FileCacheUtil.getAssetValue(context, "WeatherIdList.json");
                List<CityModel> tempWeatherList = JSON.parseArray(tempAssetValue, CityModel.class);
                for (CityModel tempCity:tempWeatherList) {
                    //地址为空
                    if (TextUtils.isEmpty(tempCity.getProvince()) || TextUtils.isEmpty(tempCity.getCity()) || TextUtils.isEmpty(tempCity.getCounty())){
                        continue;
                    }
                    // Matching is by substring, so "Hang" matches an entry whose city is
                    // "Hangzhou"; the first matching entry in file order wins.
                    if (tempCity.getProvince().contains(province) && tempCity.getCity().contains(city)
                            && tempCity.getCounty().contains(area)) {
                        if (weatherBack != null) {
                            weatherBack.modelBack(tempCity);
                        }
                        break;
                    }
                }

            }
        });
    }

    public static void getAddressModelForCode(Context context, String code, WeatherBack weatherBack) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                String tempAssetValue = FileCacheUtil.getAssetValue(context, "WeatherIdList.json");
                List<CityModel> tempWeatherList = JSON.parseArray(tempAssetValue, CityModel.class);
                for (CityModel tempCity:tempWeatherList) {
                    //地址为空
                    if (TextUtils.isEmpty(tempCity.getProvince()) || TextUtils.isEmpty(tempCity.getCity()) || TextUtils.isEmpty(tempCity.getCounty())){
                        continue;
                    }
                    // This is a substring match, so code "1010" matches entry code "101010100".
                    // Entries with an empty province, city or county were skipped above and never
                    // match, even when their code fits.
                    if (tempCity.getCode().contains(code)) {
                        if (weatherBack != null) {
                            weatherBack.modelBack(tempCity);
                        }
                        break;
                    }
                }

            }
        });
    }

    public interface WeatherBack{
        void modelBack(CityModel cityModel);

    }
}
