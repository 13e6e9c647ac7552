/*
 * Static switches shared by the Java logging utility and the native talk library reached through
 * JNA: print toggling, the native log level, and one user log callback that gets messages from
 * both sides. The callbacks live in static fields, so a later call replaces them for the whole
 * process.
 */
package com.oblatix.videotalk;

import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.videotalk.jna.VideoTalkLogCallback;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.sun.jna.Pointer;

public class EZGlobalSDK {
  private static EZLogCallback mEZLogCallback = null;
  private static VideoTalkLogCallback mVideoTalkLogCallback = null;

  public static void setLogPrintEnable(boolean enabled) {
    LogUtil.setLogPrintEnable(enabled);
    JNAApi.sJNAApi.ez_talk_setLogPrintEnable(enabled);
  }

  public static void setBavLevel(ConstVideoMeeting.BavLogLevel bavLogLevel) {
    JNAApi.sJNAApi.ez_set_bavLogLevel(bavLogLevel.getValue());
  }

  /**
   * 日志回调
   */
  public static void setLogCallback(EZLogCallback callback) {
    mEZLogCallback = callback;
    // The Java-side hook is installed even for a null callback; it reads the field at call time
    // and drops messages while the field is null.
    LogUtil.setLogCallback(new LogUtil.LogCallback() {
      @Override public void onRcvLog(String logMsg) {
        if (mEZLogCallback != null) {
          mEZLogCallback.onRcvLog(0, logMsg);
        }
      }
    });
    // A null callback unregisters the native hook; otherwise the JNA callback object is kept in a
    // static field, which keeps it reachable while native code may still call it.
    if (mEZLogCallback == null) {
      JNAApi.sJNAApi.ez_talk_setLogCallback(null);
      mVideoTalkLogCallback = null;
    } else {
      mVideoTalkLogCallback = new VideoTalkLogCallback() {
        @Override public void onLog(Pointer pData) {
          if (mEZLogCallback != null) {
            // Reads the NUL-terminated C string that starts at offset 0 of the native buffer.
            String data = pData.getString(0L);
            if (data != null && mEZLogCallback != null) {
              mEZLogCallback.onRcvLog(0, data);
            }
          }
        }
      };
      JNAApi.sJNAApi.ez_talk_setLogCallback(mVideoTalkLogCallback);
    }
  }

}
