/*
 * JNA mirror of a native connection-parameter struct. Callers fill the public fields, then JNA
 * lays them out in the order given by getFieldOrder and passes the block to native code, either by
 * pointer (ByReference) or by value (ByValue). Text fields are fixed-size byte arrays stored
 * inline in the struct. toJson renders the current Java-side values as text for logging.
 */
package com.oblatix.videotalk.jna;

import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientEZTalkParam extends Structure {
    public int m_iCltRole;        /*< 角色:主播/观众 */
    public int m_iStreamType;    /*< 流类型: 主码流/副码流 */
    public int m_szIsNpq;        /*< 网络品质改善: 是/否 */
    public int m_iCltType;        /*< 客户端类型: SDK端/设备端/插播/直连SDK */
    public int m_iOtherCltType;/*< 对端客户端类型 */
    public int m_iAuthType;    /*< 连接鉴权服务器的认证方式 */
    public int m_iStsPort;        /*< STS服务器端口 */
    public int m_iReason;        /*< 错误代码 */
    public int m_iRoomId;        /*< 房间ID */
    public int m_iMaxBitrate;    /*< 最大码率，单位：kbps */
    public int m_iMinBitrate;    /*< 最小码率，单位：kbps */
    public int m_iType;        /*< 监控类型 */
    public int m_iVideo;        /*< 监控值 */
    public int m_iAudio;
    /**
     * Array length is part of the native layout: each byte array here is an inline block of
     * exactly this many bytes, and changing a length shifts every field after it.
     */
    public byte[] m_szSelfId = new byte[33];        /*< 本地注册ID */
    public byte[] m_szOterId = new byte[33];        /*< 对端注册ID */
    public int m_iChanel;        /*< 通道号 */
    public int m_iDevStreamType;    /*< 前端视频流类型 */
    public int m_iClientId;        /*< 房间客户端ID */
    public byte[] m_szAuthToken = new byte[513];    /*< 连接鉴权服务器的AppKey或AccessToken */
    public byte[] m_szStsAddr = new byte[65];    /*< STS服务器地址 */
    public byte[] m_szExtensionParas = new byte[513];
    public byte[] m_szFilePath = new byte[129];                /*< 文件绝对路径 */
    public byte[] m_szVcAddr = new byte[65];    /*< 视频路由地址: IP或域名 */
    public int m_iVcPort;        /*< 视频路由端口 */


    @Override
    protected List<String> getFieldOrder() {
        // Native layout follows this list, not the declaration order. All seventeen int fields
        // come first, since m_iChanel, m_iDevStreamType and m_iClientId are moved ahead of the
        // arrays, so m_szSelfId starts at offset 17 × 4 = 68. The arrays total
        // 33+33+513+65+513+129+65 = 1351 bytes and end at 1419, so under default alignment
        // m_iVcPort is padded to offset 1420 and the struct is 1424 bytes. Every name must match a
        // public field exactly.
        return Arrays.asList("m_iCltRole", "m_iStreamType", "m_szIsNpq", "m_iCltType",
                "m_iOtherCltType", "m_iAuthType", "m_iStsPort", "m_iReason",
                "m_iRoomId", "m_iMaxBitrate", "m_iMinBitrate", "m_iType", "m_iVideo", "m_iAudio", "m_iChanel",
                "m_iDevStreamType", "m_iClientId", "m_szSelfId", "m_szOterId", "m_szAuthToken",
                "m_szStsAddr", "m_szExtensionParas", "m_szFilePath", "m_szVcAddr", "m_iVcPort");
    }

    /**
     * Fields are written in declaration order. Ints appear as bare numbers, byte arrays are
     * decoded through StringUtils.bytes2String and quoted, and m_iVcPort is written as a quoted
     * string.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("\"m_iCltRole\": ").append(m_iCltRole).append(",\n");
        json.append("\"m_iStreamType\": ").append(m_iStreamType).append(",\n");
        json.append("\"m_szIsNpq\": ").append(m_szIsNpq).append(",\n");
        json.append("\"m_iCltType\": ").append(m_iCltType).append(",\n");
        json.append("\"m_iOtherCltType\": ").append(m_iOtherCltType).append(",\n");
        json.append("\"m_iAuthType\": ").append(m_iAuthType).append(",\n");
        json.append("\"m_iStsPort\": ").append(m_iStsPort).append(",\n");
        json.append("\"m_iReason\": ").append(m_iReason).append(",\n");

        json.append("\"m_iRoomId\": ").append(m_iRoomId).append(",\n");
        json.append("\"m_iMaxBitrate\": ").append(m_iMaxBitrate).append(",\n");
        json.append("\"m_iMinBitrate\": ").append(m_iMinBitrate).append(",\n");


        json.append("\"m_iType\": ").append(m_iType).append(",\n");
        json.append("\"m_iVideo\": ").append(m_iVideo).append(",\n");
        json.append("\"m_iAudio\": ").append(m_iAudio).append(",\n");


        json.append("\"m_szSelfId\": \"").append(StringUtils.bytes2String(m_szSelfId)).append("\",\n");
        json.append("\"m_szOterId\": \"").append(StringUtils.bytes2String(m_szOterId)).append("\",\n");
        json.append("\"m_iChanel\": ").append(m_iChanel).append(",\n");
        json.append("\"m_iDevStreamType\": ").append(m_iDevStreamType).append(",\n");
        json.append("\"m_iClientId\": ").append(m_iClientId).append(",\n");
        json.append("\"m_szAuthToken\": \"").append(StringUtils.bytes2String(m_szAuthToken)).append("\",\n");
        json.append("\"m_szStsAddr\": \"").append(StringUtils.bytes2String(m_szStsAddr)).append("\",\n");
        json.append("\"m_szExtensionParas\": \"").append(StringUtils.bytes2String(m_szExtensionParas)).append("\",\n");
        json.append("\"m_szFilePath\": \"").append(StringUtils.bytes2String(m_szFilePath)).append("\",\n");
        json.append("\"m_szVcAddr\": \"").append(StringUtils.bytes2String(m_szVcAddr)).append("\",\n");
        json.append("\"m_iVcPort\": \"").append(m_iVcPort).append("\",\n");
        json.append("}");
        return json.toString();
    }

    /**
     * JNA marker: this variant is passed as a pointer to the struct when used as an argument or a
     * field.
     */
    public static class ByReference extends BavClientEZTalkParam implements Structure.ByReference {

    }

    /**
     * JNA marker: this variant is passed by value, the whole struct copied into the native call,
     * when used as an argument or a return value.
     */
    public static class ByValue extends BavClientEZTalkParam implements Structure.ByValue {

    }
}
