// Stand-in for the RTC SDK's native media player interface: its callbacks and the calls made from them.
package cn.rongcloud.rtc.media.player;

public interface IMediaPlayer {

    void start();

    long getDuration();

    MediaInfo getMediaInfo();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnTimedSeiListener {
        void onTimedSei(IMediaPlayer mp, RCTimedSei sei);
    }

    /**
     * PCM as played: 16-bit signed little-endian samples; layout is the channel mask, pts the
     * position of the data in ms.
     */
    interface OnPcmCallbackListener {
        int onPcmCallback(IMediaPlayer mp, byte[] data, int len, int sampleRate, int channels, int bits, int layout, int pts);
    }
}
