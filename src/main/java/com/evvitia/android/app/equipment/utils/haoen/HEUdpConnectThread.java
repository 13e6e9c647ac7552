/*
 * Broadcasts a search message over UDP and passes each non-empty reply to the callback with true;
 * a failure while still running is passed with false and its message. run sends the search again
 * whenever two seconds pass without a reply. stopSocket ends the loops from another thread by
 * clearing the flag and closing the socket.
 */
package com.evvitia.android.app.equipment.utils.haoen;

import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.utils.LogAppUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/**
 * 皓恩网关局域网搜索：广播搜索报文，每个应答的网关回调一次（应答内容如 "SN:xxxx"）
 * 广播地址、端口为设置项 haoen.udp.host / haoen.udp.port
 */
public class HEUdpConnectThread extends Thread {
    private static final String TAG = "HEUdpConnectThread";

    private final CallBackDiy callBackDiy;
    private final String host;
    private final int port;
    private final String search;
    private DatagramSocket socket;
    /**
     * Volatile, so a stop requested from another thread is seen by both loops in run.
     */
    private volatile boolean isRun = true;

    public HEUdpConnectThread(CallBackDiy callBackDiy) {
        this(callBackDiy, System.getProperty("haoen.udp.host", "255.255.255.255"),
                Integer.getInteger("haoen.udp.port", 6000), "SEARCH_SN");
    }

    /**
     * Lets subclasses supply a different address, port and search text while reusing run and
     * stopSocket.
     */
    protected HEUdpConnectThread(CallBackDiy callBackDiy, String host, int port, String search) {
        this.callBackDiy = callBackDiy;
        this.host = host;
        this.port = port;
        this.search = search;
    }

    @Override
    public void run() {
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
            // Bounds each receive to two seconds; a timeout ends the inner loop, so the outer loop
            // sends the search again.
            socket.setSoTimeout(2000);
            byte[] message = search.getBytes("utf-8");
            DatagramPacket sendPacket = new DatagramPacket(message, message.length, InetAddress.getByName(host), port);
            // One buffer serves every packet, and each reply is copied into a String before the
            // next receive overwrites it. A reply longer than 1024 bytes is cut to that size.
            byte[] buffer = new byte[1024];
            while (isRun) {
                // 每轮重发一次搜索报文
                socket.send(sendPacket);
                LogAppUtil.Show(TAG, "发送搜索：" + host + ":" + port);
                try {
                    while (isRun) {
                        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                        socket.receive(packet);
                        // Uses the packet's own offset and length, so leftover bytes from a longer
                        // earlier reply are excluded; trim drops surrounding whitespace.
                        String data = new String(packet.getData(), packet.getOffset(), packet.getLength(), "utf-8").trim();
                        LogAppUtil.Show(TAG, "收到应答：" + data);
                        if (!data.isEmpty() && callBackDiy != null) {
                            // Replies are not de-duplicated, so a gateway that answers every round
                            // is reported every time.
                            callBackDiy.onSuccess(true, data);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    // 本轮无应答，继续搜索
                }
            }
        } catch (Exception e) {
            // After stopSocket, the closed socket makes receive throw while isRun is already
            // false, so that expected exception is not reported as a failure.
            if (isRun) {
                e.printStackTrace();
                if (callBackDiy != null) callBackDiy.onSuccess(false, e.getMessage());
            }
        } finally {
            // Closes the socket on every exit from run; closing it again after stopSocket has no
            // further effect.
            stopSocket();
        }
    }

    /**
     * 结束搜索
     */
    public void stopSocket() {
        // The flag is cleared before the socket is closed, so run treats the resulting exception
        // as a requested stop.
        isRun = false;
        if (socket != null) {
            socket.close();
        }
    }
}
