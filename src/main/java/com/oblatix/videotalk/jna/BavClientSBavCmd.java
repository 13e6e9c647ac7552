package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 服务端下发的命令：调整编码参数或请求I帧
 */
public class BavClientSBavCmd extends Structure {
    public int m_enInfoType;             /*< 命令类型: 0调整编码参数 1强制I帧 */
    public int m_eStreamType;            /*< 码流类型 ConstVideoMeeting.StreamState */
    public BavClientSBavEcodeParam m_struEncode = new BavClientSBavEcodeParam(); /*< 编码参数 */

    public BavClientSBavCmd(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("m_enInfoType", "m_eStreamType", "m_struEncode");
    }
}
