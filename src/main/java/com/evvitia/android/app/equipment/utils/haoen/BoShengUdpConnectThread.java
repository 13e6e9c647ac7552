/*
 * Runs the shared UDP search loop with its own broadcast address, port and JSON search command,
 * passing each reply to the callback as text.
 */
package com.evvitia.android.app.equipment.utils.haoen;

import com.evvitia.android.app.common.listener.CallBackDiy;

/**
 * 泊声设备局域网搜索：应答为 JSON，如 {"arg":{"serialNum":"xxxx"}}
 * 广播地址、端口为设置项 bosheng.udp.host / bosheng.udp.port
 */
public class BoShengUdpConnectThread extends HEUdpConnectThread {

    public BoShengUdpConnectThread(CallBackDiy callBackDiy) {
        // Integer.getInteger falls back to 6001 when the property is absent or not a number.
        super(callBackDiy, System.getProperty("bosheng.udp.host", "255.255.255.255"),
                Integer.getInteger("bosheng.udp.port", 6001), "{\"cmd\":\"searchDevice\",\"arg\":{}}");
    }
}
