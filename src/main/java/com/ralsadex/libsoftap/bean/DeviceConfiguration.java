/*
 * Holds the connection endpoint settings handed to a device: URL, port, CA type and cloud type.
 */
package com.ralsadex.libsoftap.bean;

public class DeviceConfiguration {

    private String deviceURL;
    /**
     * devicePort is 0 until set, and no range check is made.
     */
    private int devicePort;
    private String caType;
    /**
     * This default of "EMQ" survives only through the no-arg constructor. The four-argument
     * constructor always overwrites it, so passing null there clears it.
     */
    private String cloudType = "EMQ";


    public DeviceConfiguration() {

    }

    public DeviceConfiguration(String deviceURL, int devicePort, String caType, String cloudType) {
        this.deviceURL = deviceURL;
        this.devicePort = devicePort;
        this.caType = caType;
        this.cloudType = cloudType;
    }

    public String getDeviceURL() {
        return deviceURL;
    }

    public void setDeviceURL(String deviceURL) {
        this.deviceURL = deviceURL;
    }

    public int getDevicePort() {
        return devicePort;
    }

    public void setDevicePort(int devicePort) {
        this.devicePort = devicePort;
    }

    public String getCaType() {
        return caType;
    }

    public void setCaType(String caType) {
        this.caType = caType;
    }

    public String getCloudType() {
        return cloudType;
    }

    public void setCloudType(String cloudType) {
        this.cloudType = cloudType;
    }

    @Override
    public String toString() {
        return "DeviceConfiguration{" +
                "deviceURL='" + deviceURL + '\'' +
                ", devicePort=" + devicePort +
                ", caType='" + caType + '\'' +
                ", cloudType='" + cloudType + '\'' +
                '}';
    }
}
