package com.evvitia.stub.host;

/**
 * 设备在本机(热点、局域网搜索、路由器模式的配置页)：配网库在类载入时读这些设置项，所以主机(及不经主机、碰到配网库的测试类)先调 init()
 * (手机自己占用 udp 10000，设备用别的端口；没给端口时取临时端口段以下、tcp 与 udp 都空着的)
 */
public final class SoftapPorts {

    private static int next = 20000 + new java.util.Random().nextInt(8000);

    static {
        System.setProperty("softap.device.ip", "127.0.0.1");
        System.setProperty("softap.search.ip", "127.0.0.1");
        for (String port : new String[]{"softap.device.port", "softap.search.port", "softap.search.listen.port"}) {
            if (System.getProperty(port) == null) {
                System.setProperty(port, String.valueOf(free()));
            }
        }
        // 路由器模式的设备给出配置页的地址
        if (System.getProperty("softap.router.url") == null) {
            System.setProperty("softap.router.url", "http://127.0.0.1:" + free() + "/cgi-bin/router/goform/v1/config/router");
        }
    }

    public static void init() {
    }

    private static int free() {
        for (int port = next++; ; port = next++) {
            try (java.net.ServerSocket t = new java.net.ServerSocket(port); java.net.DatagramSocket u = new java.net.DatagramSocket(port)) {
                return port;
            } catch (Exception busy) {
                // 下一个
            }
        }
    }
}
