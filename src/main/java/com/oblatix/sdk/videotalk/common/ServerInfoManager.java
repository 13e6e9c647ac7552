package com.oblatix.sdk.videotalk.common;

import com.oblatix.sdk.videotalk.bean.ServerInfo;
import com.oblatix.sdk.videotalk.util.HttpApi;
import com.videogo.exception.BaseException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对讲服务器信息缓存，按设备序列号向平台查询
 */
public class ServerInfoManager {
    private static final ServerInfoManager sInstance = new ServerInfoManager();
    private final Map<String, ServerInfo> mServerInfos = new ConcurrentHashMap<>();

    public static ServerInfoManager getInstance() {
        return sInstance;
    }

    public ServerInfo getServerInfo(String deviceSerial) throws BaseException {
        ServerInfo info = mServerInfos.get(deviceSerial);
        if (info == null) {
            info = HttpApi.getServerInfo(deviceSerial);
            if (info != null) {
                mServerInfos.put(deviceSerial, info);
            }
        }
        return info;
    }
}
