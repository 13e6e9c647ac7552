/*
 * Holds a country code, a language and a version string, set through the three-argument
 * constructor or setters and shown by toString. It does not implement Parcelable.
 */
package com.ralsadex.confignet.bean;

/**
 * 扩展信息
 */
public class ExtraInfo {
  private String countryCode;
  private String language;
  private String iotVersion;

  public ExtraInfo() {

  }

  /**
   * Stores the three values exactly as given, with no checks. Nulls stay null and toString prints
   * them as the text null.
   */
  public ExtraInfo(String countryCode, String language, String iotVersion) {
    this.countryCode = countryCode;
    this.language = language;
    this.iotVersion = iotVersion;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public void setCountryCode(String countryCode) {
    this.countryCode = countryCode;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public String getIotVersion() {
    return iotVersion;
  }

  public void setIotVersion(String iotVersion) {
    this.iotVersion = iotVersion;
  }

  @Override public String toString() {
    return "ExtraInfo{" +
        "countryCode='" + countryCode + '\'' +
        ", language='" + language + '\'' +
        ", iotVersion='" + iotVersion + '\'' +
        '}';
  }
}
