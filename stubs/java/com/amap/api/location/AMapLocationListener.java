// Stand-in for the AMap location SDK (com.amap.api.location), whose location cloud can't be reached here: listener.
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
