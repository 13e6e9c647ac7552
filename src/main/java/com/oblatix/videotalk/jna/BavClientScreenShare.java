package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 屏幕分享申请结果
 */
public class BavClientScreenShare extends Structure {
    public short m_sResult;              /*< 申请结果: 1同意 其他拒绝 */

    public BavClientScreenShare(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_sResult");
    }
}
