/*
 * Wraps an output stream together with a stream type; both are fixed at construction and never
 * change.
 */
package cn.rongcloud.rtc.wrapper.module;

import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;

/**
 * 自定义音视频流的实体类
 */
public class RCRTCIWCustomStream {
    private final RCRTCIWStreamType type;
    private final RCRTCOutputStream stream;

    /**
     * 构造RCRTCIWCustomStream
     *
     * @param stream RCRTCOutputStream
     */
    public RCRTCIWCustomStream(RCRTCOutputStream stream) {
        // The only public way to build one, so every instance created from outside this class is
        // typed FILE.
        this(RCRTCIWStreamType.FILE, stream);
    }

    /**
     * 构造RCRTCIWCustomStream
     *
     * @param type   RCRTCIWStreamType
     * @param stream RCRTCOutputStream
     */
    private RCRTCIWCustomStream(RCRTCIWStreamType type, RCRTCOutputStream stream) {
        // Neither value is checked for null; getType and getStream return exactly what was passed
        // in.
        this.type = type;
        this.stream = stream;
    }

    /**
     * [获取]资源
     *
     * @return RCRTCOutputStream
     */
    public RCRTCOutputStream getStream() {
        return stream;
    }

    /**
     * [获取]类型
     *
     * @return RCRTCIWStreamType
     */
    public RCRTCIWStreamType getType() {
        return type;
    }
}
