/*
 * Groups the enums and parameter holders used to set up a call. These cover client and join-mode
 * codes, stream types, join state, and move-out and network-quality reasons with their integer
 * codes. They also hold mutable encoder, screen-share and camera settings with defaults.
 */
package com.oblatix.sdk.videotalk.meeting;

public class EZRtcParam {
    public enum ClientType {
        USER(13),
        /**
         * The OR is folded at compile time, so 11 | 100 gives 111 and DEVICE.value is 111.
         */
        DEVICE(11 | 100);
        public int value;

        ClientType(int value) {
            this.value = value;
        }
    }

    public enum JoinAVMode {
        TWO_WAY_AV_MODE(1),//双向音视频模式，默认模式。连接后可同时采集推流、收听喇叭、订阅拉流。
        INTERCOM_MODE(2); //对讲模式。连接后自动关闭麦克风，不发言时可以收听喇叭。
        public int value;

        JoinAVMode(int value) {
            this.value = value;
        }
    }

    /**
     * These codes differ from StreamType: here 0 is the large stream, whereas StreamType uses 0
     * for none.
     */
    public enum LogStreamType {
        BIG(0),    //大，适合pc、tv 16:9
        MIN(1),    //小，适合手机 9:16
        SHARE(2); //适合第三路码流 1:1
        public int value;

        LogStreamType(int value) {
            this.value = value;
        }
    }

    public enum StreamType {
        NONE(0),//None空类型
        MAIN(1),//主画面码流
        SUB(2); //第三路码流
        public int value;

        StreamType(int value) {
            this.value = value;
        }
    }

    public enum State {
        INIT,
        JOINING,
        SUCCEED,
        FAILED,
    }

    public enum MoveRoomReason {
        BAV_MOVE_OUT_REPEAT_JOIN(0, "在其它地方加入"),
        BAV_MOVE_OUT_ADMIN(1, "被管理员剔出"),
        BAV_MOVE_OUT_ROOM_DISSOLVED(2, "房间解散");

        private int value;
        private String desc;

        MoveRoomReason(int v, String desc) {
            value = v;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Maps a numeric removal code back to a reason; any code other than 1 or 2, such as 5 or
         * -1, yields BAV_MOVE_OUT_REPEAT_JOIN.
         */
        public static MoveRoomReason make(int v) {
            switch (v) {
                case 1:
                    return BAV_MOVE_OUT_ADMIN;
                case 2:
                    return BAV_MOVE_OUT_ROOM_DISSOLVED;
                case 0:
                default:
                    return BAV_MOVE_OUT_REPEAT_JOIN;
            }
        }
    }

    public enum NetQuality {
        BAV_NETWORK_QUALITY_UNKNOWN(0, "未知"),
        BAV_NETWORK_QUALITY_GOOD(1, "很好"),
        BAV_NETWORK_QUALITY_POOR(2, "一般"),
        BAV_NETWORK_QUALITY_BAD(3, "很差"),
        BAV_NETWORK_QUALITY_UNAVAILABLE(4, "非常差");

        private int value;
        private String desc;

        NetQuality(int v, String desc) {
            value = v;
            this.desc = desc;
        }

        public String getDesc() {
            return this.desc;
        }

        /**
         * Codes 1 to 4 map to their qualities, while 0 and anything outside that range, such as 7,
         * yield BAV_NETWORK_QUALITY_UNKNOWN.
         */
        public static NetQuality make(int v) {
            switch (v) {
                case 1:
                    return BAV_NETWORK_QUALITY_GOOD;
                case 2:
                    return BAV_NETWORK_QUALITY_POOR;
                case 3:
                    return BAV_NETWORK_QUALITY_BAD;
                case 4:
                    return BAV_NETWORK_QUALITY_UNAVAILABLE;
                case 0:
                default:
                    return BAV_NETWORK_QUALITY_UNKNOWN;
            }
        }
    }

    public static class EncodeParam {
        public int width = 480;       //分辨率
        public int height = 640;    //分辨率
        public int fps = 15;        //帧率
        /**
         * 400 * 1024 is 409600 bits per second.
         */
        public int bitrate = 400 * 1024;  //码率,400kbps,单位bit
        public int ifi = 4;   //关键帧间隔，单位s

        /**
         * Returns a new instance on each call, so a caller may change its public fields without
         * affecting other callers.
         */
        public static EncodeParam createDefault() {
            return new EncodeParam();
        }
    }

    public static class ScreenEncodeParam {
        public int fps = 10;         //传入帧率
        /**
         * 1024 * 1024 is 1048576 bits per second.
         */
        public int bitrate = 1024 * 1024;   //码率,1Mbps,单位bit
        public int ifi = 4;          //关键帧间隔，单位s
    }

    public static class CameraParam {
        public boolean front = true;    //true:前置镜头; false:后置镜头
        public boolean portrait = true; //相机数据是否横推，true:竖推；false:横推
    }
}
