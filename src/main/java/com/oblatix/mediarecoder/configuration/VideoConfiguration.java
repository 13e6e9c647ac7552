/*
 * Video encoding settings made through Builder, which starts from defaults and copies its values
 * in build, so later builder calls do not touch objects already built. Only width and height stay
 * writable afterwards.
 */
package com.oblatix.mediarecoder.configuration;

/**
 * 视频采集编码参数
 */
public final class VideoConfiguration {
    public int width;
    public int height;
    public final int fps;
    public final int bps;       //初始码率，单位bit
    public final int maxBps;    //最大码率，单位bit
    public final int ifi;       //关键帧间隔，单位s
    public final String mime;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        fps = builder.fps;
        bps = builder.bps;
        maxBps = builder.maxBps;
        ifi = builder.ifi;
        mime = builder.mime;
    }

    public static class Builder {
        private int width = 640;
        private int height = 480;
        private int fps = 15;
        /**
         * The defaults are in bits per second: 400 * 1024 = 409600 initial and 1024 * 1024 =
         * 1048576 maximum.
         */
        private int bps = 400 * 1024;
        private int maxBps = 1024 * 1024;
        private int ifi = 4;
        private String mime = "video/avc";

        /**
         * The size is only stored here; the shown video controller passes it to the renderer for
         * the encode surface.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        /**
         * Sets the initial and maximum rate together, both in bits per second.
         */
        public Builder setBps(int bps, int maxBps) {
            this.bps = bps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
