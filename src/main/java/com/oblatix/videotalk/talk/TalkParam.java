/*
 * Holds the settings for a talk session in Java fields and copies them into a native JNA
 * EZ_TALK_PARAM structure. toJNAParam copies each int field directly. It copies each string into
 * the structure's fixed-size byte arrays through fillArrayData, then writes the structure to
 * native memory, so the returned reference is ready to hand to native code.
 */
package com.oblatix.videotalk.talk;

import android.text.TextUtils;

import com.oblatix.videotalk.JNAApi;

public class TalkParam {
	public int m_iClientId;
	public int m_iCltRole;
	public int m_iStreamType;
	public int m_szIsNpq;
	public int m_iCltType;
	public int m_iOtherCltType;
	public int m_iAuthType;
	public int m_iStsPort;
	public int m_iReason;
	public int m_iRoomId;
	public int m_iMaxBitrate;
	public int m_iMinBitrate;
	public int m_iType;
	public int m_iVideo;
	public int m_iAudio;
	public int m_iChanel;
	public int m_iDevStreamType;
	public String m_szSelfId;
	public String m_szOterId;
	public String m_szAuthToken;

	public String m_szStsAddr;
	public String m_szExtensionParas;
	public int m_iVcPort;
	public String m_szFilePath;
	public String m_szVcAddr;
	
	/**
	 * Builds a new structure on each call, so changes made to this object later do not reach a
	 * reference that was already returned.
	 */
	public JNAApi.EZ_TALK_PARAM.ByReference toJNAParam() {
		JNAApi.EZ_TALK_PARAM.ByReference talkParam = new JNAApi.EZ_TALK_PARAM.ByReference();
		talkParam.m_iCltRole = m_iCltRole;
		talkParam.m_iStreamType = m_iStreamType;
		talkParam.m_szIsNpq = m_szIsNpq;
		talkParam.m_iCltType = m_iCltType;
		talkParam.m_iOtherCltType = m_iOtherCltType;
		talkParam.m_iAuthType = m_iAuthType;
		talkParam.m_iStsPort = m_iStsPort;
		talkParam.m_iReason = m_iReason;
		talkParam.m_iRoomId = m_iRoomId;
		talkParam.m_iMaxBitrate = m_iMaxBitrate;
		talkParam.m_iMinBitrate = m_iMinBitrate;
		talkParam.m_iType = m_iType;
		talkParam.m_iVideo = m_iVideo;
		talkParam.m_iAudio = m_iAudio;
		talkParam.m_iChanel = m_iChanel;
		talkParam.m_iDevStreamType = m_iDevStreamType;
		talkParam.m_iClientId = m_iClientId;
		talkParam.m_iVcPort = m_iVcPort;
		
		fillArrayData(m_szSelfId, talkParam.m_szSelfId);
		fillArrayData(m_szOterId, talkParam.m_szOterId);
		fillArrayData(m_szAuthToken, talkParam.m_szAuthToken);
		fillArrayData(m_szStsAddr, talkParam.m_szStsAddr);
		fillArrayData(m_szExtensionParas, talkParam.m_szExtensionParas);
		fillArrayData(m_szFilePath, talkParam.m_szFilePath);
		fillArrayData(m_szVcAddr, talkParam.m_szVcAddr);

		// write() copies the Java-side field values set above into the structure's native memory.
		talkParam.write();

		return talkParam;
	}
	
	/**
	 * Copies the bytes of valueStr, in the platform default charset, into arrayData, copying at
	 * most arrayData.length bytes. A null or empty string leaves the array as it was. For example,
	 * a 10-byte string into an 8-byte array copies only its first 8 bytes, and a 3-byte string
	 * changes only the first 3 entries.
	 */
	private void fillArrayData(String valueStr, byte[] arrayData) {
		if (!TextUtils.isEmpty(valueStr)) {
			byte[] valueByte = valueStr.getBytes();
			System.arraycopy(valueByte, 0, arrayData, 0, Math.min(valueByte.length, arrayData.length));
		}
	}
	
	
}
