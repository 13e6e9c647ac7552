/*
 * JNA view of a native join-notification struct, built over memory that native code supplies
 * through a pointer. toInfo copies it into a plain RemoteUserJoinInfo, so callers get Java strings
 * and values that no longer depend on the native block.
 */
package com.oblatix.videotalk.jna;

import com.oblatix.videotalk.bean.RemoteUserJoinInfo;
import com.oblatix.videotalk.utils.StringUtils;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class BavClientJoinInfo extends Structure {
    public int m_uRoomId; /*< 房间号 */
    public int m_uClientId; /*< 新加入客户端分配的ID */
    public byte[] m_sCustomId = new byte[256]; /*特定的sdk或云连接创建的令牌名*/
    public byte[] m_szUserName = new byte[64]; /*< APP名称 */
    public short m_sJoinType; /*< 加入房间类型：发布者 or 订阅者 */
    public int m_uShareClientId; /*< 共享房间的其他客户端ID */
    public byte[] m_strAvatarUrl = new byte[512];
    public byte m_iCltType; /*< 客户端类型 */

    @Override
    protected List<String> getFieldOrder() {
        // With default alignment the block is laid out as m_uRoomId at 0, m_uClientId at 4,
        // m_sCustomId 8–263, m_szUserName 264–327, m_sJoinType at 328, two pad bytes,
        // m_uShareClientId at 332, m_strAvatarUrl 336–847 and m_iCltType at 848.
        return Arrays.asList("m_uRoomId", "m_uClientId", "m_sCustomId", "m_szUserName", "m_sJoinType",
                "m_uShareClientId", "m_strAvatarUrl", "m_iCltType");
    }

    public BavClientJoinInfo(Pointer pointer) {
        super(pointer);
    }

    @Override
    public String toString() {
        // new String decodes all 64 bytes with the platform charset, so any unused bytes after the
        // name appear in the output; toInfo decodes through StringUtils instead.
        return "m_uRoomId:[" + m_uRoomId + "]" + "m_uClientId:[" + m_uClientId + "]" + "m_szUserName:[" + new String(m_szUserName) + "]";
    }

    public RemoteUserJoinInfo toInfo() {
        RemoteUserJoinInfo info = new RemoteUserJoinInfo();
        info.m_uRoomId = m_uRoomId;
        info.m_uClientId = m_uClientId;
        info.m_sCustomId = StringUtils.bytes2String(m_sCustomId);
        info.m_szUserName = StringUtils.bytes2String(m_szUserName);
        info.m_sJoinType = m_sJoinType;
        info.m_uShareClientId = m_uShareClientId;
        info.m_strAvatarUrl = StringUtils.bytes2String(m_strAvatarUrl);
        info.m_iCltType = m_iCltType;
        return info;
    }
}
