/*
 * Static helpers used around configuration: argument checks that throw with a given message,
 * conversion of colon-separated device IDs to MAC strings, per-thread date formatting, quiet
 * closing of streams, and two different questions about mobile data. getMobileDataEnabled asks
 * whether the mobile-data setting is on, while isMobileDataEnable asks whether the active network
 * is cellular. showCloseMobileData combines the latter with exact manufacturer-name checks.
 */
package com.ralsadex.libsoftap.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralsadex.libsoftap.util.TLogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ConfigHelper {

  private static final String TAG = "ConfigHelper";
  /**
   * SimpleDateFormat is not thread-safe, so each thread lazily creates and keeps its own instance
   * in getDefaultFormat.
   */
  private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<>();

  private static SimpleDateFormat getDefaultFormat() {
    SimpleDateFormat format = SDF_THREAD_LOCAL.get();
    if (format == null) {
      format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
      SDF_THREAD_LOCAL.set(format);
    }
    return format;
  }

  /**
   * TextUtils.isEmpty counts both null and zero length as empty, so both throw; String.valueOf
   * turns a null message into the text "null".
   */
  public static <T extends CharSequence> T checkStringNotEmpty(T reference, Object errorMessage) {
    if (TextUtils.isEmpty(reference)) {
      throw new IllegalArgumentException(String.valueOf(errorMessage));
    }
    return reference;
  }

  public static <T> T checkNotNull(T reference, Object errorMessage) {
    if (reference == null) {
      throw new NullPointerException(String.valueOf(errorMessage));
    }
    return reference;
  }

  /**
   * Strips colons and keeps the last six characters, e.g. "AA:BB:CC:DD:EE:FF" becomes
   * "AABBCCDDEEFF" and then "DDEEFF"; null, empty, or fewer than six characters after stripping
   * give null.
   */
  public static String convertDid2Mac(String deviceId) {
    if (!TextUtils.isEmpty(deviceId)) {
      String mac = deviceId.replace(":", "");
      if (mac.length() >= 6) {
        return mac.substring(mac.length() - 6);
      }
    }
    return null;
  }

  /**
   * Same stripping as convertDid2Mac but keeps the whole string; null or empty input gives null.
   */
  public static String convertDid2LongMac(String deviceId) {
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId.replace(":", "");
    }
    return null;
  }

  public static String date2String(Date date) {
    return date2String(date, getDefaultFormat());
  }

  private static String date2String(final Date date, final DateFormat format) {
    return format.format(date);
  }

  /**
   * A null argument is ignored and an IOException from close is swallowed, so callers can use this
   * in finally blocks.
   */
  public static void closeIoQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }

    try {
      closeable.close();
    } catch (IOException ignored) {
    }
  }

  /**
   * From API 26 reads TelephonyManager.isDataEnabled; earlier versions call ConnectivityManager's
   * non-public getMobileDataEnabled through reflection. Any exception, such as a missing method,
   * is logged and yields false, as does a missing telephony service.
   */
  public static boolean getMobileDataEnabled(Context context){
    try {
      TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      if (telephonyService == null){
        return false;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        return telephonyService.isDataEnabled();
      } else {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Method method = connectivityManager.getClass().getDeclaredMethod("getMobileDataEnabled");
        method.setAccessible(true);
        return (boolean) method.invoke(connectivityManager);
      }
    } catch (Exception e) {
      TLogUtils.wTag(TAG , "getMobileDataEnabled: " + e.getMessage());
    }
    return false;
  }
  /**
   * From API 23 checks whether the active network has the cellular transport; earlier versions
   * require a connected active network and a mobile network that is connected or connecting. A
   * missing service, no active network, or any exception gives false.
   */
  public static boolean isMobileDataEnable(Context context)  {
    try {
      boolean isMobileData = false;
      ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (connectivityManager == null) {
        return false;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Network network = connectivityManager.getActiveNetwork();
        if (network == null){
          return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities != null && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
          isMobileData = true;
        }
      } else {
        NetworkInfo aNet = connectivityManager.getActiveNetworkInfo();
        if (aNet == null || !aNet.isConnected()) {
          return false;
        }
        NetworkInfo netInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
          isMobileData = true;
        }
      }
      return isMobileData;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return false;
  }

  public static boolean isSamSung(){
    // Build.MANUFACTURER is compared case-sensitively, so only the exact spellings here match.
    return "samsung".equals(Build.MANUFACTURER);
  }

  public static boolean isHuaWei(){
    return "HUAWEI".equals(Build.MANUFACTURER);
  }

  /**
   * True only when the manufacturer matches one of the two names and the active network is
   * cellular.
   */
  public static boolean showCloseMobileData(Context context){
    return (isSamSung() || isHuaWei()) && isMobileDataEnable(context);
  }
}
