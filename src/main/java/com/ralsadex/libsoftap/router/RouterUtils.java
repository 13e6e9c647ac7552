/*
 * Builds the map of string fields sent when binding a device. The map holds the device id, the
 * current location, the local time and, in router mode only, a job id.
 */
package com.ralsadex.libsoftap.router;

import android.location.Location;

import com.ralsadex.libsoftap.util.JobUtils;
import com.ralsadex.libsoftap.util.LocationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class RouterUtils {

    public static HashMap<String, String> getBindInfoMap(String deviceId, boolean isRouterMode) {
        Date date = new Date();
        String formatTime = getFormatString(date);
        Location location = LocationUtils.getInstance().showLocation();
        // Rounded to two decimals with Locale.US so that the decimal separator is always a dot.
        // When no location is known, the value is an empty string.
        String lon = (location != null) ? String.format(Locale.US, "%.2f", location.getLongitude()) : "";
        String lat = (location != null) ? String.format(Locale.US, "%.2f", location.getLatitude()) : "";
        HashMap<String, String> bindingMap = new HashMap<>(6);
        bindingMap.put("deviceId", deviceId);
        bindingMap.put("ssid", "");
        bindingMap.put("longitude", lon);
        bindingMap.put("latitude", lat);
        bindingMap.put("timezoneTime", formatTime);
        // The key is present with a null value rather than absent.
        bindingMap.put("parentId", null);
        // Outside router mode the job id is an empty string.
        bindingMap.put("jobId", isRouterMode ? JobUtils.getJobId() : "");
        return bindingMap;
    }

    private static String getFormatString(Date d) {
        // Uses the default locale and the device time zone, for example 2024-01-05 14:03:09 style
        // text.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(d);
    }

}
