package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 客户端分享状态变更
 */
public class BavClientShareAvailable extends Structure {
    public int m_uClientId;              /*< 客户端ID */
    public short m_sAvailable;           /*< 分享是否可用: 0否 1是 */

    public BavClientShareAvailable(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_uClientId", "m_sAvailable");
    }
}
