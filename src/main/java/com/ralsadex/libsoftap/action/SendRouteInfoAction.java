/*
 * Delivers the router's SSID and password to a device on its own access point and takes the
 * device's reply as the action's result. The constructor flag picks the path. When it is true, a
 * TCP task writes an XML request and reads one reply line. When it is false, a UDP task sends a
 * config packet three times while a UDP listener waits for a JSON reply. In TCP mode a
 * HandlerThread runs timed checks: if TCP has not connected within 20 s, it polls the current SSID
 * until it matches the device AP, requests a Wi-Fi network without internet capability, and
 * resends on it. isTcpConnectSuc and mNetwork are shared between the worker, handler and
 * network-callback threads.
 */
package com.ralsadex.libsoftap.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.core.ConfigHelper;
import com.ralsadex.libsoftap.core.ConfigReqFactory;
import com.ralsadex.libsoftap.core.UdpResponseParser;
import com.ralsadex.libsoftap.udp.UdpListener;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SendRouteInfoAction extends BaseAction implements Handler.Callback {
    private final static String TAG = "softap";
    /**
     * Device address and TCP port can be overridden with system properties; the UDP port is fixed
     * and is also the port the reply listener is built on.
     */
    private static final String DEF_DEV_IP = System.getProperty("softap.device.ip", "192.168.1.1");
    private static final int TCP_CONN_PORT = Integer.getInteger("softap.device.port", 10000);
    private static final int UDP_SEND_PORT = 10000;
    /**
     * Used both as the sleep between TCP connect attempts and as the SSID polling period.
     */
    private static final int CONNECT_RETRY_INTERVAL = 2000;
    /**
     * Timeout for the UDP mode only; TCP mode uses the much longer value in timeout().
     */
    private static final int TIME_CHECK_SEND_ROUTER_INFO_TIMEOUT = 20000;
    private static final int TIME_CHECK_TCP = 20000;
    /**
     * The three what-codes handled by handleMessage on the handler thread.
     */
    private static final int CHECK_TCP_CONNECT_SUC = 100;
    private static final int CHECK_SEND_ROUT_INFO_TIMEOUT = 300;
    private static final int CHECK_CONNECT_DEVICE_AP = 200;
    /**
     * Two worker threads, so a TCP resend is not queued behind an earlier task still stuck in its
     * read.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private RouteInfoReceiver mReceiver;
    private String mApSsid;
    private String mDeviceMac;
    private String mDeviceReceivePackage;
    private final boolean mIsXmpp;
    /**
     * Network the sockets are bound to: starts as the middleware's network, is cleared by
     * disConnectSocket and is replaced in onAvailable before the resend.
     */
    private Network mNetwork;
    private ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mCallback; //路由器网络状态监听
    private String routerSsid;
    private String routePwd;
    private Handler mHandler;
    private HandlerThread mThread;
    /**
     * Makes reportMqttSuc emit its two statuses once, although the UDP loop calls it after each of
     * its three sends.
     */
    private boolean hasReportMqttStartAdd = false;
    /**
     * Written by the TCP worker after its request is flushed, and read on the handler thread and
     * in the end and timeout paths.
     */
    private boolean isTcpConnectSuc = false;
    /**
     * Latest TCP task, kept so the handler thread can close its socket.
     */
    private TcpSendTask mTcpSendTask;

    public SendRouteInfoAction(boolean isXmpp) {
        super("发送路由器信息");
        this.mIsXmpp = isXmpp;
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare middleWare) {
        super.onAttach(request, middleWare);
        // Copied here because the send tasks and end reports read these fields later.
        this.routerSsid = request.routeSsid;
        this.routePwd = request.routePwd;
        this.mDeviceMac = request.mac;
        this.mApSsid = request.apSsid;
        this.mNetwork = middleWare.network;
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(300);
        mMiddleWare.dispatcher.reportStatus(new int[]{101});
        // Until this runs, both release methods skip unregistering because the manager is still
        // null.
        this.mConnectivityManager = (ConnectivityManager) mMiddleWare.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    protected void doAction() throws Exception {
        // 1.发送路由器信息
        sendRouteInfo(false);
        // 2.若是mqtt则开启监听，若是tcp则发事件
        if (mIsXmpp) {
            // In TCP mode the first send used isTcp false, which leaves mHandler untouched; the
            // handler is only created here, after that send.
            checkStatus();
        } else {
            startReceiver();
        }
        // 3.等待完成
        waitActionEnd();
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        // 处理mMiddleWare.devMac
        if (mIsXmpp) {
            dealXmppActionEnd();
        } else {
            dealMqttActionEnd();
        }
        // Runs after the mode-specific reports, so devMac is set even when those reports mark a
        // failure.
        assignMiddleMac();
        super.onActionEnd();
    }

    /**
     * Prefers the MAC received in mRes and falls back to the request's MAC. For example, mRes ""
     * with request mac "AB12" gives devMac "AB12". mRes null with an empty request mac skips the
     * assignment and the status entirely.
     */
    private void assignMiddleMac() {
        if (mRes != null || !TextUtils.isEmpty(mRequest.mac)) {
            String receivedMac = (String) mRes;
            mMiddleWare.devMac = TextUtils.isEmpty(receivedMac) ? mRequest.mac : receivedMac;
            TLogUtils.iTag(TAG, "receive devmac :" + mRes + ",mRequest.mac :" + mRequest.mac);
            mMiddleWare.dispatcher.postStatus(310);

        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void onTimeout() throws ConfigException {
        TLogUtils.dTag(TAG, "onTimeout");
        // Both modes route here when the base class times out; only the TCP branch goes on to the
        // base onTimeout.
        if (mIsXmpp) {
            dealXmppWifiTimeout();
        } else {
            dealMqttWifiTimeout();
        }
    }

    private void checkStatus() {
        // Dedicated looper so the timed checks and SSID polling never run on the worker threads.
        mThread = new HandlerThread("send_router_info_handler");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
        // First check fires 20 s after the initial TCP attempt.
        mHandler.sendEmptyMessageDelayed(CHECK_TCP_CONNECT_SUC, TIME_CHECK_TCP);
    }

    private void dealMqttActionEnd() {
        TLogUtils.dTag(TAG, "dealMqttActionEnd,res=" + mRes);
    }


    private void dealXmppActionEnd() {
        // Never connecting over TCP is reported as failure. Once connected, a missing reply is
        // reported and success is then forced to true, so the action still finishes as successful.
        if (!isTcpConnectSuc) {
            reportXmppFail();
        } else {
            if (!isSuccess()) {
                reportXmppNotReceivePackage();
                success = true;
            }
            reportXmppFinishRouterTask();
        }

    }


    private void reportXmppFinishRouterTask() {
        Map<String, Object> extra = new HashMap<>();
        // action_des is "apSsid;routerSsid;reply". With no reply, string concatenation yields
        // "null" in the last slot.
        extra.put("action_des", mApSsid + ";" + routerSsid + ";" + mDeviceReceivePackage);
        mMiddleWare.dispatcher.reportStatus(extra, new int[]{38});
    }

    private void reportXmppNotReceivePackage() {
        mMiddleWare.dispatcher.reportStatus(new int[]{10});
    }

    private void dealXmppWifiTimeout() throws ConfigException {
        // 已有数据，发数据即可
        if (!TextUtils.isEmpty(mRequest.mac)) {
            if (isTcpConnectSuc) {
                resolve(mRequest.mac);
            }
        }
        super.onTimeout();
    }

    private void dealMqttWifiTimeout() {
        reportMqttTimeout();
        // Resolving with an empty string makes assignMiddleMac fall back to the request's MAC.
        resolve("");
    }

    private void reportMqttTimeout() {
        mMiddleWare.dispatcher.reportStatus(new int[]{10, 8});
    }

    private void reportXmppFail() {
        mMiddleWare.dispatcher.reportStatus(new int[]{23, 3});
    }

    private boolean ignoreXmppResponse() {
        if (mIsXmpp) {
            if (isTcpConnectSuc) {
                return !TextUtils.isEmpty(mRequest.mac);
            } else {
                return false;
            }
        } else {
            return !TextUtils.isEmpty(mRequest.mac);
        }
    }

    @Override
    public long timeout() {
        // 600000 ms (10 minutes) covers the manual-connect fallback in TCP mode; UDP mode gets 20
        // s.
        return mIsXmpp ? 600000 : TIME_CHECK_SEND_ROUTER_INFO_TIMEOUT;
    }

    @Override
    public void dispose() {
        // Teardown order: the listener stops first, then pending messages are removed before the
        // handler thread quits, then both network callbacks are unregistered. shutdownNow last
        // interrupts any worker that is still running.
        super.dispose();
        if (mReceiver != null) {
            mReceiver.exit();
            mReceiver = null;
        }
        if (mHandler != null) {
            // A null token removes every pending check, so none fires after dispose.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
        releaseConnectDeviceWifiCallback();
        releaseSendRouterNetworkCallback();
        executor.shutdownNow();
    }


    private void releaseSendRouterNetworkCallback() {
        if (mConnectivityManager != null && mCallback != null) {
            TLogUtils.dTag(TAG, "releaseSendRouterNetworkCallback");
            mConnectivityManager.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }
    }

    private void releaseConnectDeviceWifiCallback() {
        // This callback is held on the middleware, not here; clearing the field afterwards stops a
        // second unregister of the same callback.
        if (mConnectivityManager != null && mMiddleWare.connectDeviceWifiCallback != null) {
            TLogUtils.dTag(TAG, "unregister connect device wifi network callback.");
            mConnectivityManager.unregisterNetworkCallback(mMiddleWare.connectDeviceWifiCallback);
            mMiddleWare.connectDeviceWifiCallback = null;
        }
    }

    private void startReceiver() {
        // A reply is accepted when no MAC was expected or it matches ignoring case. The receiver
        // exits after any non-empty MAC, so a mismatching one also stops listening without
        // resolving.
        mReceiver = new RouteInfoReceiver(new GetMacCallback() {
            @Override
            public void onMacGet(String mac) {
                // mqtt mac不存在或mac相同
                if (TextUtils.isEmpty(mDeviceMac) || mac.equalsIgnoreCase(mDeviceMac)) {
                    reportUdpReceive(mac);
                    resolve(mac);
                }
            }
        });
        // Binds the listener to the device network when one is known.
        if (mNetwork != null) {
            mReceiver.setNetwork(mNetwork);
        }
        mReceiver.start();
    }

    /**
     * isTcp true marks the final attempt. Its connection retries without limit, and it schedules
     * an unconditional end 20 s later; this branch needs mHandler, which exists only after
     * checkStatus.
     */
    private void sendRouteInfo(boolean isTcp) {
        if (mIsXmpp) {
            executor.execute(mTcpSendTask = new TcpSendTask(isTcp));
            if (isTcp) {
                mHandler.sendEmptyMessageDelayed(CHECK_SEND_ROUT_INFO_TIMEOUT, TIME_CHECK_TCP);
            }
        } else {
            executor.execute(new UdpSendTask());
        }
    }

    /**
     * Waits 2 s, binds to the fixed port, then sends the same datagram three times, 1 s apart.
     */
    private class UdpSendTask implements Runnable {
        private int sendCount = 0;
        private final int sleeptime = 2 * 1000;

        @Override
        public void run() {
            DatagramSocket ds = null;
            try {
                SystemClock.sleep(sleeptime);
                ds = new DatagramSocket(null);

                byte[] data;
                // Network.bindSocket needs API 22 and must precede bind, so the packets leave over
                // the device's Wi-Fi even though it has no internet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && mNetwork != null) {
                    TLogUtils.dTag(TAG, "send bind udp...");
                    mNetwork.bindSocket(ds);
                }


                // Reuse must be set on the still-unbound socket (created with null) before bind;
                // the listener is built on the same port.
                ds.setReuseAddress(true);
                ds.bind(new InetSocketAddress(UDP_SEND_PORT));

                TLogUtils.dTag(TAG, "UdpSendTask::socket connect success...local port.."
                        + ds.getLocalPort());
                String config = ConfigReqFactory.buildUdpConfigReq(routerSsid, routePwd, mMiddleWare.bindCode,-1);
                data = config.getBytes();

                DatagramPacket dp = new DatagramPacket(data,
                        data.length, InetAddress.getByName(DEF_DEV_IP),
                        Integer.getInteger("softap.device.port", UDP_SEND_PORT));
                // 连续发3次udp
                while (sendCount < 3) {
                    ds.send(dp);
                    TLogUtils.dTag(TAG, "UdpSendTask::sending success... at " + sendCount + ", " + config);
                    Thread.sleep(1000);
                    sendCount++;
                    reportMqttSuc();
                }
            } catch (Exception e) {
                e.printStackTrace();
                TLogUtils.dTag(TAG, "UdpSendTask::sending error..." + e
                        .getMessage());
                // Any failure, including an interrupt from shutdownNow during the sleep, reports
                // this status.
                mMiddleWare.dispatcher.reportStatus(new int[]{3002});
            } finally {
                ConfigHelper.closeIoQuietly(ds);
            }
        }
    }

    /**
     * One TCP exchange with the device: connect, write the credentials, read a single reply line.
     */
    private class TcpSendTask implements Runnable {
        Socket mSocket = null;
        boolean isFinal = false;

        public TcpSendTask(boolean isFinal) {
            this.isFinal = isFinal;
        }

        /**
         * Non-final task: the first failure sleeps 2 s, counts 1, and then throws, so only one
         * connect attempt is made. Final task: it loops every 2 s until a socket is created.
         */
        private Socket createSocket() throws InterruptedException {
            Socket socket = null;
            int mCount = 0;
            while (socket == null) {
                try {
                    if (mNetwork != null) {
                        socket = mNetwork.getSocketFactory().createSocket(DEF_DEV_IP, TCP_CONN_PORT);
                    } else {
                        socket = new Socket(DEF_DEV_IP, TCP_CONN_PORT);
                    }
                    // Keep-alive is set only after a socket exists; an IOException here is handled
                    // like a failed connect.
                    socket.setKeepAlive(true);
                } catch (IOException e) {
                    e.printStackTrace();
                    Thread.sleep(CONNECT_RETRY_INTERVAL);
                    mCount++;
                    TLogUtils.dTag(TAG, "createSocket retry at " + mCount);
                }
                TLogUtils.dTag(TAG, "isFinal =" + isFinal);
                if (socket == null && !isFinal) {
                    TLogUtils.dTag(TAG, "socket=null,tcp connect is not final");
                    throw new IllegalStateException("tcp connect is not final");
                }
            }
            return socket;
        }

        @Override
        public void run() {
            BufferedReader br = null;
            BufferedWriter bw = null;
            try {
                TLogUtils.dTag(TAG, "TcpSendTask::start create mSocket");
                mSocket = createSocket();
                TLogUtils.dTag(TAG, "TcpSendTask::mSocket connect success...");

                bw = new BufferedWriter(new OutputStreamWriter(mSocket
                        .getOutputStream()));
                // Request payload: the SSID and password inside setReq XML elements.
                String dataStr = "<setReq><ssid>" + routerSsid
                        + "</ssid><password>" + routePwd
                        + "</password></setReq>";
                bw.write(dataStr);
                bw.flush();
                TLogUtils.dTag(TAG, "TcpSendTask::sending success...");
                // Set once the write is flushed, before any reply, so the 20 s check treats the
                // device as reached even if it never answers.
                isTcpConnectSuc = true;
                reportTcpConnectSuc();
                TLogUtils.dTag(TAG, "TcpSendTask::start receive message ...");
                br = new BufferedReader(new InputStreamReader(mSocket
                        .getInputStream()));
                // Blocks until the device sends a line or the socket is closed by closeSocket,
                // which ends the task through the catch.
                String recString = br.readLine().trim();
                TLogUtils.dTag(TAG, "TcpSendTask::received message ..."
                        + recString);
                if (!TextUtils.isEmpty(recString)) {
                    // The parsed pair's second element becomes the result, while the raw line is
                    // what gets reported and stored.
                    Pair<String, String> pair = UdpResponseParser.parseConfigXml(recString);
                    reportReceiveMac(recString);
                    resolve(pair.second);
                }

            } catch (Exception e) {
                TLogUtils.dTag(TAG, "TcpSendTask::exception..." + e.getMessage());
                e.printStackTrace();
            } finally {
                // All three are closed whatever happened, including after a failed connect that
                // left them null.
                ConfigHelper.closeIoQuietly(br);
                ConfigHelper.closeIoQuietly(bw);
                ConfigHelper.closeIoQuietly(mSocket);
            }

        }

        /**
         * Called from the handler thread to abort this task's blocked connect or read.
         */
        public void closeSocket() {
            if (mSocket != null) {
                ConfigHelper.closeIoQuietly(mSocket);
            }
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CHECK_SEND_ROUT_INFO_TIMEOUT:
                notifyActionEnd();
                break;
            case CHECK_TCP_CONNECT_SUC:
                // A manual connection made elsewhere ends the action without waiting for TCP.
                if (mMiddleWare.isDeviceConnectByHand) {
                    TLogUtils.dTag(TAG, "has connect device wifi by hand, finish configure network.");
                    notifyActionEnd();
                } else if (!isTcpConnectSuc) {
                    TLogUtils.dTag(TAG, "fail to connect tcp,show connect by hand tips.");
                    // Not connected: post the manual-connect prompt, drop the first attempt's
                    // socket, and start polling the SSID every 2 s.
                    mMiddleWare.dispatcher.postStatus(305);
                    disConnectSocket();
                    mHandler.sendEmptyMessageDelayed(CHECK_CONNECT_DEVICE_AP, CONNECT_RETRY_INTERVAL);
                } else {
                    notifyActionEnd();
                }
                break;
            case CHECK_CONNECT_DEVICE_AP:
                checkConnectDeviceWifi();
                break;
        }
        return false;
    }


    private void checkConnectDeviceWifi() {
        String currentSSID = getCurrentWifiSSID();
        TLogUtils.dTag(TAG, "current ssid=" + currentSSID);
        // Only an exact match with the AP SSID moves on; any other value, including a placeholder
        // SSID, keeps polling.
        if (TextUtils.equals(mApSsid, currentSSID)) {
            releaseConnectDeviceWifiCallback();
            requestAvailableNetwork();
        } else {
            mHandler.sendEmptyMessageDelayed(CHECK_CONNECT_DEVICE_AP, CONNECT_RETRY_INTERVAL);
        }
    }

    private String getCurrentWifiSSID() {
        WifiManager mWifiManager = (WifiManager) mMiddleWare.context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        //获取当前wifi名称
        String ssid = mWifiManager.getConnectionInfo().getSSID();
        // getSSID wraps names in double quotes, e.g. "\"MyAp\"" becomes MyAp, so it can be
        // compared with mApSsid.
        return ssid.replace("\"", "");
    }

    private void disConnectSocket() {
        if (mTcpSendTask != null) {
            TLogUtils.dTag(TAG, "stop tcp connect and finish task");
            mTcpSendTask.closeSocket();
            mTcpSendTask = null;
            // Clearing the network means the resend binds to the network delivered by the new
            // request.
            mNetwork = null;
        }
    }

    private void reportMqttSuc() {
        if (hasReportMqttStartAdd) {
            return;
        }
        mMiddleWare.dispatcher.reportStatus(new int[]{3001});
        try {
            // The two statuses are sent 10 ms apart.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mMiddleWare.dispatcher.reportStatus(new int[]{15});
        hasReportMqttStartAdd = true;
    }

    private void reportUdpReceive(String mac) {
        // Stored so the finish report can include it.
        this.mDeviceReceivePackage = mac;
        Map<String, Object> extra = new HashMap<>();
        extra.put("action_des", mac);
        mMiddleWare.dispatcher.reportStatus(extra, new int[]{8});
    }

    private void reportTcpConnectSuc() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("action_des", routerSsid);
        mMiddleWare.dispatcher.reportStatus(extra, new int[]{8});
    }

    private void reportReceiveMac(String pkg) {
        this.mDeviceReceivePackage = pkg;
        Map<String, Object> extra = new HashMap<>();
        extra.put("action_des", pkg);
        mMiddleWare.dispatcher.reportStatus(extra, new int[]{9});
    }

    /**
     * 针对连接wifi网络，尝试建立tcp连接
     */
    private void requestAvailableNetwork() {
        NetworkRequest.Builder request = new NetworkRequest.Builder();
        request.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        //设备热点不能上网，不要求网络具备互联网能力
        request.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);

        NetworkRequest build = request.build();

        // On the first available Wi-Fi network, the callback stores it, starts the final TCP send,
        // and unregisters itself, so later availability does not trigger another resend.
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                TLogUtils.dTag(TAG, "sendRouterInfo:设备 <<< wifi连接上了,network =" + network);
                mNetwork = network;

                sendRouteInfo(true);
                releaseSendRouterNetworkCallback();
            }


            @Override
            public void onUnavailable() {
                super.onUnavailable();
                TLogUtils.dTag(TAG, "onUnavailable");
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
            }
        };

        // Runs on the handler thread, after the callback registered on the middleware was
        // released.
        mConnectivityManager.requestNetwork(build, mCallback);
    }

    /**
     * Bridges the static receiver to the enclosing action's resolve logic.
     */
    interface GetMacCallback {
        void onMacGet(String mac);
    }

    /**
     * Listens on the fixed UDP port, parses each datagram as JSON, and stops after the first
     * datagram yielding a non-empty MAC.
     */
    private static class RouteInfoReceiver extends UdpListener {

        private final GetMacCallback mCallback;

        RouteInfoReceiver(GetMacCallback callback) {
            super(UDP_SEND_PORT, TAG);
            mCallback = callback;
        }

        @Override
        protected void onDataReceived(String json, SocketAddress sender) {
            // Datagrams that give an empty MAC are ignored, and the listener keeps waiting.
            String mac = UdpResponseParser.parseConfigJson(json);
            if (!TextUtils.isEmpty(mac)) {
                mCallback.onMacGet(mac);
                exit();
            }
        }
    }
}
