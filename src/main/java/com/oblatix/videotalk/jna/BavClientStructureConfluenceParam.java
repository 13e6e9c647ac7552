/*
 * JNA mirror of a native parameter struct that carries room and client ids, a custom id, a
 * password, a role byte, server addresses and ports, a file path and an extension string. It can
 * be passed by pointer (ByReference) or by value (ByValue), and toJson formats the Java-side
 * values for logging.
 */
package com.oblatix.videotalk.jna;

import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientStructureConfluenceParam extends Structure {
    public int m_iRoomId;						/* 房间ID */
    public int m_uClientId;						/* 客户端ID */
    public byte[] m_szCustomId = new byte[257];/* 加入SDK自定义用户的Id */
    public byte[] m_szPassword = new byte[513]; /* 共享序列号 */
    public byte m_iCltType;						/* 在房间内的角色 */
    /**
     * Ports are signed shorts, so a value above 32767 wraps: 50000, for example, is stored as
     * -15536 and prints that way in toJson.
     */
    public short m_iStsPort;						/* STS服务器端口 */
    public byte[] m_szStsAddr = new byte[65];	/* STS服务器地址 */
    public short m_iVcPort;						/* 视频路由端口 */
    public byte[] m_szVcAddr = new byte[65];	/* 视频路由地址: IP或域名 */
    public byte[] m_szFilePath = new byte[129];			/* 文件绝对路径 */
    public byte[] m_szExtensionParas = new byte[513];
    public int m_audioType;

    @Override
    protected List<String> getFieldOrder() {
        // With default alignment m_iCltType sits at 778, after 8 + 257 + 513 bytes, and a pad byte
        // puts m_iStsPort at 780. The byte and short fields between arrays create gaps like this,
        // so reordering this list changes the native offsets.
        return Arrays.asList(
                "m_iRoomId",
                "m_uClientId",
                "m_szCustomId",
                "m_szPassword",
                "m_iCltType",

                "m_iStsPort",
                "m_szStsAddr",
                "m_iVcPort",
                "m_szVcAddr",

                "m_szFilePath",
                "m_szExtensionParas",
                "m_audioType"
        );
    };

    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("\"m_iRoomId\": ").append(m_iRoomId).append(",\n");
        json.append("\"m_uClientId\": ").append(m_uClientId).append(",\n");
        // The custom id and password are written under the keys m_szSelfId and m_szAuthToken, and
        // m_audioType is not written at all.
        json.append("\"m_szSelfId\": \"").append(StringUtils.bytes2String(m_szCustomId)).append("\",\n");
        json.append("\"m_szAuthToken\": \"").append(StringUtils.bytes2String(m_szPassword)).append("\",\n");
        json.append("\"m_iCltType\": ").append(m_iCltType).append(",\n");
        json.append("\"m_iStsPort\": ").append(m_iStsPort).append(",\n");
        json.append("\"m_szStsAddr\": \"").append(StringUtils.bytes2String(m_szStsAddr)).append("\",\n");
        // The VC port is written as a quoted string, while the STS port above is a bare number.
        json.append("\"m_iVcPort\": \"").append(m_iVcPort).append("\",\n");
        json.append("\"m_szVcAddr\": \"").append(StringUtils.bytes2String(m_szVcAddr)).append("\",\n");
        json.append("\"m_szFilePath\": \"").append(StringUtils.bytes2String(m_szFilePath)).append("\",\n");
        json.append("\"m_szExtensionParas\": \"").append(StringUtils.bytes2String(m_szExtensionParas)).append("\",\n");
        json.append("}");
        return json.toString();
    }

    public static class ByReference extends BavClientStructureConfluenceParam implements Structure.ByReference {

    }

    public static class ByValue extends BavClientStructureConfluenceParam implements Structure.ByValue {

    }
}
