/*
 * Lists client platforms, each with a fixed integer code. valueOf(int) scans all constants for a
 * matching code, so valueOf(4) gives PC, while an unmatched code such as 9 gives OTHER.
 */
package cn.rongcloud.im.wrapper.subscribeevent;

/// 平台类型枚举
public enum RCIMIWPlatform {
    /// 其他
    OTHER(0),
    /// iOS端
    IOS(1),
    /// Android端
    ANDROID(2),
    /// Web端
    WEB(3),
    /// PC端
    PC(4),
    /// 小程序端
    MINIWEB(5),
    /// 鸿蒙端
    HARMONYOS(6);

    private final int value;

    private RCIMIWPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RCIMIWPlatform valueOf(int value) {
        for (RCIMIWPlatform type : RCIMIWPlatform.values()) {
            if (type.value == value) {
                return type;
            }
        }
        return OTHER;
    }
}
