package cn.rongcloud.rtc.wrapper.setup;

/**
 * IW 引擎配置信息
 */
public class RCRTCIWEngineSetup {

    private final String mediaUrl;
    private final boolean reconnectable;
    private final int statsReportInterval;
    private final boolean enableSRTP;
    private final RCRTCIWAudioSetup audioSetup;
    private final RCRTCIWVideoSetup videoSetup;
    private final boolean enableVersionMatch;

    private RCRTCIWEngineSetup(String mediaUrl,
                               boolean reconnectable,
                               int statsReportInterval,
                               boolean enableSRTP,
                               RCRTCIWAudioSetup audioSetup,
                               RCRTCIWVideoSetup videoSetup,
                               boolean enableVersionMatch) {
        this.mediaUrl = mediaUrl;
        this.reconnectable = reconnectable;
        this.statsReportInterval = statsReportInterval;
        this.enableSRTP = enableSRTP;
        this.audioSetup = audioSetup;
        this.videoSetup = videoSetup;
        this.enableVersionMatch = enableVersionMatch;
    }

    /**
     * 获取音频配置
     *
     * @return 音频配置
     */
    public RCRTCIWAudioSetup getAudioSetup() {
        // Null unless withAudioSetup was given a value, because the builder default is null.
        // Callers must handle null.
        return audioSetup;
    }

    /**
     * 是否配置版本匹配
     *
     * @return {@code true} 开启<br/> {@code false} 关闭
     */
    public boolean getEnableVersionMatch() {
        return enableVersionMatch;
    }

    /**
     * 获取媒体服务器地址
     *
     * @return 媒体服务器地址
     */
    public String getMediaUrl() {
        // Null by default; no format check is made on the URL.
        return mediaUrl;
    }

    /**
     * 获取统计信息上报时间
     *
     * @return 统计信息上报时间间隔，单位：毫秒
     */
    public int getStatsReportInterval() {
        // In milliseconds. The default of 1000 gives one report per second. No lower bound is
        // enforced, so zero or negative values are passed on as given.
        return statsReportInterval;
    }

    /**
     * 获取视频配置
     *
     * @return 视频配置
     */
    public RCRTCIWVideoSetup getVideoSetup() {
        // Null unless withVideoSetup was given a value. Callers must handle null.
        return videoSetup;
    }

    /**
     * 是否打开 {@code SRTP} 加密通道
     *
     * @return {@code SRTP} 加密通道 {@code true} 打开<br/> {@code false} 关闭
     */
    public boolean isEnableSRTP() {
        return enableSRTP;
    }

    /**
     * 是否可以自动重连
     *
     * @return {@code true} 启动<br/> {@code false} 关闭
     */
    public boolean isReconnectable() {
        return reconnectable;
    }

    @Override
    public String toString() {
        // Nested setups print through their own toString, and a null one prints as "null".
        // mediaUrl is quoted, so an unset URL shows as 'null'.
        return "RCRTCIWEngineSetup{"
                + "mediaUrl='" + mediaUrl + '\''
                + ", reconnectable=" + reconnectable
                + ", statsReportInterval=" + statsReportInterval
                + ", enableSRTP=" + enableSRTP
                + ", audioSetup=" + audioSetup
                + ", videoSetup=" + videoSetup
                + '}';
    }

    public static final class Builder {

        private String mediaUrl;
        private boolean reconnectable;
        private int statsReportInterval;
        private boolean enableSRTP;
        private RCRTCIWAudioSetup audioSetup;
        private RCRTCIWVideoSetup videoSetup;
        private boolean enableVersionMatch;

        /**
         * Audio and video setups start as null, not as their own builders' defaults. Only
         * reconnect (true) and the 1000 ms interval are switched on by default.
         */
        private Builder() {
            mediaUrl = null;
            reconnectable = true;
            statsReportInterval = 1000;
            enableSRTP = false;
            audioSetup = null;
            videoSetup = null;
            enableVersionMatch = false;
        }

        public static Builder create() {
            return new Builder();
        }

        public RCRTCIWEngineSetup build() {
            // No validation, so a setup with a null URL and null sub-setups is allowed. The four
            // booleans are positional, and swapping any two would still compile.
            return new RCRTCIWEngineSetup(mediaUrl, reconnectable, statsReportInterval, enableSRTP,
                    audioSetup, videoSetup, enableVersionMatch);
        }

        /**
         * 设置音频配置
         *
         * @param audioSetup 音频配置
         * @return 构造对象
         */
        public Builder withAudioSetup(RCRTCIWAudioSetup audioSetup) {
            this.audioSetup = audioSetup;
            return this;
        }

        /**
         * 设置是否开启 {@code SRTP} 加密通道<br/>默认：{@code false}
         *
         * @param enableSRTP {@code SRTP} 加密通道 {@code true} 打开<br/> {@code false} 关闭
         * @return 构造对象
         */
        public Builder withEnableSRTP(boolean enableSRTP) {
            this.enableSRTP = enableSRTP;
            return this;
        }

        /**
         * 设置是否开启版本匹配<br/>默认：{@code false}
         *
         * @param enableVersionMatch {@code true} 开启<br/> {@code false} 关闭
         * @return 构造对象
         */
        public Builder withEnableVersionMatch(boolean enableVersionMatch) {
            this.enableVersionMatch = enableVersionMatch;
            return this;
        }

        /**
         * 设置媒体服务器地址<br/>默认：{@code null}
         *
         * @param mediaUrl 媒体服务器地址
         * @return 构造对象
         */
        public Builder withMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        /**
         * 设置是否可以自动重连<br/>默认：{@code true}
         *
         * @param reconnectable {@code true} 启动<br/> {@code false} 关闭
         * @return 构造对象
         */
        public Builder withReconnectable(boolean reconnectable) {
            this.reconnectable = reconnectable;
            return this;
        }

        /**
         * 设置统计信息上报间隔<br/>默认：1000
         *
         * @param statsReportInterval 统计信息上报时间间隔，单位：毫秒
         * @return 构造对象
         */
        public Builder withStatsReportInterval(int statsReportInterval) {
            this.statsReportInterval = statsReportInterval;
            return this;
        }

        /**
         * 设置视频配置
         *
         * @param videoSetup 视频配置
         * @return 构造对象
         */
        public Builder withVideoSetup(RCRTCIWVideoSetup videoSetup) {
            this.videoSetup = videoSetup;
            return this;
        }
    }
}
