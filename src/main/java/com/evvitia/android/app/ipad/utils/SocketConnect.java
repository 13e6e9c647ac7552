/*
 * Discovers a server on the local network over UDP broadcast and talks to it over a plain TCP line
 * socket. run(), executed when the thread is started, sends one datagram to a subnet broadcast
 * address found by getAllLocalBroadIp, waits for a single reply and hands its text to the
 * CallBackDiy. Separately, startConnect opens the TCP socket to the host and port given at
 * construction and blocks while printing received lines. sendData writes one line on that same
 * socket, so it returns false until startConnect has created it.
 */
package com.evvitia.android.app.ipad.utils;

import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.utils.LogAppUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SocketConnect extends Thread {
    private String TAG = "SocketConnect";

    private CallBackDiy callBackDiy;

    private Socket socket;
    private String mUrl;
    private int mPort;

    public SocketConnect(CallBackDiy callBackDiy,String url,int port) {
        this.callBackDiy = callBackDiy;
        this.mUrl = url;
        this.mPort = port;
    }

    /**
     * Blocks the calling thread until the server closes the stream (readLine returns null) or an
     * error occurs; connection failures are only logged, leaving socket unset if the Socket
     * constructor threw.
     */
    public void startConnect() {
        try {
            socket = new Socket(mUrl, mPort);

            // 读取接收到的消息
            BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String msg = null;
            while ((msg = br.readLine()) != null) {
                System.out.println(msg);
            }
        }catch (Exception e) {
            e.printStackTrace();
            LogAppUtil.Show(TAG ,e.toString());
        }
    }

    /**
     * Writes sed plus a newline and then half-closes the output, so each socket carries one
     * message: a second call fails in getOutputStream with an IOException and returns false, as
     * does a call made before startConnect has created the socket.
     */
    public boolean sendData(String sed) {
        try {
            if (socket != null) {
                // 向服务器发送数据
                BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
                bw.write(sed);
                bw.write("\n");
                bw.flush();
                // The half-close signals end of input to the server while the input side stays
                // open for the reading loop in startConnect.
                socket.shutdownOutput();// 关闭输出流
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void run() {

            DatagramSocket udpSocket = null;
            try {
                Map<String, String> ip_map = getAllLocalBroadIp();

                Set<Map.Entry<String, String>> entrySet = ip_map.entrySet();
                String sendTo_ip = null;
                String local_ip = null;
                // Each entry overwrites the previous one, so only the last pair in HashMap
                // iteration order is used; with no broadcast-capable interface sendTo_ip stays
                // null.
                for (Map.Entry<String, String> entry : entrySet) {
                    local_ip = entry.getKey();
                    sendTo_ip = entry.getValue();
                    LogAppUtil.Show("广播IP:" + sendTo_ip + "\n本地IP:" + local_ip);
                }
                LogAppUtil.Show("*** run udp send ***");

                String connect = "GETIP\\r\\n       ";
                //1、创建udpSocket，绑定8888端口
                udpSocket = new DatagramSocket(8888);
                //2、创建DatagramPacket，指定数据，并制定目标地址和端口号
                InetAddress to_address = InetAddress.getByName(sendTo_ip);
                byte[] message = connect.getBytes("utf-8");
                DatagramPacket packet = new DatagramPacket(message, message.length, to_address, 9090);
                //3、发送数据
                udpSocket.send(packet);
                LogAppUtil.Show("本地发送数据: " + connect);

                // 65535 bytes is at least the largest UDP payload, so a reply is not truncated.
                DatagramPacket reply = new DatagramPacket(new byte[65535], 65535);
                // Blocks with no timeout until one datagram arrives on port 8888; only the first
                // reply is read, from whichever sender answers.
                udpSocket.receive(reply);
                // Decodes with the platform default charset.
                String data = new String(reply.getData(), reply.getOffset(), reply.getLength());
                if (callBackDiy != null) callBackDiy.onSuccess(true, data);
                LogAppUtil.Show("收到的数据: " + data);
                LogAppUtil.Show("收到的数据长度: " + data.length());

                //4、关闭资源
                udpSocket.close();
                LogAppUtil.Show("关闭广播");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing an already-closed DatagramSocket has no effect, so the normal path is
                // unaffected; this covers the exception path.
                if (udpSocket != null) udpSocket.close();
            }
    }

    /**
     * 获取广播IP
     */
    private static Map<String, String> getAllLocalBroadIp() {
        // Maps each local interface address to its broadcast address; only addresses that have a
        // broadcast (IPv4) are kept, and on a SocketException the entries gathered so far are
        // returned.
        Map<String, String> map = new HashMap<String, String>();
        NetworkInterface networkInterface;
        InterfaceAddress interfaceAddress;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                networkInterface = en.nextElement();
                for (int k = 0; k < networkInterface.getInterfaceAddresses().size(); k++) {
                    interfaceAddress = networkInterface.getInterfaceAddresses().get(k);
                    if (interfaceAddress.getBroadcast() != null) {
                        map.put(interfaceAddress.getAddress().getHostAddress(), interfaceAddress.getBroadcast()
                                .getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return map;
    }
}
