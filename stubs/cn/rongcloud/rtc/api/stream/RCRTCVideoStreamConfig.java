// Stand-in for the RTC SDK's RCRTCVideoStreamConfig: the size, frame rate and bitrate a video is sent with.
package cn.rongcloud.rtc.api.stream;

import cn.rongcloud.rtc.base.RCRTCParamsType;

public class RCRTCVideoStreamConfig {
    private final Builder builder;

    private RCRTCVideoStreamConfig(Builder builder) {
        this.builder = builder;
    }

    /** kbps. */
    public int getMinRate() {
        return builder.minRate;
    }

    /** kbps. */
    public int getMaxRate() {
        return builder.maxRate;
    }

    public RCRTCParamsType.RCRTCVideoFps getVideoFps() {
        return builder.fps;
    }

    public RCRTCParamsType.RCRTCVideoResolution getVideoResolution() {
        return builder.resolution;
    }

    public static class Builder {
        private int minRate = 200;
        private int maxRate = 900;
        private RCRTCParamsType.RCRTCVideoFps fps = RCRTCParamsType.RCRTCVideoFps.Fps_15;
        private RCRTCParamsType.RCRTCVideoResolution resolution = RCRTCParamsType.RCRTCVideoResolution.RESOLUTION_480_640;

        public static Builder create() {
            return new Builder();
        }

        public Builder setMinRate(int kbps) {
            minRate = kbps;
            return this;
        }

        public Builder setMaxRate(int kbps) {
            maxRate = kbps;
            return this;
        }

        public Builder setVideoFps(RCRTCParamsType.RCRTCVideoFps fps) {
            this.fps = fps;
            return this;
        }

        public Builder setVideoResolution(RCRTCParamsType.RCRTCVideoResolution resolution) {
            this.resolution = resolution;
            return this;
        }

        public RCRTCVideoStreamConfig build() {
            return new RCRTCVideoStreamConfig(this);
        }
    }
}
