/*
 * Stores settings and session data in one private SharedPreferences file: strings under caller
 * keys, the access and refresh tokens, the home id and theme, a flag read by showMyFamily, other
 * booleans, and the user info as a fastjson string. Each method opens the file into one static
 * field on first use, taking the context passed in where there is one and
 * MyApplication.application otherwise. Every write uses commit, which saves synchronously and
 * blocks the calling thread until the write ends.
 */
package com.evvitia.android.app.common.utils;

import static android.content.Context.MODE_PRIVATE;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.home.model.UserInfoModel;
import com.evvitia.android.app.manager.MyApplication;

public class SharedPreferencesUtil {
  /**
   * Name of the single preferences file that every method reads and writes.
   */
  private static String CONFIG = "easy_home_smart_config";
  /**
   * Handle shared by all methods; null until the first call opens the file.
   */
  private static SharedPreferences sharedPreferences = null;

  public static void saveStringData(Context context, String key, String value) {
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().putString(key, value).commit();
  }

  public static void saveStringData(Application context, String key, String value) {
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().putString(key, value).commit();
  }

  /**
   * MyApplication.application must already be set if no earlier call has opened the file.
   */
  public static String getStringData(String key, String defValue) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    return sharedPreferences.getString(key, defValue);
  }

  public static String getStringData(Application context, String key, String defValue) {
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    return sharedPreferences.getString(key, defValue);
  }

  public static void removeStringData(String key) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().remove(key).commit();
  }

  public static void saveToken(String token) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().putString("ehome_token", token).commit();
  }

  public static String getToken() {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // A missing access token reads as an empty string, while getRefreshToken returns null for a
    // missing value, so callers need different checks.
    return sharedPreferences.getString("ehome_token", "");
  }

  public static String getRefreshToken() {
   if (sharedPreferences == null) {
     sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
   }
   return sharedPreferences.getString("refresh_token", null);
  } 

  public static void saveRefreshToken(String token){
    if (sharedPreferences == null) {
     sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().putString("refresh_token", token).commit();
  }

  public static void saveHomeId(String token) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().putString("home_id", token).commit();
  }

  public static String getHomeId() {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    return sharedPreferences.getString("home_id", "");
  }

  public static void saveHomeTheme(int theme) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    sharedPreferences.edit().putInt("home_theme", theme).commit();
  }

  public static int getHomeTheme() {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // Returns 0 when no theme was saved.
    return sharedPreferences.getInt("home_theme", 0);
  }

  public static void saveUserInfo(UserInfoModel userInfo) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // Putting a null string is treated by SharedPreferences as removing the key, so getUserInfo
    // then returns null.
    if (userInfo == null) {
      sharedPreferences.edit().putString("ehome_user_info", null).commit();
    } else {
      sharedPreferences
          .edit()
          .putString("ehome_user_info", JSON.toJSONString(userInfo))
          .commit();
    }
  }

  public static UserInfoModel getUserInfo() {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // A missing or removed entry reads as empty and returns null without parsing.
    String json = sharedPreferences.getString("ehome_user_info", "");
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    // Rebuilds the model from the JSON written by saveUserInfo.
    UserInfoModel userInfo = JSON.parseObject(json, UserInfoModel.class);
    return userInfo;
  }

  public static void saveShowFamilyType( boolean showType) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // Stored under home_id_create, which showMyFamily reads back with a default of false.
    sharedPreferences.edit().putBoolean("home_id_create", showType).commit();
  }

  public static void saveBoolean(Context context, String key, boolean value) {
    if (sharedPreferences == null) {
      sharedPreferences = context.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // Unlike the other setters, this one opens the file with the given context when it is not open
    // yet.
    sharedPreferences.edit().putBoolean(key, value).commit();
  }

  public static boolean showMyFamily() {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    return sharedPreferences.getBoolean("home_id_create", false);
  }

  public static boolean getBooleanData(String key) {
    if (sharedPreferences == null) {
      sharedPreferences = MyApplication.application.getSharedPreferences(CONFIG, MODE_PRIVATE);
    }
    // Missing keys read as false.
    return sharedPreferences.getBoolean(key, false);
  }


}
