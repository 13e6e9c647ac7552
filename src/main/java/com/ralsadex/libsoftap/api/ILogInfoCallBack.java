/*
 * Receives tagged debug, info and warning log lines from this code.
 */
package com.ralsadex.libsoftap.api;

public interface ILogInfoCallBack {

    void logD(String tag, String log);

    void logI(String tag, String log);

    void logW(String tag, String log);

}
