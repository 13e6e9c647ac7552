/*
 * Plain Java holder for a joined remote client's details, filled from native join data by
 * BavClientJoinInfo.toInfo().
 */
package com.oblatix.videotalk.bean;

public class RemoteUserJoinInfo {
    public int m_uRoomId;
    public String m_sCustomId;
    public String m_szUserName;
    public int m_uClientId;
    public short m_sJoinType;
    public int m_uShareClientId;
    public String m_strAvatarUrl;
    public byte m_iCltType;
}
