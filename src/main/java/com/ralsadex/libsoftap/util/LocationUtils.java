/*
 * Keeps the application context from init and, on request, returns the freshest last-known fix
 * across all enabled providers. It returns null when init has not run, the location service is
 * unavailable, or no provider has a fix.
 */
package com.ralsadex.libsoftap.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 获取手机最近一次定位（绑定及配网信息携带经纬度），没有权限或没有定位时返回 null
 */
public class LocationUtils {

    private static final LocationUtils INSTANCE = new LocationUtils();
    private volatile Context mContext;

    private LocationUtils() {
    }

    public static LocationUtils getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Location showLocation() {
        Context context = mContext;
        if (context == null) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Picks by fix timestamp, so a newer fix from any provider beats an older one from
                // another provider.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // A missing permission ends the loop, and whatever fix was chosen before the exception
            // is still returned.
            TLogUtils.wTag("softap", "no location permission: " + e.getMessage());
        }
        return best;
    }
}
