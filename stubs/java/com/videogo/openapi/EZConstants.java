// Stand-in for the EZVIZ open SDK (com.videogo), not served: the constants the screens use.
package com.videogo.openapi;

public class EZConstants {

    /**
     * 画面质量
     */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }
    }

    /**
     * 回放速度
     */
    public enum EZPlaybackRate {
        EZ_PLAYBACK_RATE_1(1), EZ_PLAYBACK_RATE_4(4), EZ_PLAYBACK_RATE_16(16);

        final int speed;

        EZPlaybackRate(int speed) {
            this.speed = speed;
        }
    }

    /**
     * 云台方向
     */
    public enum EZPTZCommand {
        EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight
    }

    /**
     * 云台动作
     */
    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }
}
