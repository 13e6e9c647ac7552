package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 客户端网络质量
 */
public class BavClientNetQuality extends Structure {
    public int m_uClientId;              /*< 客户端ID */
    public short m_sType;                /*< 网络质量 ConstVideoMeeting.NetQuality */

    public BavClientNetQuality(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sType");
    }
}
