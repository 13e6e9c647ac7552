// Stand-in for the JPush Android client (cn.jpush.android), not served: no push cloud, it keeps what it is given.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * 推送接口：别名、角标保存在本地(SharedPreferences "jpush")，不连推送云
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        prefs(context).edit().putBoolean("inited", true).apply();
    }

    public static void setBadgeNumber(Context context, int num) {
        prefs(context).edit().putInt("badge", num).apply();
    }

    /**
     * Real JPush registers the alias with its push service and reports the result asynchronously
     * to a receiver; this stub only saves it locally and logs.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        Log.d(TAG, "setAlias sequence=" + sequence + " alias=" + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
        Log.d(TAG, "deleteAlias sequence=" + sequence);
    }

    /** 真实SDK经推送云异步回调结果；这里只打印保存的别名 */
    public static void getAlias(Context context, int sequence) {
        Log.d(TAG, "getAlias sequence=" + sequence + " alias=" + prefs(context).getString("alias", null));
    }
}
