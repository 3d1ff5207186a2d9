/*
 * Holds an immutable set of audio options (codec, capture source, sample rate, microphone and
 * stereo switches) that can only be produced through the nested Builder. A caller gets a Builder
 * from Builder.create(), which starts from fixed defaults, then chains any with* setters, then
 * calls build() to copy the current values into a new instance. That instance only exposes the
 * values through getters and toString.
 */
package cn.rongcloud.rtc.wrapper.setup;

import android.media.MediaRecorder;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioCodecType;

/**
 * IW 音频配置信息
 */
public final class RCRTCIWAudioSetup {

    private final RCRTCIWAudioCodecType audioCodecType;
    private final int audioSource;
    private final int audioSampleRate;
    private final boolean enableMicrophone;
    private final boolean enableStereo;

    /**
     * Private, so build() is the only way to create an instance; values are stored as given, with
     * no range or null checks.
     */
    private RCRTCIWAudioSetup(RCRTCIWAudioCodecType audioCodecType,
                              int audioSource,
                              int audioSampleRate,
                              boolean enableMicrophone,
                              boolean enableStereo) {
        this.audioCodecType = audioCodecType;
        this.audioSource = audioSource;
        this.audioSampleRate = audioSampleRate;
        this.enableMicrophone = enableMicrophone;
        this.enableStereo = enableStereo;
    }

    /**
     * 获取音频编解码器
     *
     * @return 音频编解码器
     */
    public RCRTCIWAudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    /**
     * 获取音频采样率
     *
     * @return 音频采样率
     */
    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    /**
     * 获取音频源
     *
     * @return 音频源
     */
    public int getAudioSource() {
        return audioSource;
    }

    /**
     * 是否打开麦克风
     *
     * @return {@code true} 打开<br/>{@code false} 关闭
     */
    public boolean isEnableMicrophone() {
        return enableMicrophone;
    }

    /**
     * 是否打开立体声
     *
     * @return {@code true} 打开<br/>{@code false} 关闭
     */
    public boolean isEnableStereo() {
        return enableStereo;
    }

    @Override
    public String toString() {
        return "RCRTCIWAudioSetup{"
                + "audioCodecType=" + audioCodecType
                + ", audioSource=" + audioSource
                + ", audioSampleRate=" + audioSampleRate
                + ", enableMicrophone=" + enableMicrophone
                + ", enableStereo=" + enableStereo
                + '}';
    }

    /**
     * Mutable collector of audio options; each with* call overwrites one field and returns the
     * same Builder so calls can be chained, and the last call for a field wins.
     */
    public static final class Builder {

        private RCRTCIWAudioCodecType audioCodecType;
        private int audioSource;
        private int audioSampleRate;
        private boolean enableMicrophone;
        private boolean enableStereo;

        /**
         * Private so that Builder.create() is the entry point; the values set here are what
         * build() uses for any field no with* call has changed.
         */
        private Builder() {
            audioCodecType = RCRTCIWAudioCodecType.OPUS;
            // The source-type javadoc below gives the default as 7, which is the Android value of
            // this constant.
            audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            audioSampleRate = 16000;
            enableMicrophone = true;
            enableStereo = true;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Copies the current field values, so one Builder can produce several instances and later
         * with* calls do not change objects already built.
         */
        public RCRTCIWAudioSetup build() {
            return new RCRTCIWAudioSetup(audioCodecType, audioSource, audioSampleRate,
                    enableMicrophone, enableStereo);
        }

        /**
         * 设置音频编解码器<br/>默认：OPUS
         *
         * @param audioCodecType 音频编解码器
         * @return 构造对象
         */
        public Builder withAudioCodecType(RCRTCIWAudioCodecType audioCodecType) {
            // A null codec is accepted and passed through build() unchanged.
            this.audioCodecType = audioCodecType;
            return this;
        }

        /**
         * 设置音频采样率<br/>默认：16000
         *
         * @param audioSampleRate 音频采样率
         * @return 构造对象
         */
        public Builder withAudioSampleRate(int audioSampleRate) {
            // Any int is stored as is; nothing here checks that the rate is one the audio pipeline
            // supports.
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        /**
         * 音频源类型<br/>默认：7
         *
         * @param audioSource 音频源类型{@link MediaRecorder.AudioSource}
         * @return 构造对象
         */
        public Builder withAudioSource(int audioSource) {
            // Stores the raw int without checking it against the MediaRecorder.AudioSource
            // constants.
            this.audioSource = audioSource;
            return this;
        }

        /**
         * 是否打开麦克风<br/>默认：{@code true}
         *
         * @param enableMicrophone {@code true} 打开<br/>
         *                         {@code false} 关闭
         * @return 构造对象
         */
        public Builder withEnableMicrophone(boolean enableMicrophone) {
            this.enableMicrophone = enableMicrophone;
            return this;
        }

        /**
         * 是否打开立体声<br/>默认：{@code true}
         *
         * @param enableStereo {@code true} 打开<br/>
         *                     {@code false} 关闭
         * @return 构造对象
         */
        public Builder withEnableStereo(boolean enableStereo) {
            this.enableStereo = enableStereo;
            return this;
        }
    }
}
