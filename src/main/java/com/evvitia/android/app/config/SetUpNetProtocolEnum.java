/*
 * Lists the network-provisioning protocols; each constant's string value is the same text as its
 * name.
 */
package com.evvitia.android.app.config;

/**
 * 配网协议(产品的 setUpNetCode 字段)
 */
public enum SetUpNetProtocolEnum {
    Bluetooth("Bluetooth"),//蓝牙配网
    SoftAp("SoftAp"),//热点配网
    LocalNetwork("LocalNetwork");//局域网

    private final String value;

    SetUpNetProtocolEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
