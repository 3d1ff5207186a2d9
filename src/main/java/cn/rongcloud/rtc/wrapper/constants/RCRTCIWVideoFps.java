/*
 * Frame rates as constants, each holding its frames per second; for example, FPS_24.getFps()
 * returns 24.
 */
package cn.rongcloud.rtc.wrapper.constants;

public enum RCRTCIWVideoFps {
    FPS_10(10),
    FPS_15(15),
    FPS_24(24),
    FPS_30(30);
    private final int fps;

    public int getFps() {
        return fps;
    }

    RCRTCIWVideoFps(int fps) {
        this.fps = fps;
    }
}
