package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 被移出房间
 */
public class BavClientMoveOut extends Structure {
    public short m_sReason;              /*< 移出原因 ConstVideoMeeting.MoveRoomReason */

    public BavClientMoveOut(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_sReason");
    }
}
