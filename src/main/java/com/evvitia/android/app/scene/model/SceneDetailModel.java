/*
 * Holds one scene as a tree of beans: the scene's own fields, a list of trigger conditions
 * (LaunchDTO), a list of tasks (ActionDTO) and an optional effective-time window. DeviceTplDTO
 * holds the device fields that triggers and tasks share. LaunchDeviceTplDTO extends it with a
 * comparison, and ActionDeviceTplDTO extends it with a JSON value to send. StatusDTO reuses
 * LaunchDTO unchanged. Java serialization can write the outer class and every nested type because
 * each implements Serializable, directly or through its parent. Any new field type must also be
 * Serializable, or writing fails with NotSerializableException. The only logic is getValueMap,
 * which parses the stored JSON value on each call.
 */
package com.evvitia.android.app.scene.model;

import android.text.TextUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 场景详情(手动/自动场景的创建、修改、预览)
 */
public class SceneDetailModel implements Serializable {
    private String sceneId;
    private String spaceId;
    private String sceneName;
    private String description;
    /**
     * This is a boxed Integer, so it is null until set. Unboxing it into an int while it is null
     * throws NullPointerException.
     */
    private Integer stId; //场景类型 15手动 30自动
    private String icon;
    private String roomId;
    private String roomName;
    /**
     * A primitive int, so a new instance starts at 0 whether or not the data carried a value.
     */
    private int shortcutLabel; //是否常用
    /**
     * Starts at 0 in a new instance, which is not the value 1 that marks the scene as enabled.
     */
    private int enabled; //是否启用 1启用
    /**
     * Null until set. The getter returns this same list, so changing the returned list changes
     * this scene.
     */
    private List<LaunchDTO> launch; //触发条件
    private List<ActionDTO> action; //执行任务
    /**
     * Null when no effective-time window has been set.
     */
    private InForceTimeDTO inForceTime; //生效时间

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getStId() {
        return stId;
    }

    public void setStId(Integer stId) {
        this.stId = stId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public int getShortcutLabel() {
        return shortcutLabel;
    }

    public void setShortcutLabel(int shortcutLabel) {
        this.shortcutLabel = shortcutLabel;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the stored reference, not a copy.
     */
    public List<LaunchDTO> getLaunch() {
        return launch;
    }

    public void setLaunch(List<LaunchDTO> launch) {
        this.launch = launch;
    }

    public List<ActionDTO> getAction() {
        return action;
    }

    public void setAction(List<ActionDTO> action) {
        this.action = action;
    }

    public InForceTimeDTO getInForceTime() {
        return inForceTime;
    }

    public void setInForceTime(InForceTimeDTO inForceTime) {
        this.inForceTime = inForceTime;
    }

    /**
     * 条件与任务共有的设备部分
     */
    public static class DeviceTplDTO implements Serializable {
        private String productId;
        private String deviceId;
        private String deviceName;
        private String deviceImg;
        private String roomName;
        private String modelType;
        private String modelCode;
        /**
         * This is a boxed Boolean, so it has three states; null means no value was set, which is
         * distinct from false.
         */
        private Boolean bind; //设备是否还绑定

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceImg() {
            return deviceImg;
        }

        public void setDeviceImg(String deviceImg) {
            this.deviceImg = deviceImg;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public String getModelCode() {
            return modelCode;
        }

        public void setModelCode(String modelCode) {
            this.modelCode = modelCode;
        }

        public Boolean getBind() {
            return bind;
        }

        public void setBind(Boolean bind) {
            this.bind = bind;
        }
    }

    /**
     * 触发条件 src: user手动 timer定时 device设备 sun日出日落 weather天气
     */
    public static class LaunchDTO implements Serializable {
        private String launchId;
        private String launchName;
        /**
         * This names the trigger kind. The deviceTpl, sun and weather members are separate
         * nullable fields, and nothing in this class checks that they match src.
         */
        private String src;
        /**
         * A boxed Integer, null when unset. It differs from the int flags in the outer class,
         * which default to 0.
         */
        private Integer times; //1仅一次 0重复
        /**
         * Kept as raw text; this class neither parses nor validates the schedule.
         */
        private String cron;
        /**
         * Declared as the subclass type, so a JSON mapper filling this field also fills condition
         * and launchValue.
         */
        private LaunchDeviceTplDTO deviceTpl;
        private SunDTO sun;
        private WeatherDTO weather;

        public String getLaunchId() {
            return launchId;
        }

        public void setLaunchId(String launchId) {
            this.launchId = launchId;
        }

        public String getLaunchName() {
            return launchName;
        }

        public void setLaunchName(String launchName) {
            this.launchName = launchName;
        }

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public Integer getTimes() {
            return times;
        }

        public void setTimes(Integer times) {
            this.times = times;
        }

        public String getCron() {
            return cron;
        }

        public void setCron(String cron) {
            this.cron = cron;
        }

        public LaunchDeviceTplDTO getDeviceTpl() {
            return deviceTpl;
        }

        public void setDeviceTpl(LaunchDeviceTplDTO deviceTpl) {
            this.deviceTpl = deviceTpl;
        }

        public SunDTO getSun() {
            return sun;
        }

        public void setSun(SunDTO sun) {
            this.sun = sun;
        }

        public WeatherDTO getWeather() {
            return weather;
        }

        public void setWeather(WeatherDTO weather) {
            this.weather = weather;
        }

        /**
         * Trigger-side device data: the shared device fields plus a comparison and the value it is
         * checked against. It is Serializable through DeviceTplDTO.
         */
        public static class LaunchDeviceTplDTO extends DeviceTplDTO {
            private String condition;
            /**
             * Stored as a string even when the value is numeric. Callers convert it as needed.
             */
            private String launchValue;

            public String getCondition() {
                return condition;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public String getLaunchValue() {
                return launchValue;
            }

            public void setLaunchValue(String launchValue) {
                this.launchValue = launchValue;
            }
        }

        /**
         * Sunrise or sunset trigger. Every field is a nullable reference, and the weekday and city
         * values are kept as raw strings.
         */
        public static class SunDTO implements Serializable {
            private String type; //sunRise日出 sunSet日落
            /**
             * This is separate from LaunchDTO.times; the two are set independently.
             */
            private Integer times;
            private Integer weekType;
            private String weekday;
            private String cityCode;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Integer getTimes() {
                return times;
            }

            public void setTimes(Integer times) {
                this.times = times;
            }

            public Integer getWeekType() {
                return weekType;
            }

            public void setWeekType(Integer weekType) {
                this.weekType = weekType;
            }

            public String getWeekday() {
                return weekday;
            }

            public void setWeekday(String weekday) {
                this.weekday = weekday;
            }

            public String getCityCode() {
                return cityCode;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }
        }

        /**
         * Weather trigger: a measured quantity, a comparison and the value to compare against, for
         * the given city.
         */
        public static class WeatherDTO implements Serializable {
            private String type; //temp温度 humidityState湿度 pm25State conditionState天气
            private String condition; //lt低于 gt高于 eq等于
            /**
             * Kept as a string for every weather type, so numeric comparisons need a conversion by
             * the caller.
             */
            private String value;
            private String cityCode;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getCondition() {
                return condition;
            }

            public void setCondition(String condition) {
                this.condition = condition;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getCityCode() {
                return cityCode;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }
        }
    }

    /**
     * 执行任务 type: 1延时 2设备
     */
    public static class ActionDTO implements Serializable {
        private String actionId;
        private String actionName;
        /**
         * A primitive int, so a new instance holds 0, which is neither 1 nor 2.
         */
        private int type;
        /**
         * Also 0 in a new instance.
         */
        private int second; //延时秒数
        /**
         * Null until set, for example on a delay task that has no device.
         */
        private ActionDeviceTplDTO deviceTpl;

        public String getActionId() {
            return actionId;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public ActionDeviceTplDTO getDeviceTpl() {
            return deviceTpl;
        }

        public void setDeviceTpl(ActionDeviceTplDTO deviceTpl) {
            this.deviceTpl = deviceTpl;
        }

        /**
         * Task-side device data: the shared device fields plus the value to send, stored as a JSON
         * string.
         */
        public static class ActionDeviceTplDTO extends DeviceTplDTO {
            private String value; //下发的值,json格式

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            /**
             * 下发值 value 解析成的 map
             */
            @JSONField(serialize = false)
            public Map getValueMap() {
                // The JSONField annotation keeps this getter out of fastjson output, so no
                // valueMap key is written next to value. A null or empty value returns null, and
                // callers must check for it.
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                try {
                    // Parses the JSON text again on every call; the result is not cached. For
                    // example, the text {"a":1} gives a map with key "a" mapped to 1.
                    return JSON.parseObject(value, Map.class);
                } catch (Exception e) {
                    // Any parse failure is swallowed. Malformed text therefore also returns null,
                    // the same result as an empty value.
                    return null;
                }
            }
        }
    }

    /**
     * 生效时间 type: 0全天
     */
    public static class InForceTimeDTO implements Serializable {
        /**
         * A boxed Integer, so null is a fourth state besides the listed values.
         */
        private Integer type;
        private String weekday;
        /**
         * The start and end times are stored as strings and are not parsed or compared here.
         */
        private String startTime;
        private String endTime;
        private String title;

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }

        public String getWeekday() {
            return weekday;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 设备状态(同触发条件)
     */
    public static class StatusDTO extends LaunchDTO {
    }
}
