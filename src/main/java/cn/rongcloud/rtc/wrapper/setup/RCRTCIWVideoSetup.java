package cn.rongcloud.rtc.wrapper.setup;

/**
 * IW 视频配置
 */
public final class RCRTCIWVideoSetup {

    private final boolean enableHardwareDecoder;
    private final boolean enableHardwareEncoder;
    private final boolean enableHardwareEncoderHighProfile;
    private final int hardwareEncoderFrameRate;
    private final boolean enableEncoderTexture;
    private final boolean enableTinyStream;

    private RCRTCIWVideoSetup(boolean enableHardwareDecoder,
                              boolean enableHardwareEncoder,
                              boolean enableHardwareEncoderHighProfile,
                              int hardwareEncoderFrameRate,
                              boolean enableEncoderTexture,
                              boolean enableTinyStream) {
        this.enableHardwareDecoder = enableHardwareDecoder;
        this.enableHardwareEncoder = enableHardwareEncoder;
        this.enableHardwareEncoderHighProfile = enableHardwareEncoderHighProfile;
        this.hardwareEncoderFrameRate = hardwareEncoderFrameRate;
        this.enableEncoderTexture = enableEncoderTexture;
        this.enableTinyStream = enableTinyStream;
    }

    /**
     * 获取硬编码输出帧率
     *
     * @return 硬编码输出帧率 单位：fps
     */
    public int getHardwareEncoderFrameRate() {
        // In frames per second, default 30. Any int is accepted, including zero or negative.
        return hardwareEncoderFrameRate;
    }

    /**
     * 是否打开硬编码是否使用纹理
     *
     * @return 硬编码是否使用纹理 {@code true} 打开<br/> {@code false} 关闭
     */
    public boolean isEnableEncoderTexture() {
        return enableEncoderTexture;
    }

    /**
     * 是否打开硬解码器
     *
     * @return 硬解码器 {@code true} 打开<br/> {@code false} 关闭
     */
    public boolean isEnableHardwareDecoder() {
        return enableHardwareDecoder;
    }

    /**
     * 是否打开硬编码器
     *
     * @return 硬编码器 {@code true} 打开<br/> {@code false} 关闭
     */
    public boolean isEnableHardwareEncoder() {
        return enableHardwareEncoder;
    }

    /**
     * 是否打开硬编码 HighProfile
     *
     * @return 硬编码 HighProfile {@code true} 打开<br/> {@code false} 关闭
     */
    public boolean isEnableHardwareEncoderHighProfile() {
        return enableHardwareEncoderHighProfile;
    }

    /**
     * 是否打开小流功能
     *
     * @return 小流功能 {@code true} 打开<br/> {@code false} 关闭
     */
    public boolean isEnableTinyStream() {
        return enableTinyStream;
    }

    @Override
    public String toString() {
        return "RCRTCIWVideoSetup{"
                + "enableHardwareDecoder=" + enableHardwareDecoder
                + ", enableHardwareEncoder=" + enableHardwareEncoder
                + ", enableHardwareEncoderHighProfile=" + enableHardwareEncoderHighProfile
                + ", hardwareEncoderFrameRate=" + hardwareEncoderFrameRate
                + ", enableEncoderTexture=" + enableEncoderTexture
                + ", enableTinyStream=" + enableTinyStream
                + '}';
    }

    public static final class Builder {

        private boolean enableHardwareDecoder;
        private boolean enableHardwareEncoder;
        private boolean enableHardwareEncoderHighProfile;
        private int hardwareEncoderFrameRate;
        private boolean enableEncoderTexture;
        private boolean enableTinyStream;

        /**
         * Hardware decode, hardware encode, encoder texture and tiny stream are on. High profile
         * is off, and the frame rate is 30.
         */
        private Builder() {
            enableHardwareDecoder = true;
            enableHardwareEncoder = true;
            enableHardwareEncoderHighProfile = false;
            hardwareEncoderFrameRate = 30;
            enableEncoderTexture = true;
            enableTinyStream = true;
        }

        public static Builder create() {
            return new Builder();
        }

        public RCRTCIWVideoSetup build() {
            // Argument order must follow the private constructor exactly. Five of the six are
            // booleans, so swapping two would still compile.
            return new RCRTCIWVideoSetup(enableHardwareDecoder, enableHardwareEncoder,
                    enableHardwareEncoderHighProfile, hardwareEncoderFrameRate,
                    enableEncoderTexture, enableTinyStream);
        }

        /**
         * 设置硬编码是否使用纹理<br/>默认：{@code true}
         *
         * @param enableEncoderTexture {@code true} 打开<br/> {@code false} 关闭
         * @return 当前的配置
         */
        public Builder withEnableEncoderTexture(boolean enableEncoderTexture) {
            this.enableEncoderTexture = enableEncoderTexture;
            return this;
        }

        /**
         * 设置是否打开硬解码器<br/>默认：{@code true}
         *
         * @param enableHardwareDecoder 硬解码器 {@code true} 打开<br/> {@code false} 关闭
         * @return 当前的配置
         */
        public Builder withEnableHardwareDecoder(boolean enableHardwareDecoder) {
            this.enableHardwareDecoder = enableHardwareDecoder;
            return this;
        }

        /**
         * 设置是否打开硬编码器<br/>默认：{@code true}
         *
         * @param enableHardwareEncoder 硬编码器 {@code true} 打开<br/>
         *                              {@code false} 关闭
         * @return 当前的配置
         */
        public Builder withEnableHardwareEncoder(boolean enableHardwareEncoder) {
            this.enableHardwareEncoder = enableHardwareEncoder;
            return this;
        }

        /**
         * 设置是否打开硬编码 HighProfile<br/>默认：{@code false}
         *
         * @param enableHardwareEncoderHighProfile 硬编码 HighProfile {@code true} 打开<br/>
         *                                         {@code false} 关闭
         * @return 当前的配置
         */
        public Builder withEnableHardwareEncoderHighProfile(
                boolean enableHardwareEncoderHighProfile) {
            this.enableHardwareEncoderHighProfile = enableHardwareEncoderHighProfile;
            return this;
        }

        /**
         * 设置是否打开小流功能<br/>默认：{@code true}
         *
         * @param enableTinyStream 小流功能 {@code true} 打开<br/> {@code false} 关闭
         * @return 当前的配置
         */
        public Builder withEnableTinyStream(boolean enableTinyStream) {
            this.enableTinyStream = enableTinyStream;
            return this;
        }

        /**
         * 设置硬编码输出帧率<br/>默认：{@code 30}
         *
         * @param hardwareEncoderFrameRate 硬编码输出帧率 单位：fps
         * @return 当前的配置
         */
        public Builder withHardwareEncoderFrameRate(int hardwareEncoderFrameRate) {
            this.hardwareEncoderFrameRate = hardwareEncoderFrameRate;
            return this;
        }
    }
}
