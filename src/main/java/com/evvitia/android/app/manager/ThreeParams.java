/*
 * Holds the map service key for the AMap (Gaode) SDK as a constant.
 */
package com.evvitia.android.app.manager;

public class ThreeParams {

    // 高德地图相关
    public static final String GaoDe_KEY = "YOUR_AMAP_KEY";

}
