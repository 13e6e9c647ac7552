/*
 * Maps the device's active network to one of three constants by asking the system
 * ConnectivityManager. It keeps no state. Callers must pass a non-null Context, because
 * getSystemService is called on it before any check.
 */
package com.oblatix.sdk.videotalk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接类型检测
 * 
 */
public class ERTCConnectionDetector {
	public final static int NO_NETWORK = -1;// 没有网络
	public final static int CMXX = 1;// 移动网络
	public final static int WIFI = 2;// wifi网络

	/**
	 * 当前网络连接类型
	 */
	public static int getConnectionType(Context context) {
		// Stays NO_NETWORK when no manager is available, when no network is active, or when the
		// active type is neither mobile nor Wi-Fi, for example Ethernet.
		int nFlag = NO_NETWORK;
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）  
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
       
        if (connectivityManager != null) {  
            // 获取网络连接管理的对象  
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
            if (activeNetInfo != null) {  
                // 判断当前网络类型  
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {  
                	nFlag = CMXX;
                }else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                	nFlag = WIFI;
                } 
            }  
        }
		return nFlag;
	}

}
