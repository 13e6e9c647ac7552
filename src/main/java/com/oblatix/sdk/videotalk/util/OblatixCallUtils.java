/*
 * Copies a talk server's domain and port into a TalkParam. The values are either looked up by the
 * svr key from ServerInfoManager or passed in directly. Each method returns true only when it has
 * written both fields.
 */
package com.oblatix.sdk.videotalk.util;

import android.text.TextUtils;

import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.common.ServerInfoManager;
import com.oblatix.videotalk.talk.TalkParam;

public class OblatixCallUtils {

    /**
     * 根据类型设置对应的服务器结果的服务器地址和端口
     */
    public static boolean getServerInfo(TalkParam talkParam, String svr){
        ServerInfo serverInfo = null;
        // Any exception from the lookup is printed and treated like a missing entry, so the method
        // then returns false.
        try {
            serverInfo = ServerInfoManager.getInstance().getServerInfo(svr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (serverInfo != null)
            return setServerInfo(talkParam, serverInfo.domain, serverInfo.port);
        return false;
    }

    /**
     * 子设备查看时设置对讲服务器域名和端口
     */
    public static boolean setServerInfoForChildWatch(TalkParam talkParam, String svr){
        // Same lookup and outcome as getServerInfo.
        ServerInfo serverInfo = null;
        try {
            serverInfo = ServerInfoManager.getInstance().getServerInfo(svr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (serverInfo != null)
            return setServerInfo(talkParam, serverInfo.domain, serverInfo.port);
        return false;
    }


    /**
     * 设置对讲服务器域名和端口
     */
    public static boolean setServerInfo(TalkParam talkParam, String stsDomain, int stsPort) {
        // Both fields are written only when the domain is non-empty and the port is positive.
        // Otherwise talkParam is left untouched and is not dereferenced.
        if (!TextUtils.isEmpty(stsDomain) && stsPort > 0) {
            talkParam.m_szStsAddr = stsDomain;
            talkParam.m_iStsPort = stsPort;
            return true;
        }
        return false;
    }

}
