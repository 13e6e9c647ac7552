/*
 * Connection states from idle through connecting, connected, failure and disconnect.
 */
package com.ralsadex.libsoftap.ble;

/**
 * 当前蓝牙的状态
 */
public enum LastState {
    CONNECT_IDLE, CONNECT_CONNECTING, CONNECT_CONNECTED, CONNECT_FAILURE, CONNECT_DISCONNECT
}
