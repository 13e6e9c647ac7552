/*
 * Runs one process-wide LAN discovery: a sender thread broadcasts a search probe, alternating
 * between an XML and a JSON form, while a receiver thread listens for replies, parses them into
 * DeviceInfo and hands each one to the caller's SearchListener. Both threads are held in static
 * fields, so start and stop act on a single shared pair, and start stops the previous pair first.
 * Probes go to SELF_LISTEN_PORT_NEW on BROADCAST_IP, and replies are read on SELF_LISTEN_PORT_OLD.
 */
package com.ralsadex.libsoftap.udp;

import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.core.UdpResponseParser;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.UnknownHostException;

public class LocalUdpSearcher {

    private static final String TAG = "softap";
    private static SearchSender sSender;
    private static SearchReceiver sReceiver;
    /**
     * Pause in milliseconds after each probe, so each of the two formats goes out every 3000 ms.
     */
    private static final int  SEND_INTERVAL = 1500 ;//限制发送频率

    public interface SearchListener {
        void onSearched(DeviceInfo device);
    }


    /**
     * onSearched is called on the receiver thread, not on the caller's thread.
     */
    public static void start(SearchListener listener) {
        stop();
        SearchReceiver receiver = new SearchReceiver(listener);
        receiver.start();
        sReceiver = receiver;

        SearchSender sender = new SearchSender();
        sender.start();
        sSender = sender;
    }

    public static void stop() {
        if (sReceiver != null) {
            sReceiver.mListener = null;
            sReceiver.exit();
            sReceiver = null;
        }
        if (sSender != null) {
            sSender.exit();
            sSender = null;
        }
    }


    private static class SearchSender extends Thread {
        private MulticastSocket mSocket;
        private SearchWordFactory mFactory = new SearchWordFactory(false);
        /**
         * Written by exit from the caller's thread and read by the run loop, hence volatile.
         */
        private volatile boolean done = false;

        @Override
        public void run() {
            super.run();
            TLogUtils.dTag(TAG, "search start >>> ");
            try {
                mSocket = new MulticastSocket();
                // Both payloads are built once, and the loop resends the same two packets.
                String words = mFactory.createWords(false);
                String wordsJsonType = mFactory.createWords(true);

                //构建发送包
                DatagramPacket sendPacket = buildSendPacket(words);
                DatagramPacket sendPacketJsonType = buildSendPacket(wordsJsonType);

                // When true the XML packet goes next, when false the JSON one; flipping it after
                // every send makes the two alternate.
                boolean flag = true;
                while (!done) {
                    if (flag) {
//                        send one way(xml)
                        if (mSocket != null) {
                            mSocket.send(sendPacket);
                            TLogUtils.dTag(TAG, "send success:  " + words);

                        }
                    } else {
                        //send another way(json)
                        if (mSocket != null) {
                            mSocket.send(sendPacketJsonType);
                            TLogUtils.dTag(TAG, "send success:  " + wordsJsonType);

                        }
                    }
                    flag = !flag;
                    try {
                        // exit sets done and closes the socket, so the loop ends after this pause
                        // at the latest; a send that is in progress when the socket closes throws
                        // and leaves the loop through the catch.
                        Thread.sleep(SEND_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt also ends the search.
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close();
            }
            TLogUtils.dTag(TAG, "search end <<< ");
        }

        private void close() {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        }

        void exit() {
            done = true;
            // Closing from the caller's thread nulls mSocket, so the loop skips any further sends,
            // and the close in run's finally then finds nothing left to close.
            close();
        }
        /**
         * 构建探测包
         */
        private DatagramPacket buildSendPacket(String search) throws UnknownHostException {
            // Encodes with the platform default charset.
            byte[] sendData = search.getBytes();
//           255.255.255.255 是广播地址, 表示同一网络下的所有主机
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length);
            sendPacket.setAddress(InetAddress.getByName(UdpConstant.BROADCAST_IP));
            sendPacket.setPort(UdpConstant.SELF_LISTEN_PORT_NEW);
            return sendPacket;
        }
    }

    private static class SearchReceiver extends UdpListener {
        private SearchListener mListener;

        SearchReceiver(SearchListener listener) {
            super(UdpConstant.SELF_LISTEN_PORT_OLD, TAG);
            this.mListener = listener;
        }

        /**
         * Replies containing productKey are parsed as JSON, otherwise those containing resetFlag
         * are parsed as XML, and anything else is dropped.
         */
        @Override
        protected void onDataReceived(String response, SocketAddress sendSocketAddress) {
            DeviceInfo deviceInfo = null;

//            兼容两种数据类型
            if (response.contains("productKey")) {
               deviceInfo = UdpResponseParser.parseJsonDeviceInfo(response);
            }else if (response.contains("resetFlag")){
                deviceInfo = UdpResponseParser.parseXmlDeviceInfo(response,false);
            }
            if (deviceInfo != null) {
                mListener.onSearched(deviceInfo);
            }
        }
    }

}
