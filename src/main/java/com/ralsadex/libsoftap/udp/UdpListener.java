/*
 * Base thread for receiving UDP replies. It binds a reusable socket on one port, optionally on a
 * chosen Android Network, and passes each non-empty, trimmed datagram to onDataReceived on this
 * thread until exit is called or the socket fails.
 */
package com.ralsadex.libsoftap.udp;

import android.net.Network;
import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.libsoftap.util.TLogUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

public abstract class UdpListener extends Thread {

    private final String mTag;
    /**
     * Datagrams longer than 2048 bytes are cut to this size by the socket.
     */
    private final ByteBuffer buffer = ByteBuffer.allocate(2048);
    protected abstract void onDataReceived(String response, SocketAddress sendSocketAddress);

    private volatile boolean done = false;

    private int listenPort;
    private DatagramSocket ds;
    /**
     * Read only when run starts, so setNetwork must be called before start.
     */
    private Network mNetwork;

    public UdpListener(int listenPort, String tag) {
        this.listenPort = listenPort;
        this.mTag = tag;
    }

    @Override
    public void run() {
        super.run();
        TLogUtils.dTag(mTag, " LISTEN START >>> " + listenPort);
        try {
            ds = new DatagramSocket(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (mNetwork != null) {
                    TLogUtils.dTag(mTag, "udp--> network");
                    // Network.bindSocket for a DatagramSocket exists from API 22, hence the
                    // version check.
                    mNetwork.bindSocket(ds);
                }
            }
            // Creating the socket unbound lets address reuse be set before bind, so another socket
            // can share the port.
            ds.setReuseAddress(true);
            ds.bind(new InetSocketAddress(listenPort));
            DatagramPacket recPacket = new DatagramPacket(buffer.array(), buffer.capacity());
            while (!done) {
                ds.receive(recPacket);
                // trim drops padding and whitespace at both ends, and a reply that is only
                // whitespace is skipped below.
                String response = new String(recPacket.getData(), recPacket.getOffset(), recPacket.getLength()).trim();
                TLogUtils.dTag(mTag, "RECEIVE DATA : " + response);
                if (!TextUtils.isEmpty(response)) {
                    onDataReceived(response, recPacket.getSocketAddress());
                }
            }
        } catch (Exception e) {
            // Closing the socket from exit makes receive throw, so a normal stop also lands here
            // and logs a listen error.
            TLogUtils.wTag(mTag, " LISTEN ERROR : " + e.getMessage());
        } finally {
            close();
        }
        TLogUtils.dTag(mTag, " LISTEN END <<<  " + listenPort);
    }

    public void setNetwork(Network network) {
        this.mNetwork = network;
    }


    public void close() {
        if (ds != null) {
            ds.close();
            ds = null;
        }
    }

    public void exit() {
        done = true;
        close();
    }
}
