/*
 * Describes one device by id, name, image address, a string bind flag and protocol settings. Only
 * the two protocol fields have setters, and isBind turns the string flag into a boolean.
 */
package com.ralsadex.confignet.bean;

public class AutoDeviceInfo {
  private String deviceId;
  private String deviceName;
  private String headUrl;
  private String isbinded;

  private String protocolType;
  private String protocolParams;

  public String getDeviceName() {
    return deviceName;
  }

  public String getHeadUrl() {
    return headUrl;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public String getIsbinded() {
    return isbinded;
  }

  /**
   * True only when isbinded is exactly "1". Null, "", "0" or "true" all give false, and calling
   * equals on the literal avoids a NullPointerException when the flag is null.
   */
  public boolean isBind() {
    return "1".equals(isbinded);
  }

  public String getProtocolType() {
    return protocolType;
  }

  public void setProtocolType(String protocolType) {
    this.protocolType = protocolType;
  }

  public String getProtocolParams() {
    return protocolParams;
  }

  public void setProtocolParams(String protocolParams) {
    this.protocolParams = protocolParams;
  }
}
