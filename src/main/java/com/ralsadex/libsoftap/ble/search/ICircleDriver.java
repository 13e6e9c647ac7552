/*
 * Starts a repeating circle from a config and stops it immediately or after a delay.
 */
package com.ralsadex.libsoftap.ble.search;

public interface ICircleDriver {

    void start(CircleDriverConfig config);
    void stop(boolean isForce);

}
