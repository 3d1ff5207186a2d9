package cn.rongcloud.rtc.wrapper.module;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;

/**
 * Where one stream is drawn in a custom live mix. A NORMAL type names the user's camera stream;
 * any other type names the custom stream with this tag.
 */
public class RCRTCIWCustomLayout {
    private final RCRTCIWStreamType type;
    private final String userId;
    private final String tag;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public RCRTCIWCustomLayout(RCRTCIWStreamType type, String userId, String tag, int x, int y, int width, int height) {
        this.type = type;
        this.userId = userId;
        this.tag = tag;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public RCRTCIWStreamType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getTag() {
        return tag;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "RCRTCIWCustomLayout{type=" + type + ", userId='" + userId + "', tag='" + tag + "', x=" + x + ", y=" + y
                + ", width=" + width + ", height=" + height + '}';
    }
}
