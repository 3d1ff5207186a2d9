// Stand-in for the RTC SDK's native player RCMediaMeta: the streams of a prepared source.
package cn.rongcloud.rtc.media.player;

import java.util.ArrayList;
import java.util.List;

public class RCMediaMeta {
    public IjkStreamMeta mVideoStream;
    public IjkStreamMeta mAudioStream;
    public final List<IjkStreamMeta> mStreams = new ArrayList<>();

    public static class IjkStreamMeta {
        /** "video" or "audio". */
        public String mType;
        public int mWidth;
        public int mHeight;
        public int mFpsNum;
        public int mFpsDen;
        public int mSampleRate;
        /** Channel mask: 4 is mono (front centre), 3 is stereo (front left and right). */
        public long mChannelLayout;

        public String getChannelLayoutInline() {
            return mChannelLayout == 4 ? "mono" : mChannelLayout == 3 ? "stereo" : "unknown";
        }
    }
}
