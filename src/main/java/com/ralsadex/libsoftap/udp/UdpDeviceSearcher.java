/*
 * Runs one discovery session per instance: a sender thread broadcasts a fixed probe a bounded
 * number of times, a listener thread parses replies and reports devices through a SearchCallback,
 * and an optional timeout thread stops the session and calls onTimeout. The factory methods choose
 * between a Wi-Fi search, which collects every device found and reports the growing list on each
 * reply, and a sub-device search, which sends a gateway-scoped query more often and reports each
 * device on its own. stop tears down both network threads, and running and mListener let the
 * timeout thread tell whether its session is still current.
 */
package com.ralsadex.libsoftap.udp;

import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.core.UdpResponseParser;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 发包探测设备
 */
public class UdpDeviceSearcher {

    private final boolean isFindSubDev;

    //    监听线程
    private volatile DevSearchListener mListener;
    private UdpSender mUdpSender;
    //    是否正在监听
    private volatile boolean running = false;

    private static final String TAG = "softap";

    public interface BiReporterListener {
        /**
         * Type codes passed to report; this class only forwards the listener to the XML parser.
         */
        int TYPE_INVALID = 1;
        int TYPE_ERROR_FLAG = 2;

        void report(String action, String msg, int type);
    }

    public void setBiReporterListener(BiReporterListener biReporterListener) {
        mBiReporterListener = biReporterListener;
    }

    BiReporterListener mBiReporterListener;

    private String gatewayId;
    private String softApMac;
    private String randomCode;

    private UdpDeviceSearcher(boolean isFindSubDev, String gatewayId, String softApMac, String randomCode) {
        this.isFindSubDev = isFindSubDev;
        this.gatewayId = gatewayId;
        this.softApMac = softApMac;
        this.randomCode = randomCode;
    }


    /**
     * mainDeviceId becomes the gateway id in the sub-device query.
     */
    public static UdpDeviceSearcher createForSubSearch(String mainDeviceId, String randomCode) {
        return new UdpDeviceSearcher(true, mainDeviceId, null, randomCode);
    }

    /**
     * Sets no gateway id and an empty random code; in this mode the probe is the fixed XML search.
     */
    public static UdpDeviceSearcher createForWifiSearch(String softApMac) {
        return new UdpDeviceSearcher(false, null, softApMac, "");
    }

    /**
     * 带超时设备搜索
     */
    public void searchDevices(long timeout, SearchTimeoutCallback callback) {
        // timeout is in milliseconds, and a value of zero or less starts no timeout thread.
        start(timeout, callback);
    }

    /**
     * 不带超时设备搜索
     */
    public void searchDevices(SearchCallback callback) {
        start(0, callback);
    }

    /**
     * 设备搜索
     */
    private void start(long timeout, SearchCallback callback) {
        mListener = new DevSearchListener(UdpConstant.SELF_LISTEN_PORT_OLD, callback);
        mListener.start();

        mUdpSender = new UdpSender();
        mUdpSender.start();


        // A plain SearchCallback never gets a timeout thread; this one is created after mListener
        // is set because it captures that listener when it is constructed.
        if (timeout > 0 && callback instanceof SearchTimeoutCallback) {
            new TimeoutThread(timeout, (SearchTimeoutCallback) callback).start();
        }
        running = true;
    }

    /**
     * 停止监听
     */
    public void stop() {
        // Each network thread closes its socket in exit, which ends its blocking call; the timeout
        // thread is not stopped, but it sees the change and does nothing.
        if (mListener != null) {
            mListener.exit();
            mListener = null;
        }
        if (mUdpSender != null) {
            mUdpSender.exit();
            mUdpSender = null;
        }
        running = false;
    }

    private class UdpSender extends Thread {
        private MulticastSocket mMulticastSocket;
        private boolean done = false;
        private int sendNum = 0;
        /**
         * The field initializer runs before the constructor body, which then copies the outer
         * gateway id, MAC and random code into the factory.
         */
        private final SearchWordFactory mFactory = new SearchWordFactory(isFindSubDev);

        UdpSender() {
            mFactory.setGatewayId(gatewayId);
            mFactory.setSoftApMac(softApMac);
            mFactory.setRandomCode(randomCode);
        }

        @Override
        public void run() {
            super.run();

            TLogUtils.dTag(TAG, "sendBroadcast start >>>");
            try {
                InetAddress ia = InetAddress.getByName(UdpConstant.BROADCAST_IP);
                mMulticastSocket = new MulticastSocket();
                // 子设备搜索发送间隔更短、次数更多
                long interval = 1500;
                // By default there are 100 sends with 1.5 s pauses, which is 99 pauses or about
                // 148.5 s; in sub-device mode there are 120 sends with 1 s pauses, or about 119 s.
                int maxSendNum = 100;
                if (isFindSubDev) {
                    interval = 1000;
                    maxSendNum = 120;
                }
                String content = mFactory.createWords(false);
                DatagramPacket packet =
                        new DatagramPacket(content.getBytes(), content.length(), ia, UdpConstant.BROADCAST_PORT);

                while (!done) {
                    try {
                        mMulticastSocket.send(packet);
                        TLogUtils.dTag(TAG, "findDevice:: send success....." + content);
                    } catch (Exception e) {
                        // A failed send is logged and still counts toward maxSendNum, so sending
                        // carries on until the limit.
                        TLogUtils.dTag(TAG, "findDevice:: send exception....." + e.getMessage());
                        e.printStackTrace();
                    }
                    sendNum++;

                    if (sendNum < maxSendNum) {
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                            // An interrupt only cuts this pause short, and the loop goes on.
                            e.printStackTrace();
                        }
                    } else {
                        // The last send is followed by no pause.
                        done = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TLogUtils.dTag(TAG, "findDevice:: Exception..." + e.getMessage());
            } finally {
                close();
            }
            TLogUtils.dTag(TAG, "sendBroadcast end <<<");

        }

        void close() {
            if (mMulticastSocket != null) {
                mMulticastSocket.close();
                mMulticastSocket = null;
            }
        }

        void exit() {
            done = true;
            close();
        }
    }


    public class DevSearchListener extends UdpListener {
        /**
         * Grows across replies for the life of this listener; whether a repeated reply adds a new
         * entry depends on DeviceInfo's equals and hashCode.
         */
        private final Set<DeviceInfo> mDeviceSet = new HashSet<>();
        private SearchCallback mCallback;


        DevSearchListener(int socketPort, SearchCallback callback) {
            super(socketPort, TAG);
            this.mCallback = callback;
        }

        @Override
        protected void onDataReceived(String response, SocketAddress sendSocketAddress) {
            DeviceInfo deviceInfo = null;
//            兼容两种数据类型
            if (response.contains("productKey")) {
                TLogUtils.dTag(TAG, "onDataReceived: parseJsonDeviceInfo");
                deviceInfo = UdpResponseParser.parseJsonDeviceInfo(response);
            } else if (response.contains("step") || response.contains("resetFlag")) {
                // Unlike LocalUdpSearcher, a reply containing step is also parsed as XML.
                TLogUtils.dTag(TAG, "onDataReceived: parseXmlDeviceInfo");
                deviceInfo = UdpResponseParser.parseXmlDeviceInfo(response, isFindSubDev, mBiReporterListener);
            }

            if (deviceInfo != null) {
//                是否是获取子设备
                if (isFindSubDev) {
                    TLogUtils.dTag(TAG, "onDataReceived: isFindSubDev = true");
                    if (mCallback != null) {
                        // Sub-device mode reports only the device from this reply and keeps
                        // nothing.
                        mCallback.onSearchFinished(Collections.singletonList(deviceInfo));
                    }
                } else {
                    TLogUtils.dTag(TAG, "onDataReceived: isFindSubDev = false");
                    mDeviceSet.add(deviceInfo);
                    if (mCallback != null) {
                        // A copy is passed, so the callback never shares the set; it runs on the
                        // listener thread for every parsed reply.
                        mCallback.onSearchFinished(new ArrayList<>(mDeviceSet));
                    }
                }

            } else {
                TLogUtils.dTag(TAG, "onDataReceived: info == null");
            }
        }

        List<DeviceInfo> getDevices() {
            return new ArrayList<>(mDeviceSet);
        }

    }


    private class TimeoutThread extends Thread {


        private long timeout;
        private SearchTimeoutCallback mSearchCallback;
        /**
         * Never counted down, so await simply returns after timeout milliseconds.
         */
        private CountDownLatch mCountDownLatch = new CountDownLatch(1);
        /**
         * Captures the volatile mListener current when this thread is built, so a later start or
         * stop can be recognised.
         */
        private final DevSearchListener mOwnListener = mListener;

        private TimeoutThread(long timeout, SearchTimeoutCallback searchCallback) {
            this.timeout = timeout;
            this.mSearchCallback = searchCallback;
        }

        @Override
        public void run() {
            super.run();

            try {
                mCountDownLatch.await(timeout, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Fires only if this session is still the active one: stop clears mListener and a new
            // start replaces it, and in either case the timeout is dropped silently.
            if (running && mListener == mOwnListener) {
                stop();
                mSearchCallback.onTimeout();
            }

        }

    }

    public interface SearchCallback {
        void onSearchFinished(List<DeviceInfo> deviceInfo);
    }


    public interface SearchTimeoutCallback extends SearchCallback {
        void onTimeout();
    }
}
