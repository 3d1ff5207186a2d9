// Stand-in for the RTC SDK's RCRTCConfig: the settings the engine is initialised with.
package cn.rongcloud.rtc.api;

import cn.rongcloud.rtc.base.RCRTCParamsType;

/**
 * Only five settings can be read back here; the builder's other settings are stored but nothing
 * reads them, whereas the SDK's engine applies them, for instance to reconnection, SRTP and its
 * hardware encoder and decoder.
 */
public class RCRTCConfig {
    private final Builder builder;

    private RCRTCConfig(Builder builder) {
        this.builder = builder;
    }

    public int getStatusReportInterval() {
        return builder.statusReportInterval;
    }

    public RCRTCParamsType.AudioCodecType getAudioCodecType() {
        return builder.audioCodecType;
    }

    public int getAudioSampleRate() {
        return builder.audioSampleRate;
    }

    public boolean isMicrophoneEnabled() {
        return builder.microphone;
    }

    public boolean isStereo() {
        return builder.stereo;
    }

    public static class Builder {
        private boolean autoReconnect = true;
        private boolean srtp;
        private int statusReportInterval = 1000;
        private boolean versionMismatch;
        private RCRTCParamsType.AudioCodecType audioCodecType = RCRTCParamsType.AudioCodecType.OPUS;
        private int audioSource;
        private int audioSampleRate = 48000;
        private boolean microphone = true;
        private boolean stereo;
        private boolean hardwareDecoder = true;
        private boolean hardwareEncoder = true;
        private boolean hardwareEncoderHighProfile;
        private int hardwareEncoderFrameRate = 30;
        private boolean encoderTexture = true;

        public static Builder create() {
            return new Builder();
        }

        public Builder enableAutoReconnect(boolean enable) {
            autoReconnect = enable;
            return this;
        }

        public Builder enableSRTP(boolean enable) {
            srtp = enable;
            return this;
        }

        /** Milliseconds between status reports. */
        public Builder setStatusReportInterval(int interval) {
            statusReportInterval = interval;
            return this;
        }

        public Builder enableVersionMismatch(boolean enable) {
            versionMismatch = enable;
            return this;
        }

        public Builder setAudioCodecType(RCRTCParamsType.AudioCodecType type) {
            audioCodecType = type;
            return this;
        }

        public Builder setAudioSource(int source) {
            audioSource = source;
            return this;
        }

        public Builder setAudioSampleRate(int sampleRate) {
            audioSampleRate = sampleRate;
            return this;
        }

        public Builder enableMicrophone(boolean enable) {
            microphone = enable;
            return this;
        }

        public Builder enableStereo(boolean enable) {
            stereo = enable;
            return this;
        }

        public Builder enableHardwareDecoder(boolean enable) {
            hardwareDecoder = enable;
            return this;
        }

        public Builder enableHardwareEncoder(boolean enable) {
            hardwareEncoder = enable;
            return this;
        }

        public Builder enableHardwareEncoderHighProfile(boolean enable) {
            hardwareEncoderHighProfile = enable;
            return this;
        }

        public Builder setHardwareEncoderFrameRate(int fps) {
            hardwareEncoderFrameRate = fps;
            return this;
        }

        public Builder enableEncoderTexture(boolean enable) {
            encoderTexture = enable;
            return this;
        }

        public RCRTCConfig build() {
            return new RCRTCConfig(this);
        }
    }
}
