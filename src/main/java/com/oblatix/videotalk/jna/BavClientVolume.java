/*
 * Maps a native struct carrying a client id and its volume. Fields are read from the pointer's
 * memory in getFieldOrder's order, so that order must match the native layout.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 客户端音量
 */
public class BavClientVolume extends Structure {
    public int m_uClientId;              /*< 客户端ID */
    public short m_sVolume;              /*< 音量 0-100 */

    public BavClientVolume(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sVolume");
    }
}
