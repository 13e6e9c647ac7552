/*
 * Maps a native struct that reports whether a client's video stream is available. JNA reads memory
 * at the given pointer in getFieldOrder's order: the int id, then the short flag.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 客户端视频状态变更
 */
public class BavClientVideoAvailable extends Structure {
    public int m_uClientId;              /*< 客户端ID */
    public short m_sAvailable;           /*< 视频码流状态 */

    public BavClientVideoAvailable(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sAvailable");
    }
}
