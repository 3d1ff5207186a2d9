// Stand-in for the RTC SDK's RCRTCParamsType: the enums of its configs.
package cn.rongcloud.rtc.base;

public class RCRTCParamsType {

    public enum AudioCodecType {
        PCMU,
        OPUS
    }

    public enum AudioQuality {
        SPEECH,
        MUSIC,
        MUSIC_HIGH,
        GAMING
    }

    public enum AudioScenario {
        DEFAULT,
        MUSIC_CHATROOM,
        MUSIC_CLASSROOM,
        GAMING_CHATROOM
    }

    public enum RCRTCVideoFps {
        Fps_10(10),
        Fps_15(15),
        Fps_24(24),
        Fps_30(30);

        private final int fps;

        RCRTCVideoFps(int fps) {
            this.fps = fps;
        }

        public int getFps() {
            return fps;
        }
    }

    /** Width by height, the shorter side first. */
    public enum RCRTCVideoResolution {
        RESOLUTION_144_176(144, 176),
        RESOLUTION_144_256(144, 256),
        RESOLUTION_180_180(180, 180),
        RESOLUTION_180_240(180, 240),
        RESOLUTION_180_320(180, 320),
        RESOLUTION_240_240(240, 240),
        RESOLUTION_240_320(240, 320),
        RESOLUTION_360_360(360, 360),
        RESOLUTION_360_480(360, 480),
        RESOLUTION_360_640(360, 640),
        RESOLUTION_480_480(480, 480),
        RESOLUTION_480_640(480, 640),
        RESOLUTION_480_848(480, 848),
        RESOLUTION_480_720(480, 720),
        RESOLUTION_720_960(720, 960),
        RESOLUTION_720_1280(720, 1280),
        RESOLUTION_1080_1920(1080, 1920),
        RESOLUTION_INVALID(0, 0);

        private final int width;
        private final int height;

        RCRTCVideoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public enum RCRTCKickedReason {
        KICKED_BY_SERVER,
        OTHER_DEVICE_JOINED
    }
}
