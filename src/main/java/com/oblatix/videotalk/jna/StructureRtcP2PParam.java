/*
 * JNA mirror of a native peer-to-peer join struct holding room and client ids, a custom id, a
 * password, a secret key, a role, a file path and an extension string. It can be passed by value
 * or by pointer, and toJson formats the Java-side values for logging.
 */
package com.oblatix.videotalk.jna;

import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class StructureRtcP2PParam extends Structure {
    public int m_iRoomId;                                                            /* 房间ID */
    public int m_uClientId;                                                          /* 客户端Id */
    public byte[] m_szCustomId = new byte[257];  /* 加入SDK自定义用户的Id */
    public byte[] m_szPassword = new byte[513]; /* 自定义口令 */
    public byte[] m_szSecretKey = new byte[41]; /* 共享秘钥 */
    public byte m_iCltType;                /* 最终角色 */
    public byte[] m_szFilePath = new byte[129]; /* 文件绝对路径 */
    public byte[] m_szExtensionParas = new byte[513]; /*ext json格式字符串*/

    public static class ByValue extends StructureRtcP2PParam implements Structure.ByValue {

    }

    public static class ByReference extends StructureRtcP2PParam implements Structure.ByReference {

    }

    @Override
    protected List<String> getFieldOrder() {
        // Offsets with default alignment: two ints at 0 and 4, m_szCustomId at 8, m_szPassword at
        // 265, m_szSecretKey at 778, m_iCltType at 819, m_szFilePath at 820 and m_szExtensionParas
        // from 949 to 1461, padded to 1464 bytes.
        return Arrays.asList(
                "m_iRoomId",
                "m_uClientId",
                "m_szCustomId",
                "m_szPassword",
                "m_szSecretKey",

                "m_iCltType",
                "m_szFilePath",
                "m_szExtensionParas"
        );
    }

    /**
     * Every field is written under its own name; byte arrays go through StringUtils.bytes2String
     * and are quoted, and the role byte is a bare number.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("\"m_iRoomId\": ").append(m_iRoomId).append(",\n");
        json.append("\"m_uClientId\": ").append(m_uClientId).append(",\n");
        json.append("\"m_szCustomId\": \"").append(StringUtils.bytes2String(m_szCustomId)).append("\",\n");
        json.append("\"m_szPassword\": \"").append(StringUtils.bytes2String(m_szPassword)).append("\",\n");
        json.append("\"m_szSecretKey\": \"").append(StringUtils.bytes2String(m_szSecretKey)).append("\",\n");

        json.append("\"m_iCltType\": ").append(m_iCltType).append(",\n");
        json.append("\"m_szFilePath\": \"").append(StringUtils.bytes2String(m_szFilePath)).append("\",\n");
        json.append("\"m_szExtensionParas\": \"").append(StringUtils.bytes2String(m_szExtensionParas)).append("\",\n");
        json.append("}");
        return json.toString();
    }
}
