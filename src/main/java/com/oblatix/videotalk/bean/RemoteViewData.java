/*
 * Mutable holder for a remote client's view width and height, keyed by client id.
 */
package com.oblatix.videotalk.bean;

public class RemoteViewData {
    public int width;
    public int height;
    public int clientId;
}
