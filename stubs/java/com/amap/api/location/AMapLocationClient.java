// Stand-in for the AMap location SDK (com.amap.api.location), whose location cloud can't be reached here: locates
// with the platform's android.location.LocationManager and names the place with android.location.Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient implements LocationListener {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    /**
     * Unlike the real AMap client, whose constructor throws until updatePrivacyShow and
     * updatePrivacyAgree have been called, this stub never throws, and those two calls and
     * setApiKey do nothing.
     */
    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    /** 平台定位无需 key */
    public static void setApiKey(String key) {
    }

    /** 隐私合规接口：平台定位不上传任何数据 */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null && option.onceLocation) {
                onLocationChanged(last);
                return;
            }
            // Real AMap uses network only for Battery_Saving, GPS only for Device_Sensors and both
            // for Hight_Accuracy; this stub picks one platform provider and swaps to the other
            // when it is disabled, so any mode may end on either.
            String provider = option.locationMode == AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            if (!manager.isProviderEnabled(provider)) {
                provider = LocationManager.NETWORK_PROVIDER.equals(provider) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            }
            if (!manager.isProviderEnabled(provider)) {
                deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "定位服务未开启"));
                return;
            }
            started = true;
            manager.requestLocationUpdates(provider, 2000, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            deliver(new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限"));
        }
    }

    public void stopLocation() {
        if (started) {
            started = false;
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (option.onceLocation) {
            stopLocation();
        }
        AMapLocation result = new AMapLocation(location);
        if (option.needAddress) {
            // 地址解析较慢，放到后台线程
            new Thread(() -> {
                try {
                    List<Address> list = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address a = list.get(0);
                        result.setAddress(a.getAdminArea(), a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(), a.getSubLocality());
                    }
                } catch (Exception e) {
                    // 地址解析失败，只给出经纬度
                }
                deliver(result);
            }).start();
        } else {
            deliver(result);
        }
    }

    private void deliver(AMapLocation location) {
        handler.post(() -> {
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
