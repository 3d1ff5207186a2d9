// Stand-in for WebRTC's MediaStreamTrack: a track known by its native handle.
package cn.rongcloud.rtc.core;

public class MediaStreamTrack {
    private long nativeTrack;

    public MediaStreamTrack(long nativeTrack) {
        this.nativeTrack = nativeTrack;
    }

    /** The track id: its native handle in hex, as no native track names it here. */
    public String id() {
        return Long.toHexString(nativeTrack);
    }

    public long getNativeMediaStreamTrack() {
        return nativeTrack;
    }

    public void dispose() {
        nativeTrack = 0;
    }
}
