package com.oblatix.videotalk;

public class EZRtcP2P {
    /**
     * P2P打洞角色
     */
    public enum EZ_P2P_ROLE {
        EZ_P2P_ROLE_CALLER,
        EZ_P2P_ROLE_CALLEE
    }
}
