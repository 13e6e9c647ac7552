/*
 * Work that CircleDriver starts, pauses between rounds, times out and stops.
 */
package com.ralsadex.libsoftap.ble.search;

public interface ICircleTask {

    void start();

    void pause();

    void timeout();

    void stop();

}
