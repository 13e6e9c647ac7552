// Stand-in for the HaoEn and BoSheng gateways on the LAN (no such device here): answers their UDP search on 127.0.0.1.
package com.evvitia.stub.device;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * 局域网网关替身：收到搜索报文就回应自己的序列号，应答形状与 HEUdpConnectThread / BoShengUdpConnectThread 读取的一致。
 * 启动后把地址、端口写进设置项 haoen.udp.host/port 或 bosheng.udp.host/port。
 */
public class LanGateway extends Thread implements AutoCloseable {

    private final String kind, search, answer;
    private final DatagramSocket socket;
    private volatile int heard;

    /** 皓恩网关：搜索 "SEARCH_SN"，应答 "SN:序列号" */
    public static LanGateway haoEn(String sn) throws Exception {
        return new LanGateway("haoen", "SEARCH_SN", "SN:" + sn);
    }

    /** 泊声背景音乐：搜索 {"cmd":"searchDevice"}，应答 {"cmd":"searchDevice","arg":{"serialNum":序列号}} */
    public static LanGateway boSheng(String sn) throws Exception {
        return new LanGateway("bosheng", "searchDevice", "{\"cmd\":\"searchDevice\",\"arg\":{\"serialNum\":\"" + sn + "\"}}");
    }

    private LanGateway(String kind, String search, String answer) throws Exception {
        this.kind = kind;
        this.search = search;
        this.answer = answer;
        socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        setDaemon(true);
        System.setProperty(kind + ".udp.host", "127.0.0.1");
        System.setProperty(kind + ".udp.port", String.valueOf(socket.getLocalPort()));
        start();
    }

    /** 收到的搜索次数 */
    public int heard() {
        return heard;
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
        try {
            while (!socket.isClosed()) {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                String text = new String(in.getData(), in.getOffset(), in.getLength(), StandardCharsets.UTF_8);
                if (!text.contains(search)) continue;
                heard++;
                socket.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
            }
        } catch (Exception closed) {
            // 关闭
        }
    }

    @Override
    public void close() {
        socket.close();
        System.clearProperty(kind + ".udp.host");
        System.clearProperty(kind + ".udp.port");
    }
}
