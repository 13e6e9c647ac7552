/*
 * Builds the JSON setReq message sent to the device, carrying router credentials, bind code,
 * current time and time zone, optional location, and server settings. Location comes from
 * LocationUtils and is only included when the TCLMiniConfigNetManager singleton reports not
 * overseas; server host, port, CA type and cloud type come from that singleton's
 * DeviceConfiguration.
 */
package com.ralsadex.libsoftap.core;

import android.location.Location;

import com.ralsadex.libsoftap.bean.DeviceConfiguration;
import com.ralsadex.libsoftap.bean.UdpConfigReq;
import com.ralsadex.libsoftap.manager.TCLMiniConfigNetManager;
import com.ralsadex.libsoftap.util.LocationUtils;

import java.util.Locale;
import java.util.TimeZone;

public class ConfigReqFactory {

  private static final String ENV_DEV = "dev";
  private static final String ENV_POC = "poc";
  private static final String ENV_TEST = "test";
  private static final String ENV_PRE = "pre";
  private static final String ENV_RELEASE = "release";
  private static final String ENV_HOTFIX = "hotfix";

  private static final String CN_RELEASE_HOST = "device.cloud.example";
  private static final int CN_PORT = 1884;
  private static final int AWS_PORT = 443;

  /**
   * msgId, method and version are fixed; channel is only set when positive, so zero or negative
   * leaves the ParamsBean default. The timestamp is seconds since the epoch narrowed to int.
   */
  public static String buildUdpConfigReq(String routerSsid, String pwd, String bindCode, int channel) {
    UdpConfigReq configReq = new UdpConfigReq();
    configReq.setMsgId("123");
    configReq.setMethod("setReq");
    configReq.setVersion("1");
    UdpConfigReq.ParamsBean params = new UdpConfigReq.ParamsBean();
    if (channel > 0) {
      params.setChannel(channel);
    }
    params.setBindCode(bindCode);
    params.setSsid(routerSsid);
    params.setPassword(pwd);
    params.setTimestamp((int) (System.currentTimeMillis() / 1000));
    params.setTimezone(createGmtOffset());
    params.setTimearea(createTimeArea());
    Location location = LocationUtils.getInstance().showLocation();
    // Overseas sends empty strings; otherwise each coordinate is formatted with two decimals and
    // Locale.US so the separator is a dot, e.g. 22.5431 becomes "22.54". A coordinate of exactly 0
    // is treated as missing and left unset.
    if (TCLMiniConfigNetManager.getInstance().isOverseas()) {
      params.setLatitude("");
      params.setLongitude("");
    } else {
      if (location != null && location.getLatitude() != 0) {
        params.setLatitude(String.format(Locale.US, "%.2f", location.getLatitude()));
      }
      if (location != null && location.getLongitude() != 0) {
        params.setLongitude(String.format(Locale.US, "%.2f", location.getLongitude()));
      }
    }
    // The DeviceConfiguration is used without a null check, so it must be set on the manager
    // before a request is built.
    DeviceConfiguration deviceConfiguration = TCLMiniConfigNetManager.getInstance().getDeviceConfiguration();
    params.setServerHost(deviceConfiguration.getDeviceURL());
    params.setServerPort(deviceConfiguration.getDevicePort());
    params.setCaType(deviceConfiguration.getCaType());
    params.setCloudType(deviceConfiguration.getCloudType());
    configReq.setParams(params);
    return configReq.toJson();
  }

  //系统时区偏移（小时）
  private static int createGmtOffset() {
    // getRawOffset excludes daylight saving and integer division truncates, so UTC+5:30 (19800000
    // ms) gives 5 and UTC-3:30 gives -3.
    return TimeZone.getDefault().getRawOffset() / 3600000;
  }

  //系统时区ID
  private static String createTimeArea() {
    return TimeZone.getDefault().getID();
  }
}
