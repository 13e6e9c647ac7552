/*
 * Carries a capability reply in three parts: a message string, a code string and a nested bean of
 * capability values, which itself holds a list of video quality entries. Values enter only through
 * setters and leave only through getters, with no parsing, checking or defaults anywhere in the
 * class, so any meaning given to a flag lives in the code that reads it. No method depends on
 * another having been called first. Every getter returns null, or 0 for the one int field, until
 * its setter has run.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

import java.util.List;

public class YSYPlayApiCapacityModel extends BaseModel{

    /**
     * Both msg and code are plain strings that this class never compares or interprets. Callers
     * decide whether a reply succeeded, and must also cope with either value being null.
     */
    private String msg;
    private String code;
    /**
     * Stays null until setData is called, so a reply built without a data part makes getData
     * return null, and a chained call such as getData().getSupport_ptz() would then throw a
     * NullPointerException.
     */
    private YSYPlayCapacityDataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public YSYPlayCapacityDataBean getData() {
        return data;
    }

    public void setData(YSYPlayCapacityDataBean data) {
        this.data = data;
    }

    /**
     * Every capability value except support_channel_number is kept as a String, so a flag that was
     * never set reads as null and must be handled apart from any explicit value. The class never
     * converts these strings to booleans or numbers, so callers that test them must compare or
     * parse the text themselves.
     */
    public static class YSYPlayCapacityDataBean {

        /**
         * This block declares most of the bean's fields; the rest are declared further down beside
         * their accessors. Java allows this because where a field sits in the class body does not
         * affect access from its methods.
         */
        private String support_ap_mode;
        private String support_wifi_userId;
        private String support_remote_auth_randcode;
        private String support_low_power;
        private String support_ptz;
        private String support_intelligent_track;
        private String support_alarm_light;
        private String support_preset_alarm;
        private String support_face_frame_mark;
        private String support_human_tracking;
        private String support_smart_wifi;
        private String support_ap_allseries;
        private String support_wifi;
        private String support_cloud;
        private String support_talk;
        private String support_capture;
        private String support_osd;
        private String support_human_filter;
        private String support_defence;
        private String support_ptz_position_correction;
        private String support_sensibility_adjust;
        private String support_fullday_record;
        private String support_alarm_voice;
        private String support_quickplay_way;
        private String support_motion_detect_area;
        private String support_talk_type;
        private String support_defenceplan;
        private String support_change_volume;
        private String support_active_defense;
        private String support_custom_voice;
        private String support_reverse_direct;
        /**
         * The only primitive among the flags. When never set it reads 0, so an unset value cannot
         * be told apart from an explicit 0, unlike the String flags, where unset shows as null.
         */
        private int support_channel_number;
        /**
         * These ptz_ values, like the support_ flags, are stored and returned as the exact strings
         * set, with no range or format check.
         */
        private String ptz_left_right;
        private String ptz_top_bottom;
        private String ptz_center_mirror;
        private String ptz_top_bottom_mirror;
        private String ptz_left_right_mirror;
        private String support_fullscreen_ptz_12;

        /**
         * Accessors appear in a different order from the field block. Each getter and setter
         * touches only its own field, so reordering pairs or adding new ones does not change
         * behaviour.
         */
        public String getPtz_left_right_mirror() {
            return ptz_left_right_mirror;
        }

        public void setPtz_left_right_mirror(String ptz_left_right_mirror) {
            this.ptz_left_right_mirror = ptz_left_right_mirror;
        }

        public String getPtz_top_bottom_mirror() {
            return ptz_top_bottom_mirror;
        }

        public void setPtz_top_bottom_mirror(String ptz_top_bottom_mirror) {
            this.ptz_top_bottom_mirror = ptz_top_bottom_mirror;
        }

        public String getSupport_alarm_light() {
            return support_alarm_light;
        }

        public void setSupport_alarm_light(String support_alarm_light) {
            this.support_alarm_light = support_alarm_light;
        }

        public String getSupport_intelligent_track() {
            return support_intelligent_track;
        }

        public void setSupport_intelligent_track(String support_intelligent_track) {
            this.support_intelligent_track = support_intelligent_track;
        }

        public String getSupport_fullscreen_ptz_12() {
            return support_fullscreen_ptz_12;
        }

        public void setSupport_fullscreen_ptz_12(String support_fullscreen_ptz_12) {
            this.support_fullscreen_ptz_12 = support_fullscreen_ptz_12;
        }

        public String getSupport_ap_allseries() {
            return support_ap_allseries;
        }

        public void setSupport_ap_allseries(String support_ap_allseries) {
            this.support_ap_allseries = support_ap_allseries;
        }

        public String getSupport_preset_alarm() {
            return support_preset_alarm;
        }

        public void setSupport_preset_alarm(String support_preset_alarm) {
            this.support_preset_alarm = support_preset_alarm;
        }

        public String getSupport_smart_wifi() {
            return support_smart_wifi;
        }

        public void setSupport_smart_wifi(String support_smart_wifi) {
            this.support_smart_wifi = support_smart_wifi;
        }

        public String getPtz_left_right() {
            return ptz_left_right;
        }

        public void setPtz_left_right(String ptz_left_right) {
            this.ptz_left_right = ptz_left_right;
        }

        public String getSupport_ptz_position_correction() {
            return support_ptz_position_correction;
        }

        public void setSupport_ptz_position_correction(String support_ptz_position_correction) {
            this.support_ptz_position_correction = support_ptz_position_correction;
        }

        /**
         * support_cloud and support_cloud_version are separate fields set independently, so one
         * can be null while the other holds a value.
         */
        public String getSupport_cloud() {
            return support_cloud;
        }

        public void setSupport_cloud(String support_cloud) {
            this.support_cloud = support_cloud;
        }

        public String getSupport_active_defense() {
            return support_active_defense;
        }

        public void setSupport_active_defense(String support_active_defense) {
            this.support_active_defense = support_active_defense;
        }

        public String getSupport_human_tracking() {
            return support_human_tracking;
        }

        public void setSupport_human_tracking(String support_human_tracking) {
            this.support_human_tracking = support_human_tracking;
        }

        public String getSupport_upgrade() {
            return support_upgrade;
        }

        public void setSupport_upgrade(String support_upgrade) {
            this.support_upgrade = support_upgrade;
        }

        /**
         * Declared after its accessors, as are support_disk_blacklist, support_resolution,
         * support_disk, support_cloud_version, support_more, support_encrypt,
         * support_replay_speed, support_modify_pwd, support_p2p_mode and video_quality_capacity. A
         * new field can go anywhere, but keep its getter and setter beside it.
         */
        private String support_upgrade;

        public String getSupport_capture() {
            return support_capture;
        }

        public void setSupport_capture(String support_capture) {
            this.support_capture = support_capture;
        }

        public String getSupport_face_frame_mark() {
            return support_face_frame_mark;
        }

        public void setSupport_face_frame_mark(String support_face_frame_mark) {
            this.support_face_frame_mark = support_face_frame_mark;
        }

        public String getSupport_disk_blacklist() {
            return support_disk_blacklist;
        }

        public void setSupport_disk_blacklist(String support_disk_blacklist) {
            this.support_disk_blacklist = support_disk_blacklist;
        }

        private String support_disk_blacklist;

        public String getSupport_quickplay_way() {
            return support_quickplay_way;
        }

        public void setSupport_quickplay_way(String support_quickplay_way) {
            this.support_quickplay_way = support_quickplay_way;
        }

        public String getSupport_motion_detect_area() {
            return support_motion_detect_area;
        }

        public void setSupport_motion_detect_area(String support_motion_detect_area) {
            this.support_motion_detect_area = support_motion_detect_area;
        }

        public String getPtz_top_bottom() {
            return ptz_top_bottom;
        }

        public void setPtz_top_bottom(String ptz_top_bottom) {
            this.ptz_top_bottom = ptz_top_bottom;
        }

        public String getSupport_human_filter() {
            return support_human_filter;
        }

        public void setSupport_human_filter(String support_human_filter) {
            this.support_human_filter = support_human_filter;
        }

        /**
         * Returns 0 whenever setSupport_channel_number was never called, so a caller using it as a
         * count gets zero for an unset value.
         */
        public int getSupport_channel_number() {
            return support_channel_number;
        }

        /**
         * Any int is accepted, negatives included; nothing here clamps or checks the value.
         */
        public void setSupport_channel_number(int support_channel_number) {
            this.support_channel_number = support_channel_number;
        }

        public String getSupport_defence() {
            return support_defence;
        }

        public void setSupport_defence(String support_defence) {
            this.support_defence = support_defence;
        }

        public String getSupport_defenceplan() {
            return support_defenceplan;
        }

        public void setSupport_defenceplan(String support_defenceplan) {
            this.support_defenceplan = support_defenceplan;
        }

        public String getSupport_resolution() {
            return support_resolution;
        }

        public void setSupport_resolution(String support_resolution) {
            this.support_resolution = support_resolution;
        }

        private String support_resolution;

        public String getSupport_disk() {
            return support_disk;
        }

        public void setSupport_disk(String support_disk) {
            this.support_disk = support_disk;
        }

        private String support_disk;

        public String getSupport_low_power() {
            return support_low_power;
        }

        public void setSupport_low_power(String support_low_power) {
            this.support_low_power = support_low_power;
        }

        public String getSupport_cloud_version() {
            return support_cloud_version;
        }

        public void setSupport_cloud_version(String support_cloud_version) {
            this.support_cloud_version = support_cloud_version;
        }

        private String support_cloud_version;

        public String getSupport_remote_auth_randcode() {
            return support_remote_auth_randcode;
        }

        public void setSupport_remote_auth_randcode(String support_remote_auth_randcode) {
            this.support_remote_auth_randcode = support_remote_auth_randcode;
        }

        public String getSupport_more() {
            return support_more;
        }

        public void setSupport_more(String support_more) {
            this.support_more = support_more;
        }

        private String support_more;

        public String getSupport_encrypt() {
            return support_encrypt;
        }

        public void setSupport_encrypt(String support_encrypt) {
            this.support_encrypt = support_encrypt;
        }

        private String support_encrypt;
        public String getPtz_center_mirror() {
            return ptz_center_mirror;
        }

        public void setPtz_center_mirror(String ptz_center_mirror) {
            this.ptz_center_mirror = ptz_center_mirror;
        }

        /**
         * support_ptz is independent of the ptz_ direction and mirror values; setting one never
         * updates the others.
         */
        public String getSupport_ptz() {
            return support_ptz;
        }

        public void setSupport_ptz(String support_ptz) {
            this.support_ptz = support_ptz;
        }

        /**
         * support_talk and support_talk_type are set independently, so a reply may carry one
         * without the other.
         */
        public String getSupport_talk() {
            return support_talk;
        }

        public void setSupport_talk(String support_talk) {
            this.support_talk = support_talk;
        }

        public String getSupport_alarm_voice() {
            return support_alarm_voice;
        }

        public void setSupport_alarm_voice(String support_alarm_voice) {
            this.support_alarm_voice = support_alarm_voice;
        }

        public String getSupport_custom_voice() {
            return support_custom_voice;
        }

        public void setSupport_custom_voice(String support_custom_voice) {
            this.support_custom_voice = support_custom_voice;
        }

        public String getSupport_change_volume() {
            return support_change_volume;
        }

        public void setSupport_change_volume(String support_change_volume) {
            this.support_change_volume = support_change_volume;
        }

        /**
         * support_ap_mode and support_ap_allseries are separate strings with no link enforced
         * between them.
         */
        public String getSupport_ap_mode() {
            return support_ap_mode;
        }

        public void setSupport_ap_mode(String support_ap_mode) {
            this.support_ap_mode = support_ap_mode;
        }

        public String getSupport_wifi_userId() {
            return support_wifi_userId;
        }

        public void setSupport_wifi_userId(String support_wifi_userId) {
            this.support_wifi_userId = support_wifi_userId;
        }

        public String getSupport_replay_speed() {
            return support_replay_speed;
        }

        public void setSupport_replay_speed(String support_replay_speed) {
            this.support_replay_speed = support_replay_speed;
        }

        private String support_replay_speed;

        /**
         * support_wifi, support_smart_wifi and support_wifi_userId are each stored on their own,
         * so any one may be null while the others are set.
         */
        public String getSupport_wifi() {
            return support_wifi;
        }

        public void setSupport_wifi(String support_wifi) {
            this.support_wifi = support_wifi;
        }

        public String getSupport_talk_type() {
            return support_talk_type;
        }

        public void setSupport_talk_type(String support_talk_type) {
            this.support_talk_type = support_talk_type;
        }

        public String getSupport_sensibility_adjust() {
            return support_sensibility_adjust;
        }

        public void setSupport_sensibility_adjust(String support_sensibility_adjust) {
            this.support_sensibility_adjust = support_sensibility_adjust;
        }

        public String getSupport_modify_pwd() {
            return support_modify_pwd;
        }

        public void setSupport_modify_pwd(String support_modify_pwd) {
            this.support_modify_pwd = support_modify_pwd;
        }

        private String support_modify_pwd;

        public String getSupport_osd() {
            return support_osd;
        }

        public void setSupport_osd(String support_osd) {
            this.support_osd = support_osd;
        }

        public String getSupport_reverse_direct() {
            return support_reverse_direct;
        }

        public void setSupport_reverse_direct(String support_reverse_direct) {
            this.support_reverse_direct = support_reverse_direct;
        }

        public String getSupport_fullday_record() {
            return support_fullday_record;
        }

        public void setSupport_fullday_record(String support_fullday_record) {
            this.support_fullday_record = support_fullday_record;
        }

        public String getSupport_p2p_mode() {
            return support_p2p_mode;
        }

        public void setSupport_p2p_mode(String support_p2p_mode) {
            this.support_p2p_mode = support_p2p_mode;
        }

        private String support_p2p_mode;

        /**
         * Returns the stored list itself rather than a copy, so adding or removing entries through
         * the result changes this bean. The result is null until a list is set.
         */
        public List<VideoQualityCapacityBean> getVideo_quality_capacity() {
            return video_quality_capacity;
        }

        /**
         * Keeps the caller's list reference, so later changes the caller makes to that list show
         * up through the getter. Passing null clears it.
         */
        public void setVideo_quality_capacity(List<VideoQualityCapacityBean> video_quality_capacity) {
            this.video_quality_capacity = video_quality_capacity;
        }

        private List<VideoQualityCapacityBean> video_quality_capacity;

        /**
         * One entry of the video quality list. Every field, including the two bit rates and the
         * resolution, is held as text, so any numeric use needs parsing by the caller, which can
         * fail on null or non-numeric input.
         */
        public static class VideoQualityCapacityBean {

            /**
             * streamType and videoLevel are raw strings here; nothing in this class maps
             * videoLevel onto the EZVideoLevel enum that YSYPlayStateInfo stores.
             */
            private String streamType;
            private String videoLevel;
            private String resolution;
            private String videoBitRate;
            private String maxBitRate;

            public String getStreamType() {
                return streamType;
            }

            public void setStreamType(String streamType) {
                this.streamType = streamType;
            }

            public String getVideoLevel() {
                return videoLevel;
            }

            public void setVideoLevel(String videoLevel) {
                this.videoLevel = videoLevel;
            }

            public String getResolution() {
                return resolution;
            }

            public void setResolution(String resolution) {
                this.resolution = resolution;
            }

            public String getVideoBitRate() {
                return videoBitRate;
            }

            public void setVideoBitRate(String videoBitRate) {
                this.videoBitRate = videoBitRate;
            }

            /**
             * Returned exactly as set. Nothing relates this value to videoBitRate or checks that
             * one is larger than the other.
             */
            public String getMaxBitRate() {
                return maxBitRate;
            }

            public void setMaxBitRate(String maxBitRate) {
                this.maxBitRate = maxBitRate;
            }
        }
    }
}
