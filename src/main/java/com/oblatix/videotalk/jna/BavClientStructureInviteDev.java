/*
 * JNA mirror of a native device-invite struct holding a device serial, a channel, a stream type
 * and an auth token. It can be passed by pointer or by value, and toJson formats it for logging.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientStructureInviteDev extends Structure {
    byte[] m_szDevSerial = new byte[33];  	/**< 主设备序列号 (type == BAV_EZTALK_TYPE_LIVE) */
    int m_sChannel;						   	/**< 主设备通道号 */
    int m_sDevStreamType;				   	/**< 前端视频流类型 */
    byte[] m_szAuthToken = new byte[513];	   	/**< 连接鉴权服务器的认证Token */

    @Override
    protected List<String> getFieldOrder() {
        // Layout: 33 serial bytes, 3 pad bytes, the two ints at 36 and 40, then the 513-byte token
        // from 44, padded to 560 bytes in total.
        return  Arrays.asList(
                "m_szDevSerial",
                "m_sChannel",
                "m_sDevStreamType",
                "m_szAuthToken"
        );
    }

    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        // new String decodes the full fixed-length array with the platform charset, so unused
        // bytes are included. The serial is written unquoted and the token quoted.
        json.append("\"m_szDevSerial\": ").append(new String(m_szDevSerial)).append(",\n");
        json.append("\"m_sChannel\": ").append(m_sChannel).append(",\n");
        json.append("\"m_sDevStreamType\": ").append(m_sDevStreamType).append(",\n");
        json.append("\"m_szAuthToken\": \"").append(new String(m_szAuthToken)).append("\",\n");
        json.append("}");
        return json.toString();
    }

    public static class ByReference extends BavClientStructureInviteDev implements Structure.ByReference {

    }

    public static class ByValue extends BavClientStructureInviteDev implements Structure.ByValue {

    }
}
