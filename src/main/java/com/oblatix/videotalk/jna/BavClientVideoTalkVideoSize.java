/*
 * Maps a native struct holding the width and height of the first remote video frame. The
 * constructor binds it to memory at the given pointer, and getFieldOrder fixes the field layout.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 远端视频首帧尺寸
 */
public class BavClientVideoTalkVideoSize extends Structure {
    public int width;                    /*< 宽 */
    public int height;                   /*< 高 */

    public BavClientVideoTalkVideoSize(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("width", "height");
    }
}
