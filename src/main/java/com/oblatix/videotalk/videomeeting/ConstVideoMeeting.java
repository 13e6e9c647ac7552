/*
 * Groups the integer codes used by video meetings into enums for stream flags, log levels, network
 * quality and reasons for removal from a room. Each enum keeps its integer in value. NetQuality
 * and MoveRoomReason also carry a display text and a static make method that maps a raw code back
 * to a constant, falling back to a default constant for codes it does not list.
 */
package com.oblatix.videotalk.videomeeting;

public class ConstVideoMeeting {
    /**
     * The values are bit flags that can be combined with OR, so a mask can test each sub-stream
     * separately.
     */
    public enum StreamState {
        BAV_STREAM_INVALID(0),
        BAV_SUB_STREAM_BIG_VIDEO(1 << 0),
        BAV_SUB_STREAM_AUDIO(1 << 1),
        BAV_SUB_STREAM_MIN_VIDEO(1 << 2),
        /**
         * Combines big and small video: 1 | 4 gives 5.
         */
        BAV_SUB_STREAM_BOTH_VIDEO(1 << 0 | 1 << 2),
        BAV_SUB_STREAM_SHARE_VEDIO(1 << 3),
        ;

        private int value;

        StreamState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BavLogLevel {
        /// 关闭
        BAV_LOG_LEVEL_OFF(0),
        /// 错误
        BAV_LOG_LEVEL_ERROR(1),
        /// 告警
        BAV_LOG_LEVEL_WARN(2),
        /// 信息
        BAV_LOG_LEVEL_INFO(3),
        /// 调试
        BAV_LOG_LEVEL_DEBUG(4),
        /// 跟踪
        BAV_LOG_LEVEL_TRACE(5);

        private int value;

        BavLogLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum NetQuality {
        /// 未知
        BAV_NETWORK_QUALITY_UNKNOWN(0, "未知"),
        BAV_NETWORK_QUALITY_GOOD(1, "很好"),
        BAV_NETWORK_QUALITY_POOR(2, "一般"),
        BAV_NETWORK_QUALITY_BAD(3, "很差"),
        BAV_NETWORK_QUALITY_UNAVAILABLE(4, "非常差");

        private int value;
        private String desc;

        NetQuality(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Maps a raw quality code to a constant. Codes 1 to 4 pick their own constants, while 0
         * and any other value, such as -1 or 7, give BAV_NETWORK_QUALITY_UNKNOWN.
         */
        public static NetQuality make(int netQuality) {
            switch (netQuality) {
                case 1:
                    return BAV_NETWORK_QUALITY_GOOD;
                case 2:
                    return BAV_NETWORK_QUALITY_POOR;
                case 3:
                    return BAV_NETWORK_QUALITY_BAD;
                case 4:
                    return BAV_NETWORK_QUALITY_UNAVAILABLE;
                default:
                    return BAV_NETWORK_QUALITY_UNKNOWN;
            }
        }
    }

    public enum MoveRoomReason {
        /// 重复加入房间，移出老的房间
        BAV_MOVE_OUT_REPEAT_JOIN(0, "在其它地方加入"),
        /// 管理员剔出
        BAV_MOVE_OUT_ADMIN(1, "被管理员剔出"),
        /// 房间解散
        BAV_MOVE_OUT_ROOM_DISSOLVED(2, "房间解散");

        private int value;
        private String desc;

        MoveRoomReason(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public int getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * Maps a raw reason code to a constant. Codes 1 and 2 pick their own constants, while 0
         * and any other value, such as 5, give BAV_MOVE_OUT_REPEAT_JOIN, so an unlisted code is
         * shown as joining from elsewhere.
         */
        public static MoveRoomReason make(int reason) {
            switch (reason) {
                case 1:
                    return BAV_MOVE_OUT_ADMIN;
                case 2:
                    return BAV_MOVE_OUT_ROOM_DISSOLVED;
                default:
                    return BAV_MOVE_OUT_REPEAT_JOIN;
            }
        }
    }
}
